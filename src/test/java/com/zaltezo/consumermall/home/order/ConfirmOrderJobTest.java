/*
 * Runs two checkout journeys through the app's screens with the inherited checkout helpers. The
 * first confirms the first shop's order with the default address, a coupon, 100 credits and a
 * remark, then follows it to payment, the mine tab and the waiting-for-payment detail. The second
 * settles the whole cart on a short screen and checks that the second shop's remark reaches its
 * order.
 */
package com.zaltezo.consumermall.home.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zaltezo.consumermall.home.mine.order.WaitPayDetailActivity;
import com.zaltezo.consumermall.home.mine.order.orderV2.OrderActivity;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ConfirmOrderJobTest extends CheckoutJobTest {

    @Test
    public void theDefaultAddressACouponCreditsAndARemarkGoIntoTheSubmittedOrder() {
        ConfirmOrderActivity confirm = confirmFirstShop();
        assertEquals("张凡", text(confirm, R.id.tv_contacts));
        assertEquals("13800138000", text(confirm, R.id.tv_phone));
        assertTrue(text(confirm, R.id.tv_contacts_address), text(confirm, R.id.tv_contacts_address).endsWith("望京街道阜通东大街6号"));
        assertEquals("已选2种商品 共3件", text(confirm, R.id.tv_quantity));
        // 99.60 is 89.60 of goods plus the 10.00 freight asserted below.
        assertEquals("¥99.60", text(confirm, R.id.tv_total_money));
        View shop = ((RecyclerView) confirm.findViewById(R.id.mRecyclerView)).getChildAt(0);
        assertEquals("¥10.00", ((android.widget.TextView) shop.findViewById(R.id.tv_sellerFreight)).getText().toString());

        // the user's coupon of this shop (5 off from 49), 100 of the 320 credits, a remark
        shop.findViewById(R.id.ll_coupon).performClick();
        tapInDialog("满减券");
        // The coupon takes 5 off 99.60, and 100 credits then take 1 more, giving 93.6.
        assertEquals("¥94.6", text(confirm, R.id.tv_total_money));
        ((EditText) shop.findViewById(R.id.et_integral)).setText("100");
        assertEquals("¥93.6", text(confirm, R.id.tv_total_money));
        ((EditText) shop.findViewById(R.id.et_pay_way)).setText("工作日送货");

        OrderPayActivity pay = submit(confirm);
        assertEquals("¥93.60", text(pay, R.id.tv_pay_amount));
        // Kept so that the same order can be found in the waiting-for-payment detail.
        String orderSn = text(pay, R.id.tv_order_no);

        // the credits are spent; the new order waits for payment, with the remark
        List<String> tab = mineTab();
        // The 320 credits less the 100 spent leave 220 on the mine tab.
        assertTrue(tab.toString(), tab.contains("220"));
        OrderActivity orders = openWaitPay();
        // The row is found by its 93.60 payment text; null means that no waiting order shows that
        // amount.
        View row = waitPayRow(orders, "支付金额:￥93.60");
        assertNotNull(shown(orders).toString(), row);
        row.performClick();
        WaitPayDetailActivity detail = follow(orders, WaitPayDetailActivity.class);
        assertTrue(shown(detail).toString(), shown(detail).contains("工作日送货"));
        assertTrue(shown(detail).toString(), shown(detail).contains(orderSn));
    }

    /**
     * The h480dp qualifier gives a 480dp-high screen, so the list may not fit every shop row at
     * once.
     */
    @Test
    @Config(qualifiers = "h480dp")
    public void eachShopKeepsItsRemarkWhenItsRowIsBelowTheScreen() {
        View cart = openCart();
        // Selecting all and then settling takes every shop in the cart to one confirm screen.
        cart.findViewById(R.id.cb_allselected).performClick();
        cart.findViewById(R.id.action_settlement).performClick();
        settle();
        ConfirmOrderActivity confirm = follow(home, ConfirmOrderActivity.class);
        // Child 1 is the second shop's row in the confirm list.
        View teaShop = ((RecyclerView) confirm.findViewById(R.id.mRecyclerView)).getChildAt(1);
        ((EditText) teaShop.findViewById(R.id.et_pay_way)).setText("放门卫");
        submit(confirm);

        mineTab();
        OrderActivity orders = openWaitPay();
        // The row is found by a goods name of that shop, and its detail must carry the remark
        // typed above.
        waitPayRow(orders, "祁门红茶").performClick();
        WaitPayDetailActivity detail = follow(orders, WaitPayDetailActivity.class);
        assertTrue(shown(detail).toString(), shown(detail).contains("放门卫"));
    }
}
