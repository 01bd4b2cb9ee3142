/*
 * Opens the coupon list from the mine tab's menu entry 1 as the logged-in seed user and reads its
 * tabs. It checks a claimed shop coupon, follows its use button to that shop, then selects the
 * second tab and finds it empty. Tabs are found by the fragment's "type" argument, compared
 * against CouponListFragment's type constants.
 */
package com.zaltezo.consumermall.home.mine.coupon;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.merchant.MerchantActivity;
import com.zaltezo.consumermall.home.mine.MineJobs;
import com.zaltezo.consumerstore.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CouponListJobTest extends MineJobs {

    @Test
    public void theTabsListTheClaimedCouponsByStateAndAShopCouponLeadsToItsShop() {
        logIn();
        HomeActivity home = home();
        menu(mineTab(home), 1);
        CouponListActivity coupons = follow(home, CouponListActivity.class);
        View unused = tab(coupons, CouponListFragment.TYPE_UNUSE);
        assertNotNull(withText(unused, "店铺名称：鲜果园旗舰店"));
        assertNotNull(withText(unused, "满49减5"));

        // The row is found by the localized use label, and tapping it starts MerchantActivity.
        withText(unused, coupons.getString(R.string.mine_coupon_use)).performClick();
        MerchantActivity shop = follow(coupons, MerchantActivity.class);
        // The shop screen receives the coupon's shop id as the "id" string extra.
        assertEquals("1", shop.getIntent().getStringExtra("id"));

        // The other tabs load when first shown; the seed user has used none and none expired.
        ((TabLayout) coupons.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        settle();
        View used = tab(coupons, CouponListFragment.TYPE_USED);
        assertNull(withText(used, "满49减5"));
        // An empty tab shows a "暂无数据" placeholder in place of rows.
        assertNotNull(withText(used, "暂无数据"));
    }

    /**
     * Gives back the view of the first fragment whose "type" argument equals the given type, and
     * fails the test when there is none.
     */
    private static View tab(CouponListActivity coupons, String type) {
        for (Fragment fragment : coupons.getSupportFragmentManager().getFragments()) {
            if (type.equals(fragment.getArguments().getString("type"))) return fragment.getView();
        }
        throw new AssertionError("no tab " + type);
    }
}
