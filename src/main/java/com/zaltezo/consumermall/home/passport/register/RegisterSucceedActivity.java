/*
 * Shows the final registration screen: the title bar gets the success title with its back control
 * hidden, and the confirm view closes the screen. bindView has to run before onViewCreated,
 * because onViewCreated uses the title bar that bindView looks up.
 */
package com.zaltezo.consumermall.home.passport.register;

import android.os.Bundle;
import android.view.View;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class RegisterSucceedActivity extends GenericActivity {

    private FreeTitleBar fFreetitlebar;
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle("注册成功");
        fFreetitlebar.setBackGone();
        setOnConfirmClickListener();
    }

    private void setOnConfirmClickListener() {
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_register_succeed);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_register_succeed;
    }
}
