/*
 * Checks order rules that need no server: how OrderGuide turns status codes into labels, and how
 * the refund and after-sale application screens validate their fields. Each screen is built by
 * Robolectric, and isValidity is called directly as fields are filled one at a time, so each call
 * exposes the next empty field through its toast.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltezo.consumermall.home.mine.order.evaluation.OrderDetailBean;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Test
    public void orderAndAfterSaleCodesReadDifferently() {
        // The same code "2" reads as a shipping state for orders but as a refusal for after-sale
        // requests, so callers must pick the method by the kind of record.
        assertEquals("待发货", OrderGuide.getOrderStatusString("2", "?"));
        assertEquals("关闭交易", OrderGuide.getOrderStatusString("8", "?"));
        assertEquals("已拒绝", OrderGuide.getStatusString("2", "?"));
        assertEquals("售后关闭", OrderGuide.getStatusString("10", "?"));
    }

    @Test
    public void refundNeedsCauseThenStatementAndShowsTheGoods() {
        // Gson fills only price and quantity; every other field of the goods stays at its default.
        OrderDetailBean.ChildBean child = new Gson().fromJson(
                "{\"price\":\"12.5\",\"quantity\":\"2\"}", OrderDetailBean.ChildBean.class);
        // The goods travel under the key of the class's simple name, which the screen must read
        // with the same key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyForRefundActivity.class)
                .putExtra(OrderDetailBean.ChildBean.class.getSimpleName(), child);
        ApplyForRefundActivity a = Robolectric.buildActivity(ApplyForRefundActivity.class, intent).setup().get();
        // The price gets a "¥ " prefix and the quantity an "X" prefix, with the raw strings
        // otherwise unchanged.
        assertEquals("¥ 12.5", ((TextView) a.findViewById(R.id.tv_goods_money)).getText().toString());
        assertEquals("X2", ((TextView) a.findViewById(R.id.tv_goods_number)).getText().toString());
        // isValidity returns false and toasts on the first empty field, so the cause is reported
        // before the statement is looked at.
        assertFalse(a.isValidity());
        assertEquals("退款原因不允许为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.tv_refund_cause)).setText("卖家缺货");
        assertFalse(a.isValidity());
        assertEquals("退款说明不允许为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_refund_state)).setText("缺货");
        // Validation passes only once both cause and statement are set.
        assertTrue(a.isValidity());
    }

    @Test
    public void afterSaleNeedsTypeCauseAndStatement() {
        // No intent is given; validation runs on the empty form.
        ApplyCustomerServiceActivity a = Robolectric.buildActivity(ApplyCustomerServiceActivity.class).setup().get();
        assertFalse(a.isValidity());
        assertEquals("售后类型不允许为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.tv_customer_type)).setText("仅退款");
        // With the type filled, the cause is the next field checked.
        assertFalse(a.isValidity());
        assertEquals("售后原因不允许为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.tv_customer_cause)).setText("收到假货");
        assertFalse(a.isValidity());
        assertEquals("售后说明不允许为空！", ShadowToast.getTextOfLatestToast());
    }
}
