/*
 * Nickname editing screen with a white title bar. Confirming returns the entered text to the
 * caller as the "text" extra with Constant.RESULT_OK and finishes the screen. bindView fills both
 * fields, and both onViewCreated and the click handler dereference them, so bindView has to run
 * before either.
 */
package com.zaltezo.consumermall.home.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

public class ChangeNicknameActivity extends GenericActivity {
    private FreeTitleBar fFreetitlebar;
    /**
     * Declared as TextView, which is enough here because only getText is called on the input view.
     */
    private TextView eNickName;

    @Override
    protected void onViewCreated( Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.change_nickname);
        fFreetitlebar.setBackgroundResource(R.color.white);
        setOnConfirmClickListener();
    }

    @Override
    protected void bindView() {
        fFreetitlebar = ((FreeTitleBar) findViewById(R.id.fb_change_nickname));
        eNickName = ((TextView) findViewById(R.id.et_nickname));
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_change_nickname;
    }

    private void setOnConfirmClickListener(){
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same "text" result key as the name and address screens.
                setResult(Constant.RESULT_OK,new Intent().putExtra("text",eNickName.getText().toString()));
                finish();
            }
        });
    }
}
