/*
 * Binds coupon beans into the row holders of CouponAreaListCell and SellerCouponCell and checks
 * three texts: the claim-state label, the scope line and the threshold line. coupon() fixes the
 * amounts and time range, so each case varies only status, received flag, user type and shop name.
 */
package com.zaltezo.consumermall.home.discover;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.model.remote.bean.BidListBean;
import com.zaltezo.consumerstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CouponCellsTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    private static BidListBean.ListBean coupon(String status, String received, String userType, String shop) {
        BidListBean.ListBean bean = new BidListBean.ListBean();
        bean.setCoupon_sale("10");
        bean.setCoupon_limit("100");
        bean.setStart_time("1500000000");
        bean.setEnd_time("1600000000");
        bean.setStatus(status);
        bean.setIs_receiver(received);
        bean.setUser_type(userType);
        bean.setShop_name(shop);
        return bean;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aPlatformCouponShowsItsThresholdScopeAndState() {
        // Each case holds status, received flag, user type, expected label and expected scope.
        // With status 1, received 0 or 1 picks the label; statuses 3 and 2 have their own labels;
        // user type 5 or 6 picks the scope.
        String[][] cases = {{"1", "0", "5", "立即领取", "全网商品"}, {"1", "1", "6", "已领取", "平台指定分类"},
                {"3", "0", "5", "已过期", "全网商品"}, {"2", "0", "5", "已领完", "全网商品"}};
        for (String[] c : cases) {
            CouponAreaListCell.BidHolder holder = new CouponAreaListCell().onCreateViewHolder(inflater, parent, 0);
            holder.bindData(coupon(c[0], c[1], c[2], null));
            View row = holder.itemView;
            assertEquals(c[3], text(row, R.id.tv_panic_buying));
            assertEquals("适用类目：" + c[4], text(row, R.id.tv_apply_to));
            // This text is built from coupon_limit 100 and coupon_sale 10 as set in coupon().
            assertEquals("满100减10", text(row, R.id.tv_full_cut));
        }
    }

    @Test
    public void aShopCouponNamesItsShop() {
        SellerCouponCell.BidHolder holder = new SellerCouponCell().onCreateViewHolder(inflater, parent, 0);
        holder.bindData(coupon("1", "1", "5", "小店"));
        assertEquals("店铺名称：小店", text(holder.itemView, R.id.tv_apply_to));
        // Rebinding the same holder with an empty shop name must blank the scope line, leaving
        // nothing from the earlier bind.
        holder.bindData(coupon("3", "0", "5", ""));
        assertEquals("", text(holder.itemView, R.id.tv_apply_to));
        assertEquals("已过期", text(holder.itemView, R.id.tv_panic_buying));
    }
}
