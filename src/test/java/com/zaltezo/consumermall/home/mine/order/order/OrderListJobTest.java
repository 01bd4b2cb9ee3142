/*
 * Exercises the older order list, which shows all orders in one tab, against a seed where one
 * unshipped order is already refunded. The @Before step restarts the mall server with that seed;
 * the test then opens the refunded detail, receives and evaluates a shipped order from its row,
 * adds an evaluation, and reopens the list after each change to see the new state and the detail
 * that state opens.
 */
package com.zaltezo.consumermall.home.mine.order.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltezo.consumermall.home.mine.order.ChaseRatingsDetailActivity;
import com.zaltezo.consumermall.home.mine.order.OrderJobs;
import com.zaltezo.consumermall.home.mine.order.RefundSucceedDetailActivity;
import com.zaltezo.consumermall.home.mine.order.TradeSucceedDetailActivity;
import com.zaltezo.consumermall.home.mine.order.evaluation.EvaluationEditActivity;
import com.zaltezo.consumermall.home.mine.order.evaluation.add.AddEvaluationActivity;
import com.zaltezo.consumermall.net.HttpURL;
import com.zaltezo.consumerstore.R;
import com.zaltezo.mallserver.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OrderListJobTest extends OrderJobs {

    /** The seed with the unshipped order 202603100001 wholly refunded (the seller's refund is no path of the app). */
    @Before
    public void refundAnOrder() {
        // The server started for the test is stopped so it can be replaced by one built from the
        // changed seed.
        server.stop();
        // The stock seed is read as UTF-8 from the MallServer classpath resource.
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                MallServer.class.getResourceAsStream("/mallserver/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement order : seed.getAsJsonArray("orders")) {
            JsonObject one = order.getAsJsonObject();
            // Only the order with this id becomes refunded; every other order keeps its seeded
            // status.
            if ("202603100001".equals(one.get("id").getAsString())) one.addProperty("status", "refunded");
        }
        server = MallServer.start(0, new StringReader(seed.toString()));
        // The app is pointed at the new server's root URL; without this it would still call the
        // stopped one.
        HttpURL.setHost(server.getRootUrl());
    }

    @Test
    public void theOldListOpensEachOrdersDetailAndTakesTheAddedEvaluation() {
        // Logging in comes first; the list is then opened on its own with open() rather than from
        // the home screen.
        logIn();
        OrderListActivity list = list();
        RecyclerView all = tab(list, 0);
        // These calls only require the rows to exist.
        rowOf(all, "共2种商品 支付金额:￥99.80");
        rowOf(all, "已退款");
        rowOf(all, "美厨智能电饭煲 4L").performClick();
        // The refunded order opens the refund-succeeded detail.
        shows(follow(list, RefundSucceedDetailActivity.class), "202603100001", "美厨电器专营店", "已退款", "¥ 299.00");

        // The shipped order is received and evaluated from its row's buttons.
        rowOf(all, "共1种商品 支付金额:￥138.00").findViewById(R.id.action_primary).performClick();
        tapInDialog("确认收货");
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // After receiving, the same primary action now starts the evaluation.
        rowOf(all, "共1种商品 支付金额:￥138.00").findViewById(R.id.action_primary).performClick();
        // The evaluation is submitted without any input, so it rests on the default ratings.
        follow(list, EvaluationEditActivity.class).findViewById(R.id.tv_complete).performClick();
        settle();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

        // The list is opened again to show the states left by the steps above.
        list = list();
        all = tab(list, 0);
        rowOf(all, "已评价");
        rowOf(all, "明前西湖龙井 罐装").performClick();
        shows(follow(list, ChaseRatingsDetailActivity.class), "202603150001", "湖畔茗茶铺", "已评价", "¥ 138.00");
        // Once evaluated, the primary action leads to adding an evaluation.
        rowOf(all, "共1种商品 支付金额:￥138.00").findViewById(R.id.action_primary).performClick();
        AddEvaluationActivity add = follow(list, AddEvaluationActivity.class);
        add.findViewById(R.id.tv_complete).performClick();
        settle();
        // An empty added evaluation is refused and the screen stays open.
        assertEquals("请填写追加评价内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        RecyclerView goods = add.findViewById(R.id.mRecyclerView);
        ((EditText) rowOf(goods, "明前西湖龙井 罐装").findViewById(R.id.et_content)).setText("泡了一个月，依旧清香");
        add.findViewById(R.id.tv_complete).performClick();
        settle();
        assertEquals("追加评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // With the evaluation added the trade is done: its row opens the succeeded trade.
        list = list();
        all = tab(list, 0);
        rowOf(all, "交易成功");
        rowOf(all, "明前西湖龙井 罐装").performClick();
        shows(follow(list, TradeSucceedDetailActivity.class), "202603150001", "湖畔茗茶铺", "交易成功");
    }

    /** The older order list as the manifest declares it, on all orders. */
    private static OrderListActivity list() {
        // The "type" extra set to "all" selects the list of all orders.
        return open(OrderListActivity.class, new Intent().putExtra("type", "all"));
    }

    /**
     * Passes when every given text is among the texts the detail shows; the failure message lists
     * what it does show.
     */
    private static void shows(Activity detail, String... texts) {
        assertTrue(shown(detail).toString(), shown(detail).containsAll(Arrays.asList(texts)));
    }
}
