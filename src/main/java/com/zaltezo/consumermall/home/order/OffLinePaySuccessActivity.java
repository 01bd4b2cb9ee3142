/*
 * A result screen shown after a transfer receipt is submitted, with two exits: open all orders, or
 * return home. Returning home also finishes any ConfirmOrderActivity still tracked by the activity
 * manager handler, then this screen.
 */
package com.zaltezo.consumermall.home.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.mine.order.orderV2.OrderActivity;
import com.zaltezo.consumerstore.R;

/**
 * 付款结果
 */

public class OffLinePaySuccessActivity extends GenericActivity {
    private TextView tv_finish;
    private TextView tv_gobuy;
    private TextView tv_checkorder;


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setOnGoByClickListener();
        setOnCheckOrderListener();
    }

    @Override
    protected void bindView() {
        tv_checkorder = (TextView) findViewById(R.id.tv_checkorder);
        tv_gobuy = (TextView) findViewById(R.id.tv_gobuy);
    }

    /**
     * 查看订单
     */
    private void setOnCheckOrderListener() {
        // Looks the view up by id again rather than using the tv_checkorder field; opens
        // OrderActivity with type "all" and leaves this screen open.
        findViewById(R.id.tv_checkorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OffLinePaySuccessActivity.this, OrderActivity.class);
                intent.putExtra("type", "all");
                startActivity(intent);
            }
        });
    }

    /**
     * 跳转首页
     */
    private void setOnGoByClickListener() {
        findViewById(R.id.tv_gobuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OffLinePaySuccessActivity.this, HomeActivity.class);
                // If a HomeActivity instance already exists in the task, it is moved to the front
                // instead of being recreated; finishAll then closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finishAll();
            }
        });
    }

    private void finishAll() {
        // Finds a running ConfirmOrderActivity registered under its class name; a null result
        // means none is tracked, and this screen finishes either way.
        Activity mActivity = getActivityManagerHandler().get(ConfirmOrderActivity.class.getName());
        if (mActivity != null) {
            mActivity.finish();
        }
        finish();
    }


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_offline_paysuccess;
    }
}
