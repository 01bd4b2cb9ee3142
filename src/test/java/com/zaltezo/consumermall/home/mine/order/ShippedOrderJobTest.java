/*
 * Drives orders that are already shipped: one is traced and then received through its detail, and
 * another is the subject of a complaint to its seller. Each test starts at the entry for orders
 * awaiting receipt, tab 3, picks a row by its text and follows the screens it opens; the final
 * state is read back from the server with order().
 */
package com.zaltezo.consumermall.home.mine.order;

import android.view.View;
import android.widget.EditText;

import com.zaltezo.consumermall.home.mine.order.orderV2.OrderActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShippedOrderJobTest extends OrderJobs {

    @Test
    public void theShippedOrderShowsItsTraceOpensTheChatAndIsReceived() {
        OrderActivity orders = orders(R.id.ll_personal_wait_get_goods);
        View row = rowOf(tab(orders, 3), "明前西湖龙井 罐装");
        // The row's secondary action leads to the shipment trace rather than the detail.
        row.findViewById(R.id.action_secondary).performClick();
        LogisticsDetailActivity logistics = follow(orders, LogisticsDetailActivity.class);
        assertEquals("SF1402356789012", text(logistics, R.id.tv_logistics_number));
        // The carrier, the latest trace line and its time must all appear on the trace screen.
        assertTrue(shown(logistics).toString(), shown(logistics).containsAll(java.util.Arrays.asList("顺丰速运",
                "【北京朝阳望京营业点】派件员正在为您派件", "2026-03-17 08:30:00")));

        // Tapping the row body instead opens the receiving detail.
        row.performClick();
        ReceiverDetailActivity detail = follow(orders, ReceiverDetailActivity.class);
        assertTrue(shown(detail).toString(), shown(detail).contains("卖家已发货"));
        // The seller's chat group comes from the server; the chat SDK stand-in has no chat to open.
        detail.findViewById(R.id.ll_contact_seller).performClick();
        // The contact attempt is settled before its toast is read.
        settle();
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast());

        // Receiving needs a confirmation in a dialog; the toast and the finish are checked
        // straight after it.
        detail.findViewById(R.id.tv_take_over).performClick();
        tapInDialog("确定收货");
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // Once received, the order moves to the awaiting-evaluation state.
        assertEquals("待评价", order("202603150001").getOrder_status());
    }

    @Test
    public void theBuyerComplainsAboutTheSellerOfAnOrderOnce() {
        OrderActivity orders = orders(R.id.ll_personal_wait_get_goods);
        // An order of several goods is found by its summary line of kinds and amount, not by a
        // goods name.
        rowOf(tab(orders, 3), "共2种商品 支付金额:￥177.00").performClick();
        ReceiverDetailActivity detail = follow(orders, ReceiverDetailActivity.class);
        detail.findViewById(R.id.tv_complaint).performClick();
        ComplaintActivity complaint = follow(detail, ComplaintActivity.class);
        assertEquals("订单编号：202603080001", text(complaint, R.id.tv_order_sn));
        // The shop name is shown in the view with this id.
        assertEquals("布衣坊服饰", text(complaint, R.id.tv_invoice_no));
        ((EditText) complaint.findViewById(R.id.et_complaint_state)).setText("补发的那件迟迟不到");
        complaint.findViewById(R.id.tv_complaint).performClick();
        settle();
        // The success toast comes from a string resource, so the test reads it through the
        // activity.
        assertEquals(complaint.getString(R.string.complain_success), ShadowToast.getTextOfLatestToast());
        assertTrue(complaint.isFinishing());
        // With a complaint standing, the order offers no other one.
        assertEquals("0", order("202603080001").getCan_complain_seller());
    }
}
