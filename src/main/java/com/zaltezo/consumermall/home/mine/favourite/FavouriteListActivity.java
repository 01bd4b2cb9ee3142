/*
 * Shows the user's favourites as two swipeable tabs, one for favourited goods and one for
 * favourited shops, under a white title bar. onViewCreated uses the views that bindView looks up,
 * so bindView has to run first. FavouritePagerAdapter gives each tab its fragment and its title,
 * and the TabLayout builds its tabs from that adapter.
 */
package com.zaltezo.consumermall.home.mine.favourite;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.mine.favourite.goods.FavouriteGoodsListFragment;
import com.zaltezo.consumermall.home.mine.favourite.merchant.FavouriteMerchantListFragment;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class FavouriteListActivity extends GenericActivity {
    private FreeTitleBar fFreetitlebar;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private FragmentPagerAdapter mAdapter;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_favourite_list;
    }

    @Override
    protected void bindView() {
        mTabLayout = findViewById(R.id.mTabLayout);
        mViewPager = findViewById(R.id.mViewPager);
        fFreetitlebar = findViewById(R.id.fb_favourite_freetoolbar);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.my_favourite);
        fFreetitlebar.setBackgroundResource(R.color.white);
        // With only two pages, a limit of 2 keeps both fragments alive. Swiping between the tabs
        // therefore does not tear down either list and reload it.
        mViewPager.setOffscreenPageLimit(2);
        mAdapter = new FavouritePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // This runs after setAdapter, so the tabs are filled from the adapter's count and page
        // titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }


    public static class FavouritePagerAdapter extends FragmentPagerAdapter {
        /**
         * The titles decide the page count through getCount. Their order has to match getItem:
         * index 0 is the goods list and index 1 is the merchant list.
         */
        private String[] titleArray = {"收藏商品", "收藏店铺"};


        public FavouritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position exists in the
            // FragmentManager yet. So each branch builds a new, empty fragment.
            if (position == 0) {
                return new FavouriteGoodsListFragment();
            } else if (position == 1) {
                return new FavouriteMerchantListFragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArray[position];
        }
    }

}
