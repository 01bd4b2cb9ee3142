/*
 * Covers after-sale requests from both ends: applying for a received goods from its order detail,
 * and working requests from the after-sale list under the mine tab. The first test applies with a
 * type, cause, statement and picture, sees a second request for the same goods refused, then opens
 * and closes the request from the list. The second test deletes a closed request, sends back the
 * parcel of an agreed return and checks its detail and trace. Rows in the list are found by their
 * refund amount or goods name, and buttons inside them by their label.
 */
package com.zaltezo.consumermall.home.mine.order.service;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaltezo.consumermall.home.mine.order.ApplyCustomerServiceActivity;
import com.zaltezo.consumermall.home.mine.order.EvaluationDetailActivity;
import com.zaltezo.consumermall.home.mine.order.OrderJobs;
import com.zaltezo.consumermall.home.mine.order.orderV2.OrderActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AfterSaleJobTest extends OrderJobs {

    @Test
    public void receivedGoodsAreAppliedForOnceAndTheRequestIsClosedFromTheList() throws Exception {
        OrderActivity orders = orders(R.id.ll_personal_wait_evaluate);
        rowOf(tab(orders, 4), "共2种商品 支付金额:￥99.60").performClick();
        EvaluationDetailActivity detail = follow(orders, EvaluationDetailActivity.class);
        // The goods is found inside the detail's simple list by its name.
        View goods = row(detail.findViewById(R.id.mSimpleListView), "四川丑橘 不知火");
        // Each goods has its own after-sale button.
        goods.findViewById(R.id.tv_customer_service).performClick();
        ApplyCustomerServiceActivity apply = follow(detail, ApplyCustomerServiceActivity.class);
        apply.findViewById(R.id.tv_customer_type).performClick();
        // Type and cause are both picked from dialogs.
        tapInDialog("退货退款");
        apply.findViewById(R.id.tv_customer_cause).performClick();
        tapInDialog("商品有破损");
        apply.findViewById(R.id.tv_add).performClick();
        ((EditText) apply.findViewById(R.id.et_customer_state)).setText("两个丑橘压坏了");
        ((ViewGroup) apply.findViewById(R.id.mSimpleGridView)).getChildAt(0).performClick();
        // The picture chooser opened by the first grid cell is settled before a picture is passed
        // to it.
        settle();
        pick(apply, picture("broken.jpg"));
        apply.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("申请已提交，请等待卖家处理", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        // One request at a time per goods.
        goods.findViewById(R.id.tv_customer_service).performClick();
        ApplyCustomerServiceActivity again = follow(detail, ApplyCustomerServiceActivity.class);
        again.findViewById(R.id.tv_customer_type).performClick();
        tapInDialog("仅退款");
        again.findViewById(R.id.tv_customer_cause).performClick();
        tapInDialog("收到假货");
        ((EditText) again.findViewById(R.id.et_customer_state)).setText("再申请一次");
        again.findViewById(R.id.tv_submit).performClick();
        settle();
        // The server refuses a second request for a goods already in after-sale, and the form
        // stays open.
        assertEquals("该商品已在售后中", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        // The after-sale list is reached from the mine tab of the home screen.
        mineTab(home).findViewById(R.id.ll_after_service).performClick();
        CustomerServiceActivity service = follow(home, CustomerServiceActivity.class);
        RecyclerView all = tab(service, 0);
        // The request's detail shows its picture.
        rowOf(all, "四川丑橘 不知火").performClick();
        ServiceDetailActivity request = follow(service, ServiceDetailActivity.class);
        // The single picture sent with the request appears in the detail.
        assertEquals(1, ((ViewGroup) request.findViewById(R.id.mSimpleGridView)).getChildCount());
        // Footer rows are matched by their amount text, whose two spaces after "¥" must match
        // exactly.
        View footer = rowOf(all, "退款金额：¥  59.80");
        assertNotNull(withText(footer, "退款数量：2"));
        // The footer button is found by its label.
        tap(footer, "关闭售后");
        tapInDialog("确认关闭");
        assertEquals("售后已关闭", ShadowToast.getTextOfLatestToast());
        // A closed request offers deletion instead.
        assertNotNull(withText(rowOf(all, "退款金额：¥  59.80"), "删除售后"));
    }

    @Test
    public void anAgreedReturnIsSentBackAndTracedAndAClosedRequestIsDeleted() {
        CustomerServiceActivity service = fromMineTab(R.id.ll_after_service, CustomerServiceActivity.class);
        RecyclerView all = tab(service, 0);
        // A request that is already closed can be deleted.
        tap(rowOf(all, "退款金额：¥  128.00"), "删除售后");
        tapInDialog("确认删除");
        assertEquals("售后申请已删除", ShadowToast.getTextOfLatestToast());
        // All pages are loaded before checking that the deleted request is gone, so it cannot be
        // hiding on a later page.
        assertNull(row(unfold(all), "祁门红茶 特级"));

        // An agreed return offers to send the goods back.
        tap(rowOf(all, "退款金额：¥  459.00"), "退回商品");
        ReturnGoodsActivity back = follow(service, ReturnGoodsActivity.class);
        back.findViewById(R.id.tv_affirm).performClick();
        settle();
        // With both fields empty, the company is the field the refusal names.
        assertEquals("请填写物流公司", ShadowToast.getTextOfLatestToast());
        ((EditText) back.findViewById(R.id.et_logistics_name)).setText("顺丰速运");
        ((EditText) back.findViewById(R.id.et_logistics_number)).setText("SF0001112223");
        back.findViewById(R.id.tv_affirm).performClick();
        settle();
        assertEquals("退货物流已提交", ShadowToast.getTextOfLatestToast());
        // Submitting the parcel closes the return screen.
        assertTrue(back.isFinishing());

        // The request now waits for the seller to receive the parcel, which its detail traces.
        rowOf(all, "美厨破壁豆浆机").performClick();
        ServiceDetailActivity detail = follow(service, ServiceDetailActivity.class);
        // Once the parcel is sent, the request waits for the seller to confirm receipt.
        assertEquals("等待卖家确认收货", text(detail, R.id.tv_service_state));
        // Applied for at 00:00 UTC: the start time counts that hour as 00, not 24.
        String applied = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1770681600000L));
        assertTrue(shown(detail).toString(), shown(detail).toString().contains(applied));
        // This button opens the trace of the returned parcel.
        detail.findViewById(R.id.tv_refund_two).performClick();
        LogisticsRefundActivity parcel = follow(detail, LogisticsRefundActivity.class);
        assertEquals("SF0001112223", text(parcel, R.id.tv_logistics_number));
        // The trace line names the carrier and the number just entered.
        assertTrue(shown(parcel).toString(), shown(parcel).contains("买家已寄出退货，顺丰速运 运单号：SF0001112223"));
    }
}
