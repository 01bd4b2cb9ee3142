/*
 * Follows an unpaid order from the list to the pay screen, through its detail, to cancelling it
 * with a reason and deleting it once closed. The same row leads to the pay screen through its
 * primary action and to the detail through its body; the detail's pay button is checked by the
 * intent it starts. After cancelling, the closed order is found again through the order search,
 * whose row opens the closed-order detail where deletion happens.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zaltezo.consumermall.home.mine.order.orderV2.OrderActivity;
import com.zaltezo.consumermall.home.mine.order.orderV2.QueryOrderActivity;
import com.zaltezo.consumermall.home.order.OrderPayActivity;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnpaidOrderJobTest extends OrderJobs {

    @Test
    public void anUnpaidOrderGoesToThePayScreenFromItsRowAndItsDetailAndIsCancelledWithAReasonThenDeleted() {
        OrderActivity orders = orders(R.id.ll_personal_wait_pay_money);
        RecyclerView toPay = tab(orders, 1);
        // The row is found by its summary of goods kinds and paid amount.
        rowOf(toPay, "共2种商品 支付金额:￥99.80").findViewById(R.id.action_primary).performClick();
        OrderPayActivity pay = follow(orders, OrderPayActivity.class);
        assertEquals("202603180001", text(pay, R.id.tv_order_no));
        // Only containment is checked, so a currency prefix or other formatting around the amount
        // is allowed.
        assertTrue(text(pay, R.id.tv_pay_amount), text(pay, R.id.tv_pay_amount).contains("99.80"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.action_pay).getVisibility());

        // The row body, unlike its primary action, opens the order detail.
        rowOf(toPay, "共2种商品 支付金额:￥99.80").performClick();
        WaitPayDetailActivity detail = follow(orders, WaitPayDetailActivity.class);
        List<String> shown = shown(detail);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("等待买家付款", "202603180001",
                "请尽快发货", "¥10.0", "¥89.8", "北京北京市朝阳区望京街道阜通东大街6号")));
        detail.findViewById(R.id.tv_payment).performClick();
        // The started intent is read directly so its amount extra can be checked as a string.
        Intent toPayScreen = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), toPayScreen.getComponent().getClassName());
        assertEquals("99.80", toPayScreen.getStringExtra("amount"));

        detail.findViewById(R.id.tv_close_order).performClick();
        // Closing asks for a reason in a dialog; picking one cancels the order.
        tapInDialog("卖家缺货");
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // The server now reports the order as closed.
        assertEquals("交易关闭", order("202603180001").getOrder_status());

        // Found again, the closed order opens its closed detail, which deletes it.
        orders.findViewById(R.id.ic_order_query).performClick();
        QueryOrderActivity query = follow(orders, QueryOrderActivity.class);
        ((EditText) query.findViewById(R.id.et_order_manage)).setText("202603180001");
        query.findViewById(R.id.tv_search).performClick();
        settle();
        // In the search results the closed order is picked out by its status label.
        rowOf(query.findViewById(R.id.mRecyclerView), "交易关闭").performClick();
        TradeCloseDetailActivity closed = follow(query, TradeCloseDetailActivity.class);
        assertTrue(shown(closed).toString(), shown(closed).containsAll(java.util.Arrays.asList("交易关闭", "¥ 89.8")));
        closed.findViewById(R.id.tv_del_order).performClick();
        tapInDialog("删除");
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        // After deletion, looking the order up returns the server-failure code instead of the
        // order.
        assertEquals(ExceptionConstant.CODE_SERVER_FAILURE, order("202603180001").getCode());
    }
}
