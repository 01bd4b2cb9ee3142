/*
 * Shows one of two fixed texts from string resources under a matching title. The type extra is
 * read in onCreateViewBefore, and bindView finds the title bar and the text view. onViewCreated
 * then uses both fields, so it relies on bindView having run before it.
 */
package com.zaltezo.consumermall.home.passport;

import android.os.Bundle;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

/**
 * 用户协议 / 隐私政策页，由登录页打开。intent 的 "type" 选择显示哪一份："1" 用户协议，"2" 隐私政策；
 * 缺省或其他值按用户协议显示。
 */
public class UseAgreementActivity extends GenericActivity {

    public static final String TYPE_AGREEMENT = "1";
    public static final String TYPE_PRIVACY = "2";

    private FreeTitleBar mTitleBar;
    private TextView tvContent;
    private String type;

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        // This is null when the extra is absent, and the equals call below handles that case.
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Calling equals on the constant means a null type cannot throw. For example, type "3" or
        // no extra at all falls to the else branch.
        if (TYPE_PRIVACY.equals(type)) {
            mTitleBar.setTitle(R.string.privacy_policy);
            tvContent.setText(R.string.privacy_policy_content);
        } else {
            mTitleBar.setTitle(R.string.user_agreement);
            tvContent.setText(R.string.user_agreement_content);
        }
    }

    @Override
    protected void bindView() {
        mTitleBar = (FreeTitleBar) findViewById(R.id.mTitleBar);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_use_agreement;
    }
}
