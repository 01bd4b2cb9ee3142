/*
 * Shows the order list as five tabs, each an OrderFragment for one order type, and opens on the
 * tab named by the intent's "type" extra. That type is also passed to every tab as refreshType, so
 * the selected tab loads when it is created and the other tabs load when first shown.
 */
package com.zaltezo.consumermall.home.mine.order.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumerstore.R;

public class OrderListActivity extends GenericActivity {

    private String type;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        // A missing or empty extra becomes "all", which selects the first tab.
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            type = "all";
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager());
        // Must be set before setAdapter, because getItem reads refreshType when it creates each
        // fragment.
        adapter.refreshType = type;
        mViewPager.setAdapter(adapter);
        // A limit of 5 covers the other four pages, so each tab fragment stays alive once created.
        mViewPager.setOffscreenPageLimit(5);
        mTabLayout.setupWithViewPager(mViewPager);
        // For example, type "waitcomment" selects tab 4, and that tab's fragment loads in
        // onActivityCreated because its type equals refreshType.
        mViewPager.setCurrentItem(adapter.getPositionByType(type));
    }

    @Override
    protected void bindView() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    /**
     * Maps each tab position to a type string and a title; titleArray order must match getType and
     * getPositionByType.
     */
    private static class OrderPagerAdapter extends FragmentPagerAdapter {
        private String[] titleArray;

        private String refreshType;

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
            titleArray = new String[]{"全部", "待付款", "待发货", "待收货", "待评价"};
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("type", getType(position));
            bundle.putString("refreshType", refreshType);
            OrderFragment fragment = new OrderFragment();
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
         * Inverse of getType. An unknown type returns 0; with "foo", tab 0 is shown, but no tab's
         * type equals refreshType, so every tab loads only when first shown.
         */
        public int getPositionByType(String type) {
            if ("all".equals(type)) {
                return 0;
            } else if ("unconfirmed".equals(type)) {
                return 1;
            } else if ("waitreceiving".equals(type)) {
                return 2;
            } else if ("unreceiving".equals(type)) {
                return 3;
            } else if ("waitcomment".equals(type)) {
                return 4;
            }
            return 0;
        }

        /**
         * A position outside 0 to 4 falls back to "all".
         */
        public String getType(int position) {
            switch (position) {
                case 0:
                    return "all";
                case 1:
                    return "unconfirmed";
                case 2:
                    return "waitreceiving";
                case 3:
                    return "unreceiving";
                case 4:
                    return "waitcomment";
            }
            return "all";
        }
    }

}
