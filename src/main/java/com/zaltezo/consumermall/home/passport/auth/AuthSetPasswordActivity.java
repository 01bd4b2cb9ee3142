/*
 * Completes a third-party sign-up by letting the user choose a password, using the
 * AuthVerifyPhoneBean that the phone verification screen puts in the intent under that class's
 * simple name. onViewCreated relies on bindView having set the widgets. It shows the bean's
 * nickname and avatar and wires the submit button. Submit validates the two password fields, then
 * sends both of them with the bean's phone and union fields to AuthService.unionRegister. A
 * success code stores the login data, reports the push registration id, opens HomeActivity and
 * finishes this screen. The register request's Disposable is kept so onDestroy can dispose it.
 */
package com.zaltezo.consumermall.home.passport.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.model.local.IMHelper;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.AuthService;
import com.zaltezo.consumermall.model.remote.PassportService;
import com.zaltezo.consumermall.model.remote.bean.LoginBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 设置密码注册
 */

public class AuthSetPasswordActivity extends GenericActivity {

    private EditText et_password;//密码

    private EditText et_affirm_password;//确认密码

    private TextView tv_affirm;//提交

    private FreeTitleBar mToolbar;

    /**
     * Holds only the unionRegister subscription; the push registration call in receiveJPushRegId
     * is not stored here.
     */
    private Disposable mDisposable;

    private String account;

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        // Null if the starting intent carries no "account" extra.
        account = getIntent().getStringExtra("account");
    }


    private ImageView iv_pic;//头像
    private TextView tv_nickname;//昵称

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mToolbar.setTitle("设置密码");

        // 第一步
        setOnNextStepClickListener();

        // The caller must put this bean under AuthVerifyPhoneBean's simple name; without it
        // callbackBean is null and the next line throws.
        AuthVerifyPhoneBean callbackBean = (AuthVerifyPhoneBean)getIntent().getSerializableExtra(AuthVerifyPhoneBean.class.getSimpleName());

        tv_nickname.setText(callbackBean.getNickname());
        GlideHelper.loadImage(this, callbackBean.getUser_img(), iv_pic);
    }

    private void setOnNextStepClickListener() {
        tv_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNextValidity()) {
                    // The bean is read from the intent again on each click rather than kept in a
                    // field, so every submit uses the same extra that onViewCreated displayed.
                    AuthVerifyPhoneBean authVerifyPhoneBean = (AuthVerifyPhoneBean) getIntent().getSerializableExtra(AuthVerifyPhoneBean.class.getSimpleName());

                    unionRegister(authVerifyPhoneBean);
                }
            }
        });
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false. For example
     * "12345" fails the first check, while "123456" and "123457" pass both length checks but fail
     * the equality check.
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

    /**
     * 三方登录之注册
     */
    public void unionRegister(AuthVerifyPhoneBean bean) {
        // Both the password and its confirmation are sent. Results are observed on the main
        // thread, so the callbacks below can show toasts and start activities directly.
        HttpHandler.create(AuthService.class)
                .unionRegister(bean.getMobile_phone(),
                        et_password.getText().toString(), et_affirm_password.getText().toString(),
                        bean.getUnion_type(), bean.getOpenid(), bean.getNickname(), bean.getUser_img(), bean.getUnionid())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(LoginBean value) {
                        // A response can arrive through onSuccess with a non-success code; then
                        // only the server message is shown and the user stays on this screen.
                        if (value.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                            bindLoginData(value);
                        } else {
                            showToast(value.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        showToast(exceptionBean.getMessage());
                    }
                });
    }



    /**
     * 绑定登录数据
     *
     * @param loginBean 登录数据
     */
    private void bindLoginData(LoginBean loginBean) {
        // receiveJPushRegId reads LoginHelper.getToken(), so it is called only after
        // LoginHelper.write has stored the new login.
        IMHelper.setIsLogin(true);
        NetUtil.write(this, loginBean);
        LoginHelper.write(this, loginBean);
        receiveJPushRegId();// 绑定极光推送唯一标识

        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes this screen from the back stack, so pressing back on the home screen
        // does not return to the password form.
        finish();
    }


    private void receiveJPushRegId(){
        System.out.println("设备id：" + JPushInterface.getRegistrationID(this));
        // The request runs without keeping its Disposable, and the callbacks below are empty, so
        // its result and any error are ignored.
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
        // Cancels an unfinished register request so its callbacks do not run against a destroyed
        // activity.
        DisposableUtil.dispose(mDisposable);
    }

    @Override
    protected void bindView() {
        et_password = (EditText) findViewById(R.id.et_password);
        et_affirm_password = (EditText) findViewById(R.id.etCode);
        tv_affirm = (TextView) findViewById(R.id.tv_affirm);
        mToolbar = (FreeTitleBar) findViewById(R.id.mToolbar);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_auth_set_password;
    }


}
