/*
 * Collects the login password and a new six-digit payment password entered twice, checks them
 * locally, then submits all three with the login token. The "hasPayPassword" extra, passed in by
 * the settings screen, only decides whether the tips text is shown. The complete button drives the
 * flow. isValidity must pass first. The request's onSubscribe then locks the button and shows a
 * busy label, a failure restores it, and a success returns Constant.RESULT_OK and finishes, so the
 * caller reloads its user info.
 */
package com.zaltezo.consumermall.home.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltezo.common.util.ValidityUtils;
import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.convention.CommitChecker;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.PassportService;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

@SuppressWarnings("RedundantIfStatement")
public class SetPayPasswordActivity extends GenericActivity implements CommitChecker {

    private EditText etLoginPassword;
    private EditText etNewPayPassword;
    private EditText etConfirmPassword;
    private TextView actionComplete;
    private FreeTitleBar mTitleBar;
    private TextView tvTips;

    private Disposable mDisposable;
    /**
     * False when the extra is missing, which shows the tips.
     */
    private boolean hasPayPassword;

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        hasPayPassword = getIntent().getBooleanExtra("hasPayPassword", false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mTitleBar.setTitle("设置支付密码");
        // Tips are shown only to users who do not yet have a payment password.
        tvTips.setVisibility(hasPayPassword ? View.GONE : View.VISIBLE);
        setOnCompleteClickListener();
    }

    private void setOnCompleteClickListener() {
        actionComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input already produced a toast inside isValidity, and no request is
                // sent.
                if (isValidity()) {

                    HttpHandler.create(PassportService.class)
                            .setPayPassword(LoginHelper.getToken(),
                                    etLoginPassword.getText().toString(),
                                    etNewPayPassword.getText().toString(),
                                    etConfirmPassword.getText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean baseBean) {
                                    showToast(baseBean.getMessage());
                                    // SettingActivity's onActivityResult checks for this code
                                    // before it fetches the user info again.
                                    setResult(Constant.RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onFailure(ExceptionBean e) {
                                    showToast(ExceptionConstant.statusCovert(SetPayPasswordActivity.this, e));
                                    // Restores the label and enabled state so the user can retry
                                    // after the error toast.
                                    actionComplete.setText(R.string.passport_complete);
                                    actionComplete.setEnabled(true);
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // onSubscribe runs before any result arrives, so the button
                                    // stays locked for the whole request and cannot send a
                                    // duplicate.
                                    mDisposable = d;
                                    actionComplete.setText("提交中");
                                    actionComplete.setEnabled(false);
                                }
                            });
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: login password
     * of at least 6 characters, new pay password of exactly 6 digits, confirmation of exactly 6
     * digits, then equality. For example, "123456" and "123465" each pass the format checks but
     * fail the final comparison.
     */
    @Override
    public boolean isValidity() {
        // Only the length of the login password is checked here; its content is left to the
        // server.
        if (etLoginPassword.length() < 6) {
            showToast("登录密码不少于6位");
            return false;
        }

        String newPassword = etNewPayPassword.getText().toString();
        if (newPassword.length() != 6) {
            showToast("支付密码必须为6位");
            return false;
        } else if (!ValidityUtils.isDigit(newPassword)) {
            showToast("支付密码必须为纯数字");
            return false;
        }

        String comparePassword = etConfirmPassword.getText().toString();
        // The confirmation gets its own format checks before the equality test, so a malformed
        // confirmation gets a specific message rather than a mismatch message.
        if (comparePassword.length() != 6) {
            showToast("确认支付密码必须为6位");
            return false;
        } else if (!ValidityUtils.isDigit(comparePassword)) {
            showToast("确认支付密码必须为纯数字");
            return false;
        } else if (!newPassword.equals(comparePassword)) {
            showToast("支付密码和确认密码不一致");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
    }

    @Override
    protected void bindView() {
        mTitleBar = (FreeTitleBar) findViewById(R.id.mTitleBar);
        etLoginPassword = (EditText) findViewById(R.id.et_login_password);
        etNewPayPassword = (EditText) findViewById(R.id.et_new_pay_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_pay_password);
        actionComplete = (TextView) findViewById(R.id.action_complete);
        tvTips = (TextView) findViewById(R.id.tv_tips);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_set_pay_password;
    }
}
