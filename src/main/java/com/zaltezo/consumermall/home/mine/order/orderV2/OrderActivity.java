/*
 * Shows the user's orders as five tabs in a ViewPager, one order fragment per tab, with a back
 * button and a button that opens the order search screen. The view fields are assigned in
 * bindView, and onViewCreated reads them, so bindView has to run first. The activity registers
 * with EventBus in onViewCreated and unregisters in onDestroy. While it is registered, the
 * "onPageRefresh" and "evaluationSuccess" events each install a new adapter on the pager and then
 * select a tab.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumerstore.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 订单列表
 **/
public class OrderActivity extends GenericActivity {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TextView tvTitle;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        tvTitle.setText(R.string.my_order);
        // Registration has to happen before any refresh event is posted; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        OrderAdapter orderAdapter = new OrderAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(orderAdapter);
        // The adapter has five pages, so a limit of 5 keeps every other page alive beside the
        // visible one and switching tabs does not tear fragments down.
        mViewPager.setOffscreenPageLimit(5);
        mTabLayout.setupWithViewPager(mViewPager);
        setOnBackClickListener();
        setOnQueryClickListener();
        //设置要打开的标签
        int currentItem = getIntent().getIntExtra("CurrentItem", 0);
        // The "CurrentItem" extra picks the opening tab and defaults to 0, the first tab; for
        // example 2 opens the third tab.
        mViewPager.setCurrentItem(currentItem);
    }

    private void setOnQueryClickListener() {
        findViewById(R.id.ic_order_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderActivity.this, QueryOrderActivity.class);
                startActivity(intent);

            }
        });
    }

    private void setOnBackClickListener() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Installs a fresh adapter the same way onViewCreated does, then chooses the tab. A non-empty
     * message is parsed as the tab index, so "1" selects the second tab. An empty message falls
     * back to the launching intent's "CurrentItem" extra.
     */
    @Subscriber(tag = "onPageRefresh")
    private void onPageRefresh(String msg){
        OrderAdapter orderAdapter = new OrderAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(orderAdapter);
        mViewPager.setOffscreenPageLimit(5);
        mTabLayout.setupWithViewPager(mViewPager);
        //设置要打开的标签
        int currentItem = getIntent().getIntExtra("CurrentItem", 0);
        int item = 0;
        // The message has to be empty or a decimal integer, because Integer.valueOf throws on any
        // other text.
        if (!msg.equals("")){
            item = Integer.valueOf(msg);
        } else {
            item = currentItem;
        }
        mViewPager.setCurrentItem(item);
    }

    /**
     * Resets the pager the same way and always selects index 3, which getItem maps to
     * ReceiverFragment. The string payload is not read.
     */
    @Subscriber(tag = "evaluationSuccess")
    private void evaluationSuccess(String str){
        OrderAdapter orderAdapter = new OrderAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(orderAdapter);
        mViewPager.setOffscreenPageLimit(5);
        mTabLayout.setupWithViewPager(mViewPager);
        //设置要打开的标签
        mViewPager.setCurrentItem(3);
    }

    @Override
    protected void bindView() {
        tvTitle = findViewById(R.id.tv_title);
        mTabLayout = findViewById(R.id.mTabLayout);
        mViewPager = findViewById(R.id.mViewPager);
    }

    /**
     * Maps the five tab positions to order fragments. getCount follows the titles array, so adding
     * a tab means adding a title and a getItem branch at the same index.
     */
    private class OrderAdapter extends FragmentPagerAdapter {
        private String[] titles = {"全部", "待付款", "待发货", "已发货", "待评价"};

        OrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new AllFragment();
            } else if (position == 1) {
                return new WaitPayFragment();
            } else if (position == 2) {
                return new SendGoodsFragment();
            } else if (position == 3) {
                return new ReceiverFragment();
            } else if (position == 4) {
                return new EvaluationFragment();
            }
            // An index outside 0–4 also gets an AllFragment; with getCount at 5 the pager does not
            // ask for one.
            return new AllFragment();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so the bus stops calling the subscriber
        // methods once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_order_list;
    }
}
