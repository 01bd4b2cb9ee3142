/*
 * Hosts the search entry screen: a two-tab pager of search-history lists (goods at position 0,
 * shops at position 1) under a text field. Submitting the field, by the search button or the Enter
 * key, saves the text into the current tab's history fragment. It then opens the matching results
 * screen, passing the text as "goodsName" and the tab as "index". Tapping a history entry opens
 * the same results screen for that entry. The pager adapter and the activity share the two
 * fragment fields, so the adapter and the listeners work on the same fragment instances.
 */
package com.zaltezo.consumermall.home.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumerstore.R;

public class SearchHistoryActivity extends GenericActivity {
    private static final String TAG = "SearchHistoryActivity";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private TextView tv_search;

    private LinearLayout ll_search;

    private TextView tv_back;
    private EditText et_shop_name;
    private HistoryMerchantFragment historyMerchantFragment;
    private HistoryGoodsFragment historyGoodsFragment;

    /**
     * Relies on bindView having already filled every view field, since each one is dereferenced
     * here without a null check.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit of 2 covers both pages, so neither history page's fragment view is torn down
        // while the other tab is shown.
        mViewPager.setOffscreenPageLimit(2);
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Position 0 is the goods tab, matching the adapter's getItem; any other position
                // is treated as the shop tab.
                if (mViewPager.getCurrentItem()==0){
                    intent = new Intent(SearchHistoryActivity.this, SearchGoodsActivity.class);
                    historyGoodsFragment.saveHistory(et_shop_name.getText().toString());
                }else {
                    intent = new Intent(SearchHistoryActivity.this, SearchShopActivity.class);
                    historyMerchantFragment.saveHistory(et_shop_name.getText().toString());
                }

                // The query and the tab index travel under these two keys; the Enter-key path and
                // both history-item listeners use the same keys.
                intent.putExtra("goodsName", et_shop_name.getText().toString());
                intent.putExtra("index", mViewPager.getCurrentItem());

                startActivity(intent);
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // After the activity is recreated, FragmentManager restores the pager's fragments under
        // FragmentPagerAdapter's "android:switcher:<pager id>:<position>" tags, and the adapter
        // reuses them without calling getItem. Looking them up here lets the listeners below
        // attach to the instances the pager actually shows. Position 1 is the shop tab.
        historyMerchantFragment = (HistoryMerchantFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + mViewPager.getId() + ":1");
        // On a fresh start nothing is found, and the instance created here is the one getItem
        // later returns for position 1.
        if (historyMerchantFragment == null) {
            historyMerchantFragment = new HistoryMerchantFragment();
        }
        historyGoodsFragment = (HistoryGoodsFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + mViewPager.getId() + ":0");
        if (historyGoodsFragment == null) {
            historyGoodsFragment = new HistoryGoodsFragment();
        }

        // Both fragments take the OnItemClickListener type declared in HistoryGoodsFragment; a
        // tapped shop entry opens shop results.
        historyMerchantFragment.setOnItemClickListener(new HistoryGoodsFragment.OnItemClickListener() {
            @Override
            public void onItem(String name) {
                Intent intent = new Intent(SearchHistoryActivity.this, SearchShopActivity.class);
                intent.putExtra("goodsName", name);
                intent.putExtra("index", mViewPager.getCurrentItem());
                startActivity(intent);
            }
        });

        historyGoodsFragment.setOnItemClickListener(new HistoryGoodsFragment.OnItemClickListener() {
            @Override
            public void onItem(String name) {
                Intent intent = new Intent(SearchHistoryActivity.this, SearchGoodsActivity.class);
                intent.putExtra("goodsName", name);
                intent.putExtra("index", mViewPager.getCurrentItem());
                Logger.d(TAG, "index:" + mViewPager.getCurrentItem());

                startActivity(intent);
            }
        });

        et_shop_name.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press, which also sends ACTION_UP,
                // starts just one search.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent intent;
                    if (mViewPager.getCurrentItem()==0){
                        intent = new Intent(SearchHistoryActivity.this, SearchGoodsActivity.class);
                        historyGoodsFragment.saveHistory(et_shop_name.getText().toString());
                    }else {
                        intent = new Intent(SearchHistoryActivity.this, SearchShopActivity.class);
                        historyMerchantFragment.saveHistory(et_shop_name.getText().toString());
                    }

                    intent.putExtra("goodsName", et_shop_name.getText().toString());
                    intent.putExtra("index", mViewPager.getCurrentItem());
                    startActivity(intent);
                }
                // Returning false leaves the key event unconsumed, so the EditText still receives
                // its default handling.
                return false;
            }
        });


    }

    @Override
    protected void bindView() {

        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_back = (TextView) findViewById(com.xiaoneng.xnchatui.R.id.tv_back);
        et_shop_name = (EditText) findViewById(R.id.et_shop_name);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_search_history;
    }

    /**
     * Page titles come from titleArray, so its length fixes the page count at two; the title order
     * must match the goods/shop split used in getItem and the click handlers.
     */
    private class SearchHistoryAdapter extends FragmentPagerAdapter {
        private String[] titleArray = {"商品", "店铺"};


        public SearchHistoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a fragment only when onViewCreated has not already set the field, so the
            // listeners attached there stay on the fragment that is displayed.
            if (position == 0) {
                if (historyGoodsFragment == null) {
                    historyGoodsFragment = new HistoryGoodsFragment();
                }
                return historyGoodsFragment;
            }
            if (historyMerchantFragment == null) {
                historyMerchantFragment = new HistoryMerchantFragment();
            }
            return historyMerchantFragment;
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArray[position];
        }
    }
}
