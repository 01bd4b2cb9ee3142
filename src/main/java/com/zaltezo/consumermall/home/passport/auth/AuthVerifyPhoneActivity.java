/*
 * Verifies a phone number for a third-party login whose profile arrives in the intent as an
 * AuthCallBackBean. Requesting an SMS code disables the get-code button and starts a countdown
 * timer, and the button is enabled again when the timer finishes. The next step sends the phone,
 * the code and the bean's union fields to AuthService.unionLogin, and the raw JSON reply decides
 * the branch. Code 100 packs the "data" object into an AuthVerifyPhoneBean and opens
 * AuthSetPasswordActivity. A success code stores the login, reports the push registration id and
 * opens HomeActivity. onDestroy disposes the SMS request and cancels the timer.
 */
package com.zaltezo.consumermall.home.passport.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltezo.common.util.ValidityUtils;
import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.model.local.IMHelper;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.AuthService;
import com.zaltezo.consumermall.model.remote.PassportService;
import com.zaltezo.consumermall.model.remote.bean.AuthCallBackBean;
import com.zaltezo.consumermall.model.remote.bean.LoginBean;
import com.zaltezo.consumermall.model.remote.bean.ValidityMessageBean;
import com.zaltezo.consumermall.net.AuthTaskObserver;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.CompatCountDownTimer;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.view.FreeToolBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 验证手机
 */

public class AuthVerifyPhoneActivity extends GenericActivity {

    /**
     * Log tag passed to Logger.d for the callback bean and the login JSON.
     */
    private static final String TAG = "AuthVerifyPhoneActivity";

    private EditText etPhone;

    private EditText etCode;

    private TextView actionNext;

    private TextView actionGet;

    private FreeToolBar mToolbar;

    /**
     * Holds only the latest SMS code subscription; the unionLogin and push registration
     * subscriptions are not kept.
     */
    private Disposable mDisposable;

