/*
 * Rebinds the account to a new phone number in two steps. The get-code button checks the new
 * number, asks PassportService to send a verification code to it, then runs a countdown that keeps
 * the button disabled until it ends. The next-step button passes the code to bindPhone, which
 * sends it with the typed password, the user id and the new number. A bind that returns the server
 * success code opens ChangePhoneSucceedActivity with the new number in the phone extra.
 * mDisposable and mTimer are shared by these flows and released in onDestroy.
 */
package com.zaltezo.consumermall.home.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltezo.common.util.ValidityUtils;
import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.PassportService;
import com.zaltezo.consumermall.model.remote.bean.ValidityMessageBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.CompatCountDownTimer;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChangePhoneActivity extends GenericActivity {

    private FreeTitleBar fFreetitlebar;
    private EditText eInputPassword, eNewPhone, etCode;
    private TextView tGetCode, tv_binding_phone;
    /**
     * Each request's onSubscribe reassigns it, so it holds only the latest subscription, which is
     * the one onDestroy disposes.
     */
    private Disposable mDisposable;
    /**
     * Set only after a code request succeeds; cancelled in onDestroy so its ticks stop updating
     * the views.
     */
    private CompatCountDownTimer mTimer;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {


        fFreetitlebar.setTitle(R.string.change_phone);
        fFreetitlebar.setBackgroundResource(R.color.white);

        // Reads the current number from the stored login bean, so a login must exist when this
        // screen opens.
        tv_binding_phone.setText("当前绑定手机:" + LoginHelper.getLoginBean().getMobile_phone());

        setOnNextStepClickListener();
        tGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty input, then ValidityUtils.isChinaPhone; either
                // failure only shows a toast and sends no request.
                if (eNewPhone.getText().toString().equals("")) {
                    ToastUtil.showToast(ChangePhoneActivity.this, "请输入新手机号码");
                } else if (!ValidityUtils.isChinaPhone(eNewPhone.getText().toString())) {
                    ToastUtil.showToast(ChangePhoneActivity.this, "输入的新手机号码不合法");
                } else {
                    // Disabling before the request blocks repeat taps while it is in flight;
                    // onFailure or the timer's onFinish turns the button back on.
                    tGetCode.setEnabled(false);
                    HttpHandler.create(PassportService.class).requestSmsVerificationCode(LoginHelper.getToken(), eNewPhone.getText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<ValidityMessageBean>() {
                                @Override
                                public void onSuccess(ValidityMessageBean bean) {
                                    ToastUtil.showToast(ChangePhoneActivity.this, bean.getMessage());
                                    // Counts down for Constant.RETRIEVE_VERIFICATION_TIME with a
                                    // tick every 1000 ms; the button stays disabled until
                                    // onFinish.
                                    CompatCountDownTimer timer = new CompatCountDownTimer(Constant.RETRIEVE_VERIFICATION_TIME,
                                            1000L);
                                    timer.setOnTimeCountListener(new CompatCountDownTimer
                                            .OnTimeCountListener() {
                                        @Override
                                        public void onFinish() {
                                            tGetCode.setEnabled(true);
                                            tGetCode.setText(R.string.get_verify_code);
                                        }

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // Shows whole seconds left by integer division, so
                                            // 59500 ms remaining becomes 59.
                                            tGetCode.setText(String.format(
                                                    getString(R.string.format_verification_code_count_down), millisUntilFinished / 1000 + ""));
                                        }
                                    });
                                    timer.start();
                                    mTimer = timer;
                                }

                                @Override
                                public void onFailure(ExceptionBean exceptionBean) {
                                    tGetCode.setEnabled(true);
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    mDisposable = d;
                                }
                            });
                }

            }
        });
    }


    /**
     * Sends the token, the logged-in user's id, the new number, the given code and the typed
     * password; the password and new number are not checked locally before this call.
     */
    private void bindPhone(String Code) {
        HttpHandler.create(PassportService.class).bindPhone(LoginHelper.getToken(), LoginHelper.getLoginBean().getId(), eNewPhone.getText().toString(), Code, eInputPassword.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean beans) {
                        ToastUtil.showToast(ChangePhoneActivity.this, beans.getMessage());
                        // Even a delivered response navigates only when its code equals
                        // CODE_SERVER_SUCCESS; otherwise the toast with the server message is the
                        // only effect.
                        if (beans.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                            Intent intent = new Intent(ChangePhoneActivity.this, ChangePhoneSucceedActivity.class);
                            // ChangePhoneSucceedActivity reads this phone extra to show the new
                            // number.
                            intent.putExtra("phone", eNewPhone.getText().toString());
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        // Shows the exception's own message directly, with no statusCovert mapping
                        // as in ChangePasswordActivity.
                        ToastUtil.showToast(ChangePhoneActivity.this, e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                    }
                });
    }


    private void setOnNextStepClickListener() {
        findViewById(R.id.tv_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code is required here; an empty code shows a toast and skips the
                // request.
                if (etCode.getText().toString().equals("")) {
                    ToastUtil.showToast(ChangePhoneActivity.this, "请输入验证码");
                } else {
                    bindPhone(etCode.getText().toString());
                }
            }
        });
    }

    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_phone_freetoolbar);
        eInputPassword = (EditText) findViewById(R.id.et_input_password);
        eNewPhone = (EditText) findViewById(R.id.tv_new_phone);
        tGetCode = (TextView) findViewById(R.id.tv_get_code);
        etCode = (EditText) findViewById(R.id.etCode);
        tv_binding_phone = (TextView) findViewById(R.id.tv_binding_phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
        // mTimer is still null if no code request has succeeded.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
