/*
 * Shows a titled screen with three tabs, each holding a ReviewRightsFragment that lists review
 * entries filtered by a type string passed in its arguments. bindView looks up the title bar, tab
 * strip and pager, and onViewCreated then configures them, so the views must be bound before
 * onViewCreated runs. The pager's adapter supplies both the page count and the tab titles, and
 * setupWithViewPager builds the tabs from that adapter.
 */
package com.zaltezo.consumermall.home.mine.review;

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
 * @Desc 会员升级申请
 */
public class MemberReviewActivity extends GenericActivity {

    private FreeTitleBar fFreetitlebar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        fFreetitlebar.setTitle(R.string.member_review);
        fFreetitlebar.setBackgroundResource(R.color.white);
        //viewpager设置缓存页面
        mViewPager.setOffscreenPageLimit(3);
        ReviewPagerAdapter adapter = new ReviewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // The tabs are built from the adapter's getCount and getPageTitle, so the tab order
        // follows titleArray.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void bindView() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_rights_freetoolbar);

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_member_review;
    }


    private static class ReviewPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array length sets the page count, and index i holds the title of page i. covertType
         * must therefore return a type for every index here.
         */
        private String[] titleArray = {"待审核", "审核通过", "审核未通过"};


        public ReviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its FragmentManager has no fragment for
            // the position yet. The type is stored in the arguments so the fragment can read it
            // again after it is recreated.
            ReviewRightsFragment fragment = new ReviewRightsFragment();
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
         * Maps a page position to its list filter. Position 0 gives "3", 1 gives "1" and 2 gives
         * "2", and any other position falls back to "3", the same value as the first tab.
         */
        private String covertType(int position) {
            if (position == 0) {
                return ReviewRightsFragment.TYPE_THREE;
            } else if (position == 1) {
                return ReviewRightsFragment.TYPE_ONE;
            } else if (position == 2) {
                return ReviewRightsFragment.TYPE_TWO;
            } else {
                return ReviewRightsFragment.TYPE_THREE;
            }
        }
    }

}
