/*
 * Hosts two tabs of partial-delivery lists for the order whose number arrives in the "order_sn"
 * intent extra. A FragmentPagerAdapter builds a PartialDeliveryFragment for each tab and hands it
 * the tab's type and the order number as arguments. The TabLayout takes its tab titles from that
 * adapter.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.partialDelivery;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class PartialMainActivity extends GenericActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FreeTitleBar fFreetitlebar;
        @Override
        protected void bindView() {
            mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
            mViewPager = (ViewPager) findViewById(R.id.mViewPager);
            fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_rights_freetoolbar);

        }


        @Override
        protected int getContentViewLayoutId() {
            return R.layout.activity_partial_detail;
        }

        @Override
        protected void onViewCreated(Bundle savedInstanceState) {
            fFreetitlebar.setTitle("部分发货");
            fFreetitlebar.setBackgroundResource(R.color.white);
            Intent intent = getIntent();
            String order_sn = intent.getStringExtra("order_sn");

            // A limit of 2 covers both pages, so swiping between tabs does not destroy either
            // fragment's view and force a reload.
            mViewPager.setOffscreenPageLimit(2);
            PartialPagerAdapter adapter = new PartialPagerAdapter(getSupportFragmentManager());
            // The order number is set before setAdapter because the pager may request fragments as
            // soon as the adapter is attached, and getItem reads order_sn at that point.
            adapter.setOrder_sn(order_sn);
            mViewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mViewPager);
        }

        private static class PartialPagerAdapter extends FragmentPagerAdapter {

            /**
             * The array length gives the tab count, and each index is the title of the tab at that
             * position.
             */
            private String[] titleArray = new String[]{
                    "待确认",
                    "已确认",
            };

            private String order_sn;
            public void setOrder_sn(String o) {
                order_sn=o;
            }
            public PartialPagerAdapter(FragmentManager fm) {
                super(fm);
            }

            @Override
            public Fragment getItem(int position) {
                // The pager only calls this when it has no fragment for the position; the bundle
                // it builds is read back in the fragment's onCreate.
                PartialDeliveryFragment fragment = new PartialDeliveryFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", covertType(position));
                bundle.putString("order_sn",order_sn);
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
             * Position 0 gives TYPE_ONE and 1 gives TYPE_TWO; any other position falls back to
             * TYPE_ONE.
             */
            private String covertType(int position) {
                switch (position) {
                    case 0:
                        return PartialDeliveryFragment.TYPE_ONE;
                    case 1:
                        return PartialDeliveryFragment.TYPE_TWO;
                    default:
                        return PartialDeliveryFragment.TYPE_ONE;
                }
            }
        }
    }
