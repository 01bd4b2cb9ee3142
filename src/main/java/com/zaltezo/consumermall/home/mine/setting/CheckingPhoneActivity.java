/*
 * Verifies the logged-in user with an SMS code sent to their cached phone number, then opens
 * either the change-password or the change-phone screen. The intent's "action" extra, read in
 * onCreateViewBefore, picks both the mode string sent to checkIdentity and the screen opened after
 * a successful check. Tapping the get button requests a code and starts a countdown timer that
 * re-enables the button when it ends. Typing into the code field enables the next-step button once
 * four characters are entered. Both requests run on the IO scheduler, deliver results on the main
 * thread, and store their subscription so onDestroy can dispose it and cancel the timer.
 */
package com.zaltezo.consumermall.home.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.zaltezo.consumermall.util.SimpleTextWatcher;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CheckingPhoneActivity extends GenericActivity {

    /**
     * 修改登录密码
     */
    public static final int ACTION_PASSWORD = 1;
    /**
     * 修改手机号码
     */
    public static final int ACTION_PHONE = 3;

    private TextView actionConfirm;
    private TextView actionGet;
    private EditText etCode;
    private FreeTitleBar mTitleBar;
    private TextView tvPhone;

    /**
     * Countdown shared by both outcomes of the code request; its duration is reset before each
     * start, and its listener, set in onViewCreated, drives the get button's label and enabled
     * state.
     */
    private CompatCountDownTimer mTimer;
    /**
     * Holds the subscription of whichever request was started last, so onDestroy can dispose it.
     */
    private Disposable mDisposable;

    private String phone;
    private int action;
    /**
     * Sent as the mode argument of checkIdentity. Action 1 gives "1" and action 3 gives "3", while
     * any other action, such as 2, keeps the default "1".
     */
    private String mode = "1";

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        // Read once when the screen is created, so later changes to the cached login data are not
        // picked up by this screen.
        phone = LoginHelper.getLoginBean().getMobile_phone();
        // A missing extra falls back to the password flow.
        action = getIntent().getIntExtra("action", ACTION_PASSWORD);
        mTimer = new CompatCountDownTimer(Constant.RETRIEVE_VERIFICATION_TIME, 1000);
        if (action == ACTION_PASSWORD) {
            mode = String.valueOf(ACTION_PASSWORD);
        } else if (action == ACTION_PHONE) {
            mode = String.valueOf(ACTION_PHONE);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.phone_to_chang);
        tvPhone.setText(String.format("手机号:%s", phone));
        actionConfirm.setEnabled(false);
        mTimer.setOnTimeCountListener(new CompatCountDownTimer.OnTimeCountListener() {
            @Override
            public void onFinish() {
                actionGet.setEnabled(true);
                actionGet.setText(R.string.get_verify_code);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated: 59500 ms remaining shows as 59.
                actionGet.setText(String.format(getString(R.string.format_verification_code_count_down), millisUntilFinished / 1000 + ""));
            }
        });
        etCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit, so deleting back below four characters disables the
                // button again.
                actionConfirm.setEnabled(isConfirmEnable());
            }
        });
        setOnGetClickListener();
        setOnCompleteClickListener();
    }

    private void setOnGetClickListener() {
        actionGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so repeated taps cannot ask for several codes; only
                // onFailure or the timer's onFinish turns it back on.
                actionGet.setEnabled(false);

                HttpHandler.create(PassportService.class)
                        .requestSmsVerificationCode(LoginHelper.getToken(), phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<ValidityMessageBean>() {
                            @Override
                            public void onSuccess(ValidityMessageBean messageBean) {
                                // On success the standard wait is used. Otherwise the server's
                                // data is taken as seconds still to wait, so a value of 45 becomes
                                // 45000 ms, and no toast is shown.
                                if (messageBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                    mTimer.setMillisInFuture(Constant.RETRIEVE_VERIFICATION_TIME);
                                    showToast(messageBean.getMessage());
                                } else {
                                    mTimer.setMillisInFuture(NullableUtil.integer(messageBean.getData()) * 1000);
                                }
                                // Started on both branches, so the button stays disabled until the
                                // chosen duration runs out.
                                mTimer.start();
                            }

                            @Override
                            public void onFailure(ExceptionBean e) {
                                actionGet.setEnabled(true);
                                showToast(ExceptionConstant.statusCovert(CheckingPhoneActivity.this, e));
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                            }
                        });
            }
        });
    }

    private void setOnCompleteClickListener() {
        findViewById(R.id.action_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the typed code with the user id, phone and mode. The only guard on the
                // code is the button's enabled state, which needs four or more characters.
                HttpHandler.create(PassportService.class)
                        .checkIdentity(LoginHelper.getToken(), LoginHelper.getLoginBean().getId(), phone, mode, etCode.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean baseBean) {
                                showToast(baseBean.getMessage());
                                // Registers this activity under its class name in the activity
                                // manager handler before the next screen opens; this activity is
                                // not finished here.
                                getActivityManagerHandler().put(CheckingPhoneActivity.class.getName(), CheckingPhoneActivity.this);
                                // Any action other than the two constants shows the toast but
                                // opens nothing.
                                if (action == ACTION_PASSWORD) {
                                    startActivity(new Intent(CheckingPhoneActivity.this, ChangePasswordActivity.class));
                                } else if (action == ACTION_PHONE) {
                                    startActivity(new Intent(CheckingPhoneActivity.this, ChangePhoneActivity.class));
                                }
                            }

                            @Override
                            public void onFailure(ExceptionBean e) {
                                showToast(ExceptionConstant.statusCovert(CheckingPhoneActivity.this, e));
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                            }
                        });
            }
        });
    }

    private boolean isConfirmEnable() {
        // Only the length is checked, not whether the characters are digits: "123" keeps next step
        // disabled and "1234" enables it.
        return etCode.getText().toString().length() >= 4;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that the tick and finish callbacks no longer update views after the
        // activity is gone.
        mTimer.cancel();
        DisposableUtil.dispose(mDisposable);
    }

    @Override
    protected void bindView() {
        mTitleBar = (FreeTitleBar) findViewById(R.id.mTitleBar);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        actionGet = (TextView) findViewById(R.id.action_get);
        actionConfirm = (TextView) findViewById(R.id.action_next_step);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_checking_phone;
    }
}
