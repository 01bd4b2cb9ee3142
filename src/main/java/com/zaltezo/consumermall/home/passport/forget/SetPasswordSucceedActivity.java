/*
 * Shows the last screen of the password reset flow. The title bar's back control is hidden, so the
 * confirm button is the way out, and tapping it only finishes this activity.
 */
package com.zaltezo.consumermall.home.passport.forget;

import android.os.Bundle;
import android.view.View;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class SetPasswordSucceedActivity extends GenericActivity {

    private FreeTitleBar fFreetitlebar;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle("设置密码成功");
        // With the back control gone, the tv_confirm button is the on-screen way to leave.
        fFreetitlebar.setBackGone();
        setOnConfirmClickListener();
    }

    private void setOnConfirmClickListener() {
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm starts nothing; it only closes this screen.
                finish();
            }
        });
    }
    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) this.findViewById(R.id.fb_register_succeed);

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_set_password_succeed;
    }

}
