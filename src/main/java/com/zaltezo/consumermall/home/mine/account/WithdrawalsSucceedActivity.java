/*
 * Shows a fixed withdrawal-success screen: the title bar gets its title and has its back control
 * hidden, and the back-to-account text just finishes the activity.
 */
package com.zaltezo.consumermall.home.mine.account;

import android.os.Bundle;
import android.view.View;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class WithdrawalsSucceedActivity extends GenericActivity {

    private FreeTitleBar fFreetitlebar;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // fFreetitlebar is assigned in bindView, so this relies on bindView having run before
        // onViewCreated.
        fFreetitlebar.setTitle(R.string.withdrawals_succeed);
        fFreetitlebar.setBackGone();
        setOnMyAccountClickListener();
    }

    private void setOnMyAccountClickListener() {
        findViewById(R.id.tv_back_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without a result, so nothing is passed back to the screen below.
                finish();
            }
        });
    }

    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_withdrawals_succeed);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_withdrawals_succeed;
    }
}
