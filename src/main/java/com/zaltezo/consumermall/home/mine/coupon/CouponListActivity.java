/*
 * Shows the user's coupons as three swipeable tabs. A FragmentPagerAdapter builds one
 * CouponListFragment per tab and passes it a "type" argument, and the TabLayout takes its tab
 * labels from the adapter's page titles. onViewCreated uses the views that bindView looks up, so
 * those fields must be set before it runs.
 */
package com.zaltezo.consumermall.home.mine.coupon;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class CouponListActivity extends GenericActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FreeTitleBar fFreetitlebar;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.my_coupon);
        fFreetitlebar.setBackgroundResource(R.color.white);
        // With three pages, a limit of 3 keeps every page's fragment alive once it is created, so
        // switching tabs does not rebuild a list or fetch it again.
        mViewPager.setOffscreenPageLimit(3);
        CouponPagerAdapter adapter = new CouponPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Tabs are created from getCount and getPageTitle, so the order of titleArray sets the
        // order of the tabs.
        mTabLayout.setupWithViewPager(mViewPager);

    }


    @Override
    protected void bindView() {
        mTabLayout = findViewById(R.id.mTabLayout);
        mViewPager = findViewById(R.id.mViewPager);
        fFreetitlebar = findViewById(R.id.fb_coupon_freetoolbar);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_coupon_list;
    }

    private static class CouponPagerAdapter extends FragmentPagerAdapter {
        /**
         * The index order must match covertType: positions 0, 1 and 2 map to TYPE_UNUSE, TYPE_USED
         * and TYPE_EXPIRED.
         */
        private String[] titleArray = new String[]{"未使用", "已使用", "已过期"};

        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this only when it has no fragment stored for this position. The type
            // goes into the arguments so that it survives when the fragment is recreated.
            CouponListFragment fragment = new CouponListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", covertType(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArray[position];
        }

        /**
         * Any position other than 0 or 1 falls through to TYPE_EXPIRED.
         */
        private String covertType(int position) {
            if (position == 0) {
                return CouponListFragment.TYPE_UNUSE;
            } else if (position == 1) {
                return CouponListFragment.TYPE_USED;
            } else {
                return CouponListFragment.TYPE_EXPIRED;
            }
        }
    }
}
