/*
 * Walks one paid, unshipped order through the order list, its detail and a refund request, using
 * the helpers and server inherited from OrderJobs. A reminder from the row, a second reminder, the
 * detail's price, the refund form's validation and submission, and the reloaded detail are checked
 * in that order, each later step relying on the state the earlier one left.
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

public class PaidOrderJobTest extends OrderJobs {

    @Test
    public void thePaidOrderRemindsTheSellerOnceADayAndIsRefundedBeforeShipping() {
        // The order screen opens on the entry for orders awaiting shipment, which is tab 2.
        OrderActivity orders = orders(R.id.ll_personal_wait_send_goods);
        View row = rowOf(tab(orders, 2), "美厨智能电饭煲 4L");
        row.findViewById(R.id.action_primary).performClick();
        // The reminder reply is awaited before the toast is read.
        settle();
        assertEquals("已提醒卖家尽快发货", ShadowToast.getTextOfLatestToast());
        // A second reminder on the same row is refused with a different toast.
        row.findViewById(R.id.action_primary).performClick();
        settle();
        assertEquals("您已提醒过卖家，请耐心等待", ShadowToast.getTextOfLatestToast());

        row.performClick();
        SendGoodsDetailActivity detail = follow(orders, SendGoodsDetailActivity.class);
        assertTrue(shown(detail).toString(), shown(detail).contains("等待卖家发货"));
        assertEquals("¥ 299.00", text(detail, R.id.tv_trade_money));
        detail.findViewById(R.id.tv_apply_for_refund).performClick();
        ApplyForRefundActivity refund = follow(detail, ApplyForRefundActivity.class);
        assertEquals("订单编号：202603100001", text(refund, R.id.tv_order_sn));
        // No settle is needed here: the empty cause is caught on the form before any request.
        refund.findViewById(R.id.tv_submit).performClick();
        assertEquals("退款原因不允许为空！", ShadowToast.getTextOfLatestToast());
        refund.findViewById(R.id.tv_refund_cause).performClick();
        // The cause is picked from a dialog list, not typed.
        tapInDialog("卖家缺货");
        ((EditText) refund.findViewById(R.id.et_refund_state)).setText("等不及了");
        refund.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals("申请已提交，请等待卖家处理", ShadowToast.getTextOfLatestToast());
        // A successful submission closes the form, returning to the detail.
        assertTrue(refund.isFinishing());
        // The detail reloads and shows the request instead of the way to apply.
        settle();
        assertTrue(shown(detail).toString(), shown(detail).containsAll(java.util.Arrays.asList("售后中", "待处理")));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_apply_for_refund).getVisibility());
    }
}
