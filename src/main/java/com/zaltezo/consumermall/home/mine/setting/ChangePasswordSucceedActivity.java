/*
 * Final screen after a password change: it shows the title bar with the change-password title and
 * a button that opens LoginActivity and finishes this screen, so going back does not return here.
 */
package com.zaltezo.consumermall.home.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class ChangePasswordSucceedActivity extends GenericActivity {

    private FreeTitleBar fFreetitlebar;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_change_password_succeed;
    }

    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_succeed_freetoolbar);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.change_password);
        fFreetitlebar.setBackgroundResource(R.color.white);
        setOnAgainLogClickListener();
    }

    private void setOnAgainLogClickListener() {
        findViewById(R.id.tv_again_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new login is needed because ChangePasswordActivity cleared the stored login
                // before opening this screen.
                Intent intent = new Intent(ChangePasswordSucceedActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
