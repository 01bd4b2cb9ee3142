/*
 * Verifies a phone number by SMS before registration. The get-code view checks the number and asks
 * the server whether it is registered. Unless that reply is rewritten, it requests an SMS code and
 * then runs a countdown that keeps the view disabled. The next-step view checks the number and a
 * non-empty code, repeats the registered check, verifies the code and opens SetPasswordActivity.
 * Both chains do network work on io threads and deliver results on the main thread. Their
 * Disposables and the timer are released in onDestroy. The screen registers itself in the activity
 * manager so the password screen can remove it.
 */
package com.zaltezo.consumermall.home.passport.register;

import android.Manifest;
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
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class VerifyPhoneActivity extends GenericActivity {

    private EditText etPhone, etCode;
    private FreeToolBar mToolbar;
    private TextView actionNext, actionGet;

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        // Built before the views so that onViewCreated can attach its listener and onDestroy can
        // cancel it. The initial length is Constant.RETRIEVE_VERIFICATION_TIME, with a one-second
        // tick.
        mTimer = new CompatCountDownTimer(Constant.RETRIEVE_VERIFICATION_TIME, 1000L);
        // SetPasswordActivity removes this entry, using the same class-name key, after a
        // successful registration.
        getActivityManagerHandler().put(VerifyPhoneActivity.class.getName(), this);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mToolbar.setTitle("验证手机");
        mTimer.setOnTimeCountListener(new CompatCountDownTimer.OnTimeCountListener() {
            @Override
            public void onFinish() {
                // The get-code view is re-enabled only here or in the request's onFailure, so
                // after a code request succeeds it stays disabled for the whole countdown.
                actionGet.setEnabled(true);
                actionGet.setText(R.string.get_verify_code);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 59500 ms left shows 59, and 999 ms shows 0.
                actionGet.setText(String.format(getString(R.string.format_verification_code_count_down), (millisUntilFinished / 1000 + "")));
            }
        });
        setOnNextStepClickListener();
        setOnGetCodeClickListener();
    }

    private void setOnNextStepClickListener() {
        actionNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNextValidity()) {
                    HttpHandler.create(PassportService.class)
                            .isRegister(LoginHelper.getToken(), etPhone.getText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .concatMap(new Function<BaseBean, ObservableSource<BaseBean>>() {
                                @Override
                                public ObservableSource<BaseBean> apply(BaseBean baseBean) throws Exception {
                                    // A success code from the first call is replaced by a new bean
                                    // with CODE_SERVER_FAILURE and the server's message, so the
                                    // code check is not sent. Any other code leads to the
                                    // checkSmsVerificationCode call instead.
                                    if (baseBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS){
                                        BaseBean bean = new BaseBean();
                                        bean.setCode(ExceptionConstant.CODE_SERVER_FAILURE);
                                        bean.setMessage(baseBean.getMessage());
                                        return Observable.just(bean);
                                    }else
                                    return HttpHandler.create(PassportService.class).checkSmsVerificationCode(LoginHelper.getToken(), etPhone.getText().toString(), etCode.getText().toString());
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean bean) {
                                    actionNext.setEnabled(true);
                                    actionNext.setText(R.string.next_step);
                                    showToast(bean.getMessage());
                                    // Passes on the number and code that are in the fields at this
                                    // moment. SetPasswordActivity reads the number as "account".
                                    startActivity(new Intent(VerifyPhoneActivity.this, SetPasswordActivity.class)
                                            .putExtra("account", etPhone.getText().toString())
                                            .putExtra("code", etCode.getText().toString()));
                                }

                                @Override
                                public void onFailure(ExceptionBean bean) {
                                    actionNext.setEnabled(true);
                                    actionNext.setText(R.string.next_step);
                                    // Errors are turned into display text by
                                    // ExceptionConstant.statusCovert rather than shown as the raw
                                    // message.
                                    showToast(ExceptionConstant.statusCovert(VerifyPhoneActivity.this, bean));
                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    // Stays disabled until a result arrives, so repeated taps
                                    // cannot start parallel checks.
                                    actionNext.setEnabled(false);
                                    actionNext.setText("正在提交");
                                    mDisposable = disposable;
                                }
                            });
                }
            }
        });
    }

    private CompatCountDownTimer mTimer;

    private void setOnGetCodeClickListener() {
        actionGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // aBoolean, the grant result, is not read, so the phone check and the request
                // follow whenever a result is emitted.
                new RxPermissions(VerifyPhoneActivity.this)
                        .request(Manifest.permission.INTERNET)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // Only the number is checked here, so the code field may be empty.
                                if (isGetValidity()) {
                                    HttpHandler.create(PassportService.class)
                                            .isRegister(LoginHelper.getToken(), etPhone.getText().toString())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io())
                                            .concatMap(new Function<BaseBean, ObservableSource<ValidityMessageBean>>() {
                                                @Override
                                                public ObservableSource<ValidityMessageBean> apply(BaseBean baseBean) throws Exception {
                                                    // The same rewrite as in the next-step chain: a
                                                    // success code from isRegister yields a
                                                    // ValidityMessageBean with CODE_SERVER_FAILURE, the
                                                    // server's message and no data set here, and no SMS
                                                    // is requested.
                                                    if (baseBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS){
                                                        ValidityMessageBean bean = new ValidityMessageBean();
                                                        bean.setCode(ExceptionConstant.CODE_SERVER_FAILURE);
                                                        bean.setMessage(baseBean.getMessage());
                                                        return Observable.just(bean);
                                                    }else
                                                    return HttpHandler.create(PassportService.class)
                                                            .requestSmsVerificationCode(LoginHelper.getToken(), etPhone.getText().toString());
                                                }
                                            })
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new TaskObserver<ValidityMessageBean>() {
                                                @Override
                                                public void onSuccess(ValidityMessageBean bean) {
                                                    // A success code restarts the full countdown and
                                                    // shows the message. Any other code takes the
                                                    // countdown length from the bean's data in seconds,
                                                    // so data 45 gives 45000 ms. In both cases the timer
                                                    // starts and the view stays disabled until onFinish.
                                                    if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                                        mTimer.setMillisInFuture(Constant.RETRIEVE_VERIFICATION_TIME);
                                                        showToast(bean.getMessage());
                                                    } else {
                                                        mTimer.setMillisInFuture(NullableUtil.integer(bean.getData()) * 1000);
                                                    }
                                                    mTimer.start();
                                                }

                                                @Override
                                                public void onFailure(ExceptionBean bean) {
                                                    // On failure no countdown runs, so the view is
                                                    // restored here instead.
                                                    actionGet.setEnabled(true);
                                                    actionGet.setText(R.string.get_verify_code);
                                                    showToast(ExceptionConstant.statusCovert(VerifyPhoneActivity.this, bean));
                                                }

                                                @Override
                                                public void onSubscribe(Disposable disposable) {
                                                    // Kept apart from the next-step request so both are
                                                    // disposed in onDestroy.
                                                    mCodeDisposable = disposable;
                                                    actionGet.setEnabled(false);
                                                    actionGet.setText("正在获取");
                                                }
                                            });
                                }
                            }
                        });
            }
        });
    }

    /**
     * The gate for requesting a code passes only when ValidityUtils.isChinaPhone accepts the phone
     * text.
     */
    private boolean isGetValidity() {
        if (!ValidityUtils.isChinaPhone(etPhone.getText().toString())) {
            showToast("你的手机不合法");
            return false;
        }
        return true;
    }

    /**
     * The gate for the next step requires the phone to pass isChinaPhone and the code field to
     * hold at least one character. The phone is checked first, so an invalid phone with an empty
     * code shows only the phone toast.
     */
    private boolean isNextValidity() {
        if (!ValidityUtils.isChinaPhone(etPhone.getText().toString())) {
            showToast("你的手机不合法");
            return false;
        }
        if (etCode.length() == 0) {
            showToast("验证码不能为空");
            return false;
        }
        return true;
    }

    private Disposable mDisposable;
    private Disposable mCodeDisposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both requests stops their callbacks from reaching this destroyed screen, and
        // cancelling the timer stops ticks that would write to actionGet.
        DisposableUtil.dispose(mDisposable);
        DisposableUtil.dispose(mCodeDisposable);
        mTimer.cancel();
    }

    @Override
    protected void bindView() {
        // bindView fills these fields, and onViewCreated and the listeners it sets rely on them
        // being non-null.
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        actionNext = (TextView) findViewById(R.id.tv_next_step);
        mToolbar = (FreeToolBar) findViewById(R.id.mToolbar);
        actionGet = (TextView) findViewById(R.id.tv_get_code);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_verify_phone;
    }
}
