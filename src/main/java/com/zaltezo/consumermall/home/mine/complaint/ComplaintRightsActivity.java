/*
 * Shows the user's complaints in four tabs: a ViewPager drives the pages and a TabLayout takes its
 * titles from them. Each page is a new ComplaintRightsFragment, told which complaints to list by a
 * "type" argument that comes from its tab position.
 */
package com.zaltezo.consumermall.home.mine.complaint;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

/**
 * 我的投诉
 */

public class ComplaintRightsActivity extends GenericActivity {
    private FreeTitleBar fFreetitlebar;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.complaint_right);
        fFreetitlebar.setBackgroundResource(R.color.white);
        // A limit of 4 with only four pages keeps every page alive once it has been created.
        mViewPager.setOffscreenPageLimit(4);
        ComplaintPagerAdapter mAdapter = new ComplaintPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void bindView() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_rights_freetoolbar);
    }

    private static class ComplaintPagerAdapter extends FragmentPagerAdapter {
        /**
         * Tab titles: waiting for appeal, appealed, waiting to be handled, finished. Their count
         * sets the number of pages.
         */
        private String[] titleArray = {"待申诉","已申诉","待处理","已结束"};

        public ComplaintPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Builds a new fragment each time the pager asks for one, with the type string in its
            // arguments.
            ComplaintRightsFragment fragment = new ComplaintRightsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", covertType(i));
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
         * Maps tab position to a type string: 0 to "1", 1 to "2", 2 to "3", and any other
         * position, including 3, to "4".
         */
        private String covertType(int i){
            if (i == 0){
                return "1";
            }else if (i == 1){
                return "2";
            }else if (i == 2){
                return "3";
            }else {
                return "4";
            }
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_complaint_rights;
    }
}