    /**
     * Created before the views exist; its listener is attached in onViewCreated, and each
     * successful or rejected SMS request sets its length and starts it.
     */
    private CompatCountDownTimer mTimer;


    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        // Default countdown of Constant.RETRIEVE_VERIFICATION_TIME milliseconds, ticking once per
        // 1000 ms.
        mTimer = new CompatCountDownTimer(Constant.RETRIEVE_VERIFICATION_TIME, 1000);
        getActivityManagerHandler().put(AuthVerifyPhoneActivity.class.getName(), this);
    }


    private ImageView iv_pic;//头像
    private TextView tv_nickname;//昵称

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mToolbar.setTitle("验证手机");

        mTimer.setOnTimeCountListener(new CompatCountDownTimer.OnTimeCountListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns milliseconds into whole seconds. For example, 59400 ms
                // left shows 59.
                actionGet.setText(String.format(getString(R.string.format_verification_code_count_down), millisUntilFinished / 1000 + ""));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button becomes clickable again with its original
                // label.
                actionGet.setEnabled(true);
                actionGet.setText(R.string.get_verify_code);
            }
        });

        // 第一步
        setOnNextStepClickListener();

        // 获取验证码
        setOnGetCodeClickListener();

        // The intent must carry this bean under AuthCallBackBean's simple name; if it is missing,
        // callbackBean is null and the log call throws.
        AuthCallBackBean callbackBean = (AuthCallBackBean)getIntent().getSerializableExtra(AuthCallBackBean.class.getSimpleName());
        Logger.d(TAG, callbackBean.toString());

        GlideHelper.loadImage(this, callbackBean.getUser_img(), iv_pic);
        tv_nickname.setText(callbackBean.getNickname());
    }

    private void setOnNextStepClickListener() {
        actionNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNextValidity()) {
                    AuthCallBackBean callbackBean = (AuthCallBackBean)getIntent().getSerializableExtra(AuthCallBackBean.class.getSimpleName());

                    unionLogin(callbackBean);

                }
            }
        });
    }

    private void setOnGetCodeClickListener() {
        actionGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An invalid phone number only shows a toast; no request is sent and the button
                // state does not change.
                if (!isGetValidity()) {
                    return;
                }

                HttpHandler.create(PassportService.class)
                        .requestSmsVerificationCode(LoginHelper.getToken(), etPhone.getText().toString())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<ValidityMessageBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                                // Disabling the button as soon as the request is subscribed stops
                                // repeated taps from starting a second request before the reply.
                                actionGet.setEnabled(false);
                                actionGet.setText("正在获取");
                            }

                            @Override
                            public void onSuccess(ValidityMessageBean value) {
                                if (value.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                    // On success the countdown uses the full default length.
                                    mTimer.setMillisInFuture(Constant.RETRIEVE_VERIFICATION_TIME);
                                    showToast(value.getMessage());
                                } else {
                                    // On a rejected request, the server's "data" is taken as the
                                    // seconds to wait. For example, 45 gives a 45000 ms countdown.
                                    mTimer.setMillisInFuture(NullableUtil.integer(value.getData()) * 1000);
                                }
                                // Started in both branches, so the button stays disabled until
                                // onFinish; only onFailure enables it at once.
                                mTimer.start();
                            }

                            @Override
                            public void onFailure(ExceptionBean exceptionBean) {
                                actionGet.setEnabled(true);
                                actionGet.setText(R.string.get_verify_code);
                                showToast(ExceptionConstant.statusCovert(AuthVerifyPhoneActivity.this, exceptionBean));
                            }
                        });
            }
        });
    }

    private boolean isGetValidity() {
         if (!ValidityUtils.isChinaPhone(etPhone.getText().toString())) {
            showToast("你的手机不合法");
            return false;
        }
        return true;
    }

    /**
     * Requires a valid phone number and a non-empty code; the code's length and format are not
     * checked here.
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

    /**
     * 三方登录
     */
    public void unionLogin(AuthCallBackBean bean) {
        // Uses AuthTaskObserver over a raw JsonObject so the reply's "code" can be read before
        // choosing which bean type "data" is parsed into.
        HttpHandler.create(AuthService.class)
                .unionLogin(etPhone.getText().toString(), etCode.getText().toString(), bean.getUnion_type(), bean.getOpenid(), bean.getNickname(), bean.getUser_img(), bean.getUnionid())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AuthTaskObserver<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        Logger.d(TAG, jsonObject.toString());

                        // toString gives the JSON text of the value. A numeric 100 becomes "100"
                        // and then 100, so "code" must be a JSON number for Integer.valueOf to
                        // parse it.
                        int code = Integer.valueOf(jsonObject.get("code").toString());

                        Logger.d(TAG , "json:" + jsonObject.toString());
                        // Every non-success code, including 100, shows the "extra" text before the
                        // branch below, so "extra" must be a string value.
                        if (code != ExceptionConstant.CODE_SERVER_SUCCESS) {
                            showToast(jsonObject.get("extra").getAsString());
                        }

                        // Code 100 opens the password screen without finishing this one. Any code
                        // other than 100 or the success code gets only the toast above.
                        if (code == 100) {
                            // The server's "code" and "extra" are copied into the bean, because
                            // "data" holds only the profile fields.
                            AuthVerifyPhoneBean authVerifyPhoneBean = new Gson().fromJson(jsonObject.get("data").toString(), AuthVerifyPhoneBean.class);

                            authVerifyPhoneBean.setCode(code);
                            authVerifyPhoneBean.setMessage(jsonObject.get("extra").getAsString());


                            Intent intent = new Intent(AuthVerifyPhoneActivity.this, AuthSetPasswordActivity.class);
                            intent.putExtra(AuthVerifyPhoneBean.class.getSimpleName(), authVerifyPhoneBean);
                            startActivity(intent);

                        } else if (code == ExceptionConstant.CODE_SERVER_SUCCESS) {
                            // The success reply's "data" is parsed as LoginBean, and its code and
                            // message come from the outer object.
                            LoginBean loginBean = new Gson().fromJson(jsonObject.get("data").toString(), LoginBean.class);

                            loginBean.setCode(code);
                            loginBean.setMessage(jsonObject.get("extra").getAsString());
                            bindLoginData(loginBean);
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // Failures with code 400 show the server message, and all others show the converted status.
                        if (exceptionBean.getCode() == ExceptionConstant.CODE_SERVER_FAILURE) {
                            showToast(exceptionBean.getMessage());
                        } else {
                            showToast(ExceptionConstant.statusCovert(AuthVerifyPhoneActivity.this, exceptionBean));
                        }
                    }
                });
    }

    /**
     * 绑定登录数据
     *
     * @param loginBean 登录数据
     */
    private void bindLoginData(LoginBean loginBean) {
        // receiveJPushRegId reads LoginHelper.getToken(), so it is called after LoginHelper.write
        // has stored the new login.
        IMHelper.setIsLogin(true);
        NetUtil.write(this, loginBean);
        LoginHelper.write(this, loginBean);
        receiveJPushRegId();// 绑定极光推送唯一标识
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing drops this verification screen, so pressing back on the home screen does not
        // return to it.
        finish();
    }


    private void receiveJPushRegId(){
        System.out.println("设备id：" + JPushInterface.getRegistrationID(this));
        // The request runs without keeping its Disposable, and the callbacks are empty, so its
        // result and any error are ignored.
        HttpHandler.create(PassportService.class)
                .receiveJPushRegId(LoginHelper.getToken(), JPushInterface.getRegistrationID(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BaseBean value) {

                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {

                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only a pending SMS request; a unionLogin request still in flight is not disposed
        // here.
        DisposableUtil.dispose(mDisposable);
        // Cancelling stops further ticks, so onTick and onFinish no longer update actionGet after
        // the activity is destroyed.
        mTimer.cancel();
    }

    @Override
    protected void bindView() {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        actionNext = (TextView) findViewById(R.id.tv_next_step);
        mToolbar = (FreeToolBar) findViewById(R.id.mToolbar);
        actionGet = (TextView) findViewById(R.id.tv_get_code);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_auth_verify_phone;
    }


}
