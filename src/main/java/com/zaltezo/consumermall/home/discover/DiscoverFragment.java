/*
 * Discover screen with three tabs (local merchants, platform coupons, store coupons) in a
 * ViewPager bound to a TabLayout. The pager adapter is built in onViewCreated and built again each
 * time a "getSonRegionBean" event arrives. EventBus registration starts in onActivityCreated and
 * ends in onDestroyView, so events are only handled while the view exists.
 */
package com.zaltezo.consumermall.home.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumerstore.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DiscoverFragment extends GenericFragment {
    private ViewPager mViewPager;
    private TabLayout  mTabLayout;
    private BidPagerAdapter mAdapter;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_home_discover;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Receives the city chosen in CityActivity ("getSonRegionBean"); paired with onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With three pages, a limit of 3 keeps every page alive when the user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        mAdapter = new BidPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Subscriber(tag = "getSonRegionBean")
    private void getSonRegionBean(RegionListBean.SonRegionBean bean) {
        mViewPager.setOffscreenPageLimit(3);
        mAdapter = new BidPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void bindView() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    private static class BidPagerAdapter extends FragmentPagerAdapter {

        /**
         * Order must match getItem: index 0 is LocalmerchantFragment, 1 is CouponAreaFragment and
         * 2 is SellerCouponFragment.
         */
        private String[] titleArray = {"本地商家","平台优惠劵","店铺优惠劵"};

        public BidPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new fragment. Any position above 2 falls back to
            // LocalmerchantFragment, although getCount only allows 0 to 2.
            if (position==0){
                return new LocalmerchantFragment();
            }else if (position==1){
                return new CouponAreaFragment();
            }else if(position==2){
                return new SellerCouponFragment();
            }else {
                return new LocalmerchantFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the array directly, so it relies on the pager asking only for positions
            // below getCount.
            return titleArray[position];
        }
    }
}
