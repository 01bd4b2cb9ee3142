/*
 * Takes the phone number and SMS code handed over by VerifyPhoneActivity, has the user type a new
 * password twice, and sends both passwords with the token to PassportService.resetPassword. A tap
 * on the confirm button runs isValidity first, and the request goes out only when that passes. The
 * request runs on an io thread and its results arrive on the main thread. While it is pending the
 * button is disabled and relabelled, and either callback restores it. On success it removes the
 * VerifyPhoneActivity entry from the activity manager, opens SetPasswordSucceedActivity and
 * finishes itself.
 */
package com.zaltezo.consumermall.home.passport.forget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.convention.CommitChecker;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.PassportService;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SetPasswordActivity extends GenericActivity implements CommitChecker {

    private FreeTitleBar mToolbar;
    private EditText et_password, et_affirm_password;
    private TextView tv_affirm;
    /**
     * Filled from the intent extras before the view is built and sent unchanged; each is null if
     * the starting intent did not carry that extra.
     */
    private String account, code;
    /**
     * Holds the pending reset request so onDestroy can dispose it.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        // These keys must match the extras VerifyPhoneActivity puts when it starts this screen.
        account = getIntent().getStringExtra("account");
        code = getIntent().getStringExtra("code");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mToolbar.setTitle("设置密码");
        setOnNextStepClickListener();
    }

    private void setOnNextStepClickListener() {
        tv_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When input is invalid, isValidity has already shown a toast and no request is
                // made.
                if (isValidity()) {
                    HttpHandler.create(PassportService.class)
                            .resetPassword(LoginHelper.getToken(), account, code,
                                    et_password.getText().toString(), et_affirm_password.getText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean baseBean) {
                                    showToast(baseBean.getMessage());
                                    tv_affirm.setText("确认");
                                    tv_affirm.setEnabled(true);
                                    // VerifyPhoneActivity put itself under this class name when it
                                    // was created. The entry is removed here before the success
                                    // screen opens, and finish means back from that screen will
                                    // not return to this form.
                                    getActivityManagerHandler().remove(VerifyPhoneActivity.class.getName());
                                    Intent intent = new Intent(SetPasswordActivity.this, SetPasswordSucceedActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onFailure(ExceptionBean exceptionBean) {
                                    showToast(exceptionBean.getMessage());
                                    tv_affirm.setText("确认");
                                    tv_affirm.setEnabled(true);
                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    // Runs before the request starts, so the button stays disabled
                                    // for the whole wait and a second tap cannot send another
                                    // reset.
                                    mDisposable = disposable;
                                    tv_affirm.setText("提交中");
                                    tv_affirm.setEnabled(false);
                                }
                            });

                }
            }
        });
    }

    /**
     * Both fields must have at least 6 characters and be equal. Checks run in order and stop at
     * the first failure, so only one toast shows. For example, "abcdef" with confirmation "abc"
     * reports the short confirmation, not the mismatch.
     */
    @Override
    public boolean isValidity() {
        String password = et_password.getText().toString();
        String confirmPassword = et_affirm_password.getText().toString();

        if (password.length() < 6) {
            showToast("密码不能少于6位");
            return false;
        }
        if (confirmPassword.length() < 6) {
            showToast("确认密码不能少于6位");
            return false;
        }
        if (!password.equals(confirmPassword)) {
            showToast("密码与确认密码不一致");
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the callbacks from touching this activity's views once it is destroyed.
        // The field is passed even when no request was ever made.
        DisposableUtil.dispose(mDisposable);
    }

    @Override
    protected void bindView() {
        et_password = (EditText) this.findViewById(R.id.et_password);
        et_affirm_password = (EditText) this.findViewById(R.id.etCode);
        tv_affirm = (TextView) this.findViewById(R.id.tv_affirm);
        mToolbar = (FreeTitleBar) this.findViewById(R.id.mToolbar);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_set_password;
    }

}
