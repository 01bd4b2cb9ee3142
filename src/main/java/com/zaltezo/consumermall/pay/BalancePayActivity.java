/*
 * Screen that shows the amount to pay and collects a six-character payment password, handing it
 * back to the caller as the activity result. The amount arrives in the money extra, read before
 * the views exist, and is formatted into the label after the views are bound. The first time the
 * input reaches exactly six characters, the activity returns the password and closes.
 */
package com.zaltezo.consumermall.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumermall.view.PasswordInputView;
import com.zaltezo.consumerstore.R;

/**
 * 余额支付
 */

public class BalancePayActivity extends GenericActivity {

    /**
     * Custom result code, not the platform's RESULT_OK (-1), so callers must compare against this
     * class's value; the password arrives in the password extra.
     */
    public static final int RESULT_OK = 6520;
    public static final int RESULT_CANCEL = 6510;

    private PasswordInputView mInputView;
    private TextView tvPayMoney;//支付金额
    private String money = "";

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        money = getIntent().getStringExtra("money");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        tvPayMoney.setText(StringFormat.formatMoney(money));
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 6) {
                    setResult(RESULT_OK,new Intent().putExtra("password",s.toString()));
                    finish();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_balance_pay;
    }

    @Override
    protected void bindView() {
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        mInputView = (PasswordInputView) findViewById(R.id.passwordInputView);
    }


}
