/*
 * Checks the phone number for a forgotten password. The user requests an SMS code, types it in,
 * and then moves on to SetPasswordActivity with the number and code. Each button first calls
 * PassportService.isRegister and chains a second call with concatMap: requestSmsVerificationCode
 * for get-code, checkSmsVerificationCode for next step. A code of 100 replaces the second call
 * with a locally built failure bean. After a successful get-code response, a CompatCountDownTimer
 * keeps that button disabled until it finishes. The activity also registers itself with the
 * activity manager so SetPasswordActivity can remove its entry.
 */
package com.zaltezo.consumermall.home.passport.forget;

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
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.view.FreeToolBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class VerifyPhoneActivity extends GenericActivity {

    /**
     * Built before the view with the default retrieval time and a 1000 ms step. Each get-code
     * response sets the duration again before start is called.
     */
    private CompatCountDownTimer mTimer;
    private TextView actionNext, actionGet;
    private EditText etPhone, etCode;
    private Disposable mDisposable;
    private Disposable mCodeDisposable;
    private FreeToolBar mToolbar;

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        mTimer = new CompatCountDownTimer(Constant.RETRIEVE_VERIFICATION_TIME, 1000);
        // Registers under the class name that SetPasswordActivity later uses to remove this entry
        // after a reset succeeds.
        getActivityManagerHandler().put(VerifyPhoneActivity.class.getName(), this);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mToolbar.setTitle("验证手机");
        mTimer.setOnTimeCountListener(new CompatCountDownTimer.OnTimeCountListener() {
            @Override
            public void onFinish() {
                // After a successful get-code request this is where the button becomes enabled
                // again, because that onSuccess leaves it disabled.
                actionGet.setEnabled(true);
                actionGet.setText(R.string.get_verify_code);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds by integer division: 59500 ms left gives "59".
                actionGet.setText(String.format(getString(R.string.format_verification_code_count_down), millisUntilFinished / 1000 + ""));
            }
        });

        setOnNextStepClickListener();
        setOnGetCodeClickListener();
    }

    private void setOnNextStepClickListener() {
        actionNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNextValidity needs a phone number that passes ValidityUtils.isChinaPhone and a
                // non-empty code; otherwise it shows a toast and nothing is sent.
                if (isNextValidity()) {
                    // The second observeOn moves the concatMap function onto an io thread, so the
                    // follow-up request is built there. Results switch to the main thread only
                    // after the whole chain.
                    HttpHandler.create(PassportService.class)
                            .isRegister(LoginHelper.getToken(), etPhone.getText().toString())
                            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                            .concatMap(new Function<BaseBean, ObservableSource<BaseBean>>() {
                                @Override
                                public ObservableSource<BaseBean> apply(BaseBean baseBean) throws Exception {
                                    // Code 100 from isRegister is treated as an unregistered
                                    // number. Instead of checking the SMS code, the chain emits a
                                    // bean with CODE_SERVER_FAILURE and a not-registered message,
                                    // so only one network call is made.
                                    if (baseBean.getCode() == 100) {
                                        BaseBean notRegister = new BaseBean();
                                        notRegister.setCode(ExceptionConstant.CODE_SERVER_FAILURE);
                                        notRegister.setMessage("该手机未在平台上注册");
                                        return Observable.just(notRegister);
                                    }
                                    // The phone and code fields are read when this function runs
                                    // on the io thread, not at the moment of the tap.
                                    return HttpHandler.create(PassportService.class)
                                            .checkSmsVerificationCode(LoginHelper.getToken(), etPhone.getText().toString(), etCode.getText().toString());
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean baseBean) {
                                    actionNext.setEnabled(true);
                                    actionNext.setText(R.string.next_step);
                                    showToast(baseBean.getMessage());
                                    // Passes the number and code under the keys
                                    // SetPasswordActivity reads. This activity is not finished, so
                                    // it stays beneath the next screen.
                                    startActivity(new Intent(VerifyPhoneActivity.this, SetPasswordActivity.class)
                                            .putExtra("account", etPhone.getText().toString())
                                            .putExtra("code", etCode.getText().toString()));
                                }

                                @Override
                                public void onFailure(ExceptionBean exceptionBean) {
                                    actionNext.setEnabled(true);
                                    actionNext.setText(R.string.next_step);
                                    // ExceptionConstant.statusCovert builds the toast text from
                                    // the exception bean, using this activity as the context.
                                    showToast(ExceptionConstant.statusCovert(VerifyPhoneActivity.this, exceptionBean));
                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    actionNext.setEnabled(false);
                                    actionNext.setText("正在提交");
                                    // Each button keeps its own subscription field, and onDestroy
                                    // disposes both.
                                    mDisposable = disposable;
                                }
                            });
                }
            }
        });
    }

    private void setOnGetCodeClickListener() {
        actionGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGetValidity()) {
                    HttpHandler.create(PassportService.class)
                            .isRegister(LoginHelper.getToken(), etPhone.getText().toString())
                            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                            .concatMap(new Function<BaseBean, ObservableSource<ValidityMessageBean>>() {
                                @Override
                                public ObservableSource<ValidityMessageBean> apply(BaseBean baseBean) throws Exception {
                                    // Same code-100 rule as the next-step chain, but the
                                    // substitute is a ValidityMessageBean so the stream keeps the
                                    // type that requestSmsVerificationCode returns.
                                    if (baseBean.getCode() == 100) {
                                        ValidityMessageBean notRegister = new ValidityMessageBean();
                                        notRegister.setCode(ExceptionConstant.CODE_SERVER_FAILURE);
                                        notRegister.setMessage("该手机未在平台上注册");
                                        return Observable.just(notRegister);
                                    }
                                    return HttpHandler.create(PassportService.class)
                                            .requestSmsVerificationCode(LoginHelper.getToken(), etPhone.getText().toString());
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<ValidityMessageBean>() {
                                @Override
                                public void onSuccess(ValidityMessageBean validityMessageBean) {
                                    // On server success the countdown uses the default retrieval
                                    // time and the message is shown. Otherwise the bean's data is
                                    // taken as seconds still to wait, so data 45 gives 45000 ms,
                                    // and no toast appears. In both cases the timer starts and the
                                    // button stays disabled until onFinish.
                                    if (validityMessageBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                        mTimer.setMillisInFuture(Constant.RETRIEVE_VERIFICATION_TIME);
                                        showToast(validityMessageBean.getMessage());
                                    } else {
                                        mTimer.setMillisInFuture(NullableUtil.integer(validityMessageBean.getData()) * 1000);
                                    }
                                    mTimer.start();
                                }

                                @Override
                                public void onFailure(ExceptionBean exceptionBean) {
                                    // Only a failure re-enables the button here; success leaves
                                    // that to the timer.
                                    actionGet.setEnabled(true);
                                    actionGet.setText(R.string.get_verify_code);
                                    showToast(ExceptionConstant.statusCovert(VerifyPhoneActivity.this, exceptionBean));
                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    // Disabling here blocks a second tap while the request runs,
                                    // and then the countdown keeps it blocked.
                                    mCodeDisposable = disposable;
                                    actionGet.setEnabled(false);
                                    actionGet.setText("正在获取");
                                }
                            });
                }
            }
        });
    }

    /**
     * Only the phone format is checked before asking for a code.
     */
    private boolean isGetValidity() {
        if (!ValidityUtils.isChinaPhone(etPhone.getText().toString())) {
            showToast("你的手机不合法");
            return false;
        }
        return true;
    }

    private boolean isNextValidity() {
        if (!ValidityUtils.isChinaPhone(etPhone.getText().toString())) {
            showToast("你的手机不合法");
            return false;
        }
        // etCode.length() is the length of the field's text, and whitespace counts, so only a
        // completely empty field is rejected.
        if (etCode.length() == 0) {
            showToast("验证码不能为空");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
        DisposableUtil.dispose(mCodeDisposable);
        // Cancelling the timer stops its listener from writing to the get-code button after the
        // activity is destroyed.
        mTimer.cancel();
    }

    @Override
    protected void bindView() {
        etPhone = (EditText) this.findViewById(R.id.et_phone);
        etCode = (EditText) this.findViewById(R.id.et_code);
        actionNext = (TextView) this.findViewById(R.id.tv_next_step);
        mToolbar = (FreeToolBar) this.findViewById(R.id.mToolbar);
        actionGet = (TextView) this.findViewById(R.id.tv_get_code);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_verify_phone;
    }

}
