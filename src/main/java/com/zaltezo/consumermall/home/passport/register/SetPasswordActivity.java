/*
 * Collects and confirms a new password for the phone number passed in as the "account" extra, then
 * submits the registration. A tap on the confirm view runs the local checks and sends the register
 * request only if they pass. The request runs off the main thread and its results arrive on the
 * main thread. While it runs the view is disabled and relabelled, and a failure restores it. On
 * success the screen removes the phone-verification entry from the activity manager, opens the
 * success screen and finishes. The request's Disposable is kept so onDestroy can dispose it.
 */
package com.zaltezo.consumermall.home.passport.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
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

public class SetPasswordActivity extends GenericActivity {
    private EditText et_password, et_affirm_password;
    private TextView tv_affirm;
    private FreeTitleBar mToolbar;
    private String account;

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        // Read before the views exist. It is null if the starting Intent lacks the extra, and that
        // null would then fill both account arguments of the request.
        account = getIntent().getStringExtra("account");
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
                if (isNextValidity()) {
                    // The same account value fills both of the first two account parameters, and
                    // the token is taken from LoginHelper at tap time.
                    HttpHandler.create(PassportService.class)
                            .register(LoginHelper.getToken(), account, account, et_password.getText().toString(), et_affirm_password.getText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean bean) {
                                    showToast(bean.getMessage());
                                    tv_affirm.setEnabled(true);
                                    // Drops the entry that VerifyPhoneActivity put under its class
                                    // name, before this screen starts the next one and finishes.
                                    getActivityManagerHandler().remove(VerifyPhoneActivity.class.getName());
                                    Intent intent = new Intent(SetPasswordActivity.this, RegisterSucceedActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onFailure(ExceptionBean bean) {
                                    showToast(bean.getMessage());
                                    tv_affirm.setEnabled(true);
                                    tv_affirm.setText("确认");
                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    // Stored so onDestroy can dispose an unfinished request, and
                                    // each tap overwrites it. The view is disabled here, before
                                    // the request is sent, so further taps cannot start a second
                                    // request.
                                    mDisposable = disposable;
                                    tv_affirm.setText("正在提交");
                                    tv_affirm.setEnabled(false);
                                }
                            });
                }
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast. For example,
     * "12345" fails the length check before equality is compared, while "123456" against "123457"
     * passes both length checks and fails on the mismatch.
     */
    private boolean isNextValidity() {
        if (et_password.length() < 6) {
            showToast("密码不能少于6位");
            return false;
        }
        if (et_affirm_password.length() < 6) {
            showToast("确认密码不能少于6位");
            return false;
        }
        if (!et_password.getText().toString().equals(et_affirm_password.getText().toString())) {
            showToast("密码与确认密码不一致");
            return false;
        }
        return true;
    }

    private Disposable mDisposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
    }

    @Override
    protected void bindView() {
        et_password = (EditText) findViewById(R.id.et_password);
        // The confirm field is the view with id etCode in this layout.
        et_affirm_password = (EditText) findViewById(R.id.etCode);
        tv_affirm = (TextView) findViewById(R.id.tv_affirm);
        mToolbar = (FreeTitleBar) findViewById(R.id.mToolbar);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_set_password;
    }

}
