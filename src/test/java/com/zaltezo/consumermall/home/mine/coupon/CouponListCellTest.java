/*
 * Binds single coupon beans straight into CouponListCell's view holder, with no list or server,
 * and reads the bound row's texts and visibility. Each bean differs only in user type, coupon type
 * and status, and every other field is fixed. The tests pin down how these three codes choose the
 * wording of the terms, the unit, the scope and whether the use button shows.
 */
package com.zaltezo.consumermall.home.mine.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CouponListCellTest {

    /**
     * Builds a bean with limit 100, then inflates a holder with a FrameLayout parent and view type
     * 0 and binds the bean to it.
     */
    private static View bind(String userType, String couponType, String status) {
        CouponListBean.ListBean bean = new CouponListBean.ListBean();
        bean.setUser_type(userType);
        bean.setCoupon_type(couponType);
        bean.setStatus(status);
        bean.setCoupon_limit("100");
        // Coupon type "1" gets a sale of 20 (a cut of 20 yuan); any other type gets 8, which the
        // tests read as a discount.
        bean.setCoupon_sale(couponType.equals("1") ? "20" : "8");
        bean.setShop_name("S");
        bean.setCoupon_range("R");
        bean.setStart_time("0");
        bean.setEnd_time("0");
        Context context = RuntimeEnvironment.getApplication();
        CouponListCell.BidHolder holder = new CouponListCell().onCreateViewHolder(
                LayoutInflater.from(context), new FrameLayout(context), 0);
        holder.bindData(bean);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cutAndDiscountCouponsShowTheirTermsAndScope() {
        // User type 1 with coupon type 1 and status 1 gives "满100减20" in yuan, scoped to the shop
        // name.
        View cut = bind("1", "1", "1");
        assertEquals("满100减20", text(cut, R.id.tv_full_cut));
        assertEquals("20", text(cut, R.id.tv_money));
        assertEquals("元", text(cut, R.id.tv_coupon_type));
        assertEquals("店铺名称：S", text(cut, R.id.tv_apply_to));
        assertEquals(View.VISIBLE, cut.findViewById(R.id.tv_panic_buying).getVisibility());

        View discount = bind("2", "2", "1");
        // The discount's "8" comes back as "8.0", so the sale is read as a number before it is
        // shown.
        assertEquals("满100可享8.0折", text(discount, R.id.tv_full_cut));
        assertEquals("8.0", text(discount, R.id.tv_money));
        assertEquals("折", text(discount, R.id.tv_coupon_type));
        assertEquals("适用类目：R", text(discount, R.id.tv_apply_to));
        // User type 5 shows the all-goods scope and ignores the range field.
        assertEquals("适用商品：全网商品", text(bind("5", "1", "1"), R.id.tv_apply_to));
    }

    @Test
    public void usedAndExpiredCouponsCannotBeUsed() {
        // Status 2 and status 3 both hide the use button, whatever the coupon or user type.
        assertEquals(View.GONE, bind("1", "1", "2").findViewById(R.id.tv_panic_buying).getVisibility());
        assertEquals(View.GONE, bind("5", "2", "3").findViewById(R.id.tv_panic_buying).getVisibility());
    }
}
