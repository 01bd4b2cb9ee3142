/*
 * Shows a merchant sign-up screen from the activity_merchant_settled layout, titles it in Chinese,
 * and attaches a click handler to its download action, with view lookups done in bindView and
 * setup done in onViewCreated.
 */
package com.zaltezo.consumermall.home.mine.settled;

import android.os.Bundle;
import android.view.View;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class MerchantSettledActivity extends GenericActivity {
    private FreeTitleBar mTitlebar;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // mTitlebar is only assigned in bindView, so that must run before this method.
        mTitlebar.setTitle("商家入驻");
        setOnDownloadClickListener();
    }

    private void setOnDownloadClickListener() {
        findViewById(R.id.action_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void bindView() {
        // Looks up the title bar in the layout named by getContentViewLayoutId.
        mTitlebar = findViewById(R.id.mTitleBar);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_merchant_settled;
    }
}
