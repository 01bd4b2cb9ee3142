/*
 * Hosts the transfer records in a tab strip above a view pager. The pager adapter builds one page
 * for each title in titleArray, which holds one title. Each page is a new RecourdRightsFrament
 * with a "type" argument from covertType. setupWithViewPager takes the tab labels from
 * getPageTitle.
 */
package com.zaltezo.consumermall.home.mine.account;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class RecourdRightsActivity extends GenericActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FreeTitleBar fFreetitlebar;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_rechord_rights;
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle("转账记录");
        fFreetitlebar.setBackgroundResource(R.color.white);

        // Keeps one page on each side of the current one alive; with a single page this changes
        // nothing visible.
        mViewPager.setOffscreenPageLimit(1);
        RecourdPagerAdapter mAdapter = new RecourdPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void bindView() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_rights_freetoolbar);
    }

    private static class RecourdPagerAdapter extends FragmentPagerAdapter {

        /**
         * Its length sets the page count and its entries set the tab labels, so adding a page
         * means adding a title here.
         */
        private String[] titleArray = new String[]{"转账记录"};


        public RecourdPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // for that position, so these arguments are set on first creation.
            RecourdRightsFrament fragment = new RecourdRightsFrament();
            Bundle bundle=new Bundle();
            bundle.putString("type",covertType(position));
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


        private String covertType(int position) {
            // Both branches return TYPE_ONE, so every position maps to "1".
            if (position == 0) {
                return RecourdRightsFrament.TYPE_ONE;
            }
            return RecourdRightsFrament.TYPE_ONE;
        }
    }
}
