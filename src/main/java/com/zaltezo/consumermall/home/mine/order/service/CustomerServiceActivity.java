/*
 * Shows the after-sale service list as three swipeable tabs, each holding its own
 * CustomerServiceFragment built by the nested pager adapter. The "type" extra picks the tab that
 * opens first. Every fragment gets its own tab key plus the shared refreshType. onViewCreated
 * depends on bindView having filled the view fields and on onCreateViewBefore having set type.
 */
package com.zaltezo.consumermall.home.mine.order.service;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class CustomerServiceActivity extends GenericActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FreeTitleBar fFreetitlebar;
    /**
     * Key of the tab to open and of the refreshType handed to every fragment; never empty after
     * onCreateViewBefore.
     */
    private String type;

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        type = getIntent().getStringExtra("type");
        // A missing or empty extra falls back to "all", so the fragments never get an empty
        // refreshType.
        if (TextUtils.isEmpty(type)){
            type = "all";
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.after_service);
        fFreetitlebar.setBackgroundResource(R.color.white);
        OrderPagerAdapter adapter = new OrderPagerAdapter(getSupportFragmentManager());
        // Set before setAdapter because getItem copies it into each fragment's arguments when it
        // builds them; every tab gets the same value, the key of the requested tab.
        adapter.refreshType = type;
        mViewPager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every page alive once it has been created.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        // Selects the starting tab, e.g. "running" gives position 1 and "close" gives 2; any
        // unknown key opens tab 0.
        mViewPager.setCurrentItem(adapter.getPositionByType(type));
    }

    @Override
    protected void bindView() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_customer_service);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_customer_service;
    }

    /**
     * Positions 0 to 2 map to the keys "all", "running" and "close" through getType, and
     * getPositionByType maps them back.
     */
    private static class OrderPagerAdapter extends FragmentPagerAdapter{
        /**
         * Order must match getType, because position i shows title i and loads the key getType(i).
         */
        private String[] titleArray = new String[]{"全部",
                "进行中",
                "已结束"};
        private String refreshType;

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("type", getType(position));
            bundle.putString("refreshType", refreshType);
            CustomerServiceFragment fragment = new CustomerServiceFragment();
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

        public int getPositionByType(String type){
            if ("all".equals(type)){
                return 0;
            }else if ("running".equals(type)){
                return 1;
            }else if ("close".equals(type)){
                return 2;
            }else {
                return 0;
            }
        }

        public String getType(int position) {
            switch (position) {
                case 0:
                    return "all";
                case 1:
                    return "running";
                case 2:
                    return "close";
                default:
                    return "all";
            }
        }

    }

}
