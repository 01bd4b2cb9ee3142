/*
 * Shows withdrawal records in four tabs. Each page is a WithdrawalsRecordFragment that receives
 * its filter as the "type" argument. onViewCreated configures the title bar, attaches the pager
 * adapter and links the TabLayout, whose tab labels come from getPageTitle. The title bar's
 * more-click listener opens ManageAccountActivity.
 */
package com.zaltezo.consumermall.home.mine.withdrawals;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.FreeToolBar;
import com.zaltezo.consumerstore.R;

public class WithdrawalsRecordActivity extends GenericActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    public FreeTitleBar fFreetitlebar;
    private final static String TAG = "WithdrawalsRecordActivity";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_withdrawals_record;
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.withdrawals_record);
        fFreetitlebar.setCompleteVisible();
        fFreetitlebar.setTitleComplete("提现账户");
        // With four pages, a limit of four keeps every created page's fragment attached, so
        // switching tabs does not rebuild a page.
        mViewPager.setOffscreenPageLimit(4);
        WithdrawalsPagerAdapter mAdapter = new WithdrawalsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        setOnCompleteClickListener();
    }

    @Override
    protected void bindView() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_withdrawals_freetoolbar);

    }

    private void setOnCompleteClickListener() {
        fFreetitlebar.setOnMoreClickListener(new FreeToolBar.OnMoreClickListener() {
            @Override
            public void onMore() {
                Intent intent = new Intent(WithdrawalsRecordActivity.this, ManageAccountActivity.class);
                startActivity(intent);
            }
        });
    }

    private class WithdrawalsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Its length is the page count, and its order must match covertType: 0 all, 1 waitaudit, 2
         * waitremit, 3 fail.
         */
        private String[] titleArray = {"全部", "待审核", "待打款", "打款异常"};

        public WithdrawalsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet.
            // The "type" argument set here is read in the fragment's onCreate.
            WithdrawalsRecordFragment withdrawalsRecordFragment = new WithdrawalsRecordFragment();
            Bundle bundle = new Bundle();
            Logger.d(TAG, "Position:" + position);
            bundle.putString("type", covertType(position));
            withdrawalsRecordFragment.setArguments(bundle);
            return withdrawalsRecordFragment;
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
         * Positions 0–2 map explicitly. Every other position, for example 3, returns TYPE_FAIL
         * ("fail").
         */
        private String covertType(int position) {

            if (position == 0) {
                return WithdrawalsRecordFragment.TYPE_All;
            } else if (position == 1) {
                return WithdrawalsRecordFragment.TYPE_WAIT_AUDIT;
            } else if (position == 2) {
                return WithdrawalsRecordFragment.TYPE_WAIT_REMIT;
            }

            return WithdrawalsRecordFragment.TYPE_FAIL;
        }
    }
}
