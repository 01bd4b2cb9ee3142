/*
 * Checks the confirm-order adapter against a fixed two-seller order parsed by Gson: row texts,
 * coupon visibility, credit deduction with its amount callback, and the per-seller extension JSON.
 * setUp lays out a real RecyclerView before each test, so tests read rows as the layout manager's
 * children. Seller 3 has goods, freight, a coupon and a credit cap; seller 7 has none of these.
 */
package com.zaltezo.consumermall.home.order;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltezo.consumermall.model.remote.bean.ConfirmOrderBean;
import com.zaltezo.consumerstore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderAdapterTest {
    /**
     * The user holds 300 credits worth 0.01 each, but seller 3 caps use at 200, so 200 is the
     * working limit.
     */
    private static final String JSON = "{'total_amount':100,'freight_total':8,"
            + "'user_credits':{'credits':300,'credits_money':'3.00','credits_rate_money':0.01},'goodsList':["
            + "{'seller_id':'3','shop_name':'A','goods_type':1,'goods_total':2,'shop_sub':100,'sellerFreight':8,"
            + "'use_max_credits':200,'coupon':[{'id':'c1'}],'cartGoods':[{'pvname':'red','price':'50'}]},"
            + "{'seller_id':'7','shop_name':'B','shop_sub':0,'sellerFreight':0}]}";

    private ConfirmOrderAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * Stays -1 until the amount listener first fires.
     */
    private double lastTotal = -1;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        adapter = new ConfirmOrderAdapter(activity, new Gson().fromJson(JSON, ConfirmOrderBean.class), manager);
        adapter.setOnAmountChangeListener(new ConfirmOrderAdapter.OnAmountChangeListener() {
            @Override
            public void onAmount(double amount) {
                lastTotal = amount;
            }
        });
        list.setAdapter(adapter);
        // The 8000-pixel height lets both seller rows be laid out, so children 0 and 1 exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    private String text(int row, int id) {
        return ((TextView) manager.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void sellerRowsShowCountsAmountsAndCouponOnlyWhenOffered() {
        // goods_type 1 and goods_total 2 give the count text, and shop_sub 100 plus sellerFreight
        // 8 gives 108.00.
        assertEquals("1种商品共2件 商品总额:", text(0, R.id.tv_type));
        assertEquals("¥100.00", text(0, R.id.tv_amount));
        assertEquals("¥108.00", text(0, R.id.tv_allamount));
        assertEquals(View.VISIBLE, manager.getChildAt(0).findViewById(R.id.ll_coupon).getVisibility());
        // Seller 7 has no coupon array, so its coupon row is gone; the seller ids are joined in
        // list order.
        assertEquals(View.GONE, manager.getChildAt(1).findViewById(R.id.ll_coupon).getVisibility());
        assertEquals("3,7", adapter.getSellerIdStr());
    }

    @Test
    public void creditsDeductUpToTheLowerLimitAndUpdateTotals() {
        EditText credits = (EditText) manager.getChildAt(0).findViewById(R.id.et_integral);
        // 150 credits at 0.01 each deduct 1.50, so 108.00 becomes 106.50, and the same total is
        // sent to the listener.
        credits.setText("150");
        assertEquals("-¥1.50", text(0, R.id.tv_integral_induce));
        assertEquals("¥106.50", text(0, R.id.tv_allamount));
        assertEquals(106.5, lastTotal, 0.001);

        // 201 passes the 200 cap, so the field is emptied and the total falls back to 108.00.
        credits.setText("201");
        assertEquals("超出积分可用限制", ShadowToast.getTextOfLatestToast());
        assertEquals("", credits.getText().toString());
        assertEquals("¥108.00", text(0, R.id.tv_allamount));
        assertEquals(108, lastTotal, 0.001);
    }

    @Test
    public void extInfoCarriesRemarkAndCreditsPerSeller() {
        ((EditText) manager.getChildAt(0).findViewById(R.id.et_pay_way)).setText("call first");
        ((EditText) manager.getChildAt(0).findViewById(R.id.et_integral)).setText("20");
        String json = adapter.getExtInfo();
        // Only the prefix is compared, so seller 7's later fields are not checked.
        assertTrue(json, json.startsWith("[{\"seller_id\":\"3\",\"remark\":\"call first\",\"is_invoice\":\"1\","
                + "\"use_credits_num\":\"20\"},{\"seller_id\":\"7\""));
    }
}
