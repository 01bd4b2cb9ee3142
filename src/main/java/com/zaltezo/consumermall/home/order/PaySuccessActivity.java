/*
 * Shown after a successful payment, offering three ways on: close, keep shopping, or view orders.
 * Closing and keeping shopping both close this screen and any open ConfirmOrderActivity the
 * activity manager tracks, while viewing orders opens the order list on top and keeps this screen
 * underneath.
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

public class PaySuccessActivity extends GenericActivity {
    /**
     * Filled in bindView, but the click listeners look their views up again by id rather than
     * using these fields.
     */
    private TextView tv_finish, tv_checkorder, tv_gobuy;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setOnCompleteClickListener();
        setOnGoByClickListener();
        setOnCheckOrderListener();
    }

    private void setOnCompleteClickListener() {
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen together with the order confirmation screen behind it.
                finishAll();
            }
        });
    }

    private void setOnGoByClickListener() {
        findViewById(R.id.tv_gobuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent view_next = new Intent(PaySuccessActivity.this, HomeActivity.class);
                // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a
                // new one; finishAll then closes the pay screens.
                view_next.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(view_next);
                finishAll();
            }
        });
    }

    private void setOnCheckOrderListener() {
        findViewById(R.id.tv_checkorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent orderIntent = new Intent(PaySuccessActivity.this, OrderActivity.class);
                orderIntent.putExtra("type","all");
                // This screen is not finished here, so pressing back from the order list returns
                // to it.
                startActivity(orderIntent);
            }
        });
    }
    /**
     * Looks up the confirmation screen by class name; when none is tracked the lookup gives null
     * and only this screen closes. The confirmation screen is finished first, so both are gone in
     * one step.
     */
    private void finishAll() {
        Activity activity = getActivityManagerHandler().get(ConfirmOrderActivity.class.getName());
        if (activity != null) activity.finish();
        finish();
    }

    @Override
    protected void bindView() {
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_checkorder = (TextView) findViewById(R.id.tv_checkorder);
        tv_gobuy = (TextView) findViewById(R.id.tv_gobuy);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_paysuccess;
    }
}
