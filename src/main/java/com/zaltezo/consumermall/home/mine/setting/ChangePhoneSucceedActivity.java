/*
 * Confirms a finished phone change: it shows the new number passed in the phone extra by
 * ChangePhoneActivity, and its confirm button opens LoginActivity and finishes this screen.
 */
package com.zaltezo.consumermall.home.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class ChangePhoneSucceedActivity extends GenericActivity {

    private FreeTitleBar fFreetitlebar;
    private TextView tv_new_phone, tv_affirm;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_change_phone_succeed;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.change_phone);
        fFreetitlebar.setBackgroundResource(R.color.white);
        setOnAffirmClickListener();

        // If the phone extra is absent, getStringExtra returns null and string concatenation ends
        // the text with null.
        tv_new_phone.setText("绑定手机已更改为" + getIntent().getStringExtra("phone"));

        // Replaces the listener set above on the same view
        tv_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangePhoneSucceedActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    private void setOnAffirmClickListener() {
        findViewById(R.id.tv_affirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed confirmation toast.
                ToastUtil.showToast(ChangePhoneSucceedActivity.this, "确定！");
            }
        });
    }

    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_chang_phone);
        tv_new_phone = (TextView) findViewById(R.id.tv_new_phone);
        tv_affirm = (TextView) findViewById(R.id.tv_affirm);
    }
}
