/*
 * Handles BaseBean replies on behalf of a screen held by a weak reference. Success codes reach
 * onSuccess and other codes reach onFailure. The exception is a token-expiration code while login
 * is required: it instead shows a toast, opens LoginActivity from the host Activity or Fragment,
 * and clears the in-memory login info. The login screen's result returns through the subclass's
 * loginSuccess or loginFailure, not onFailure. Errors call onFailure then onStop, and completion
 * calls onStop.
 */
package com.zaltezo.consumermall.net;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.dalmemex.intent.IntentRouter;
import com.dalmemex.intent.ResultObserver;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumerstore.R;

import io.reactivex.Observer;

import java.lang.ref.WeakReference;

/**
 * Description:当Observer订阅BaseBean类型Observable时使用
 *
 */

public abstract class QHTaskObserver<T extends BaseBean, Host>
        implements Observer<T>, TaskCallback<T>, LoginCallBack {
    /**
     * When false, an expiration code is passed to onFailure like any other error code.
     */
    private boolean isNeedLogin = true;
    /**
     * Weak, so a pending request does not keep a closed screen reachable; if the host is gone, an
     * expiration code triggers neither onFailure nor the login prompt.
     */
    private WeakReference<Host> mHost;

    /**
     * 默认(需要登陆)
     *
     * @param host
     */
    public QHTaskObserver(Host host) {
        this.mHost = new WeakReference<Host>(host);
        this.isNeedLogin = true;
    }

    /**
     * 自定义是否需要登陆
     *
     * @param host
     * @param isNeedLogin
     */
    public QHTaskObserver(Host host, boolean isNeedLogin) {
        this.mHost = new WeakReference<Host>(host);
        this.isNeedLogin = isNeedLogin;
    }

    @Override
    public void onNext(T value) {
        if (ExceptionConstant.isSuccessCode(value.getCode())) {
            onSuccess(value);
        } else {
            //需要登录时跳转到登录页
            if (isNeedLogin && value.getCode() == ExceptionConstant.CODE_TOKEN_EXPIRATION) {
                Host host = mHost.get();
                if (host != null) {
                    // A host that is neither an Activity nor a support Fragment opens no login
                    // screen, but the login info below is still cleared.
                    if (host instanceof Activity) {
                        startLoginActivity((Activity) host, value.getMessage());
                    } else if (host instanceof Fragment) {
                        startLoginActivity((Fragment) host, value.getMessage());
                    }
                    // Clearing happens after the prompt starts, so the toast check inside
                    // startLoginActivity still sees the old login state and shows the server's
                    // message.
                    if (LoginHelper.isLogin()) {
                        LoginHelper.clearLoginInfoInMemory();
                    }
                }
            } else {
                onFailure(ExceptionConstant.build(value));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onFailure(ExceptionConstant.build(e));
        onStop();
    }

    @Override
    public void onComplete() {
        onStop();
    }

    @Override
    public void onStop() {

    }

    private void startLoginActivity(Activity activity, String message) {
        // A logged-in user whose token expired sees the server message; a user who was not logged
        // in sees the generic please-login text.
        if (LoginHelper.isLogin()) {
            ToastUtil.showToast(activity, message);
        } else {
            ToastUtil.showToast(activity,
                    activity.getString(R.string.msg_please_login));
        }
        // Any result other than RESULT_CODE_LOGIN_SUCCESS, including cancel or back, is reported
        // as loginFailure with RESULT_CODE_LOGIN_CANCEL.
        IntentRouter.execute(activity, new Intent(activity, LoginActivity.class), new ResultObserver
                () {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                if (resultCode == LoginActivity.RESULT_CODE_LOGIN_SUCCESS) {
                    loginSuccess();
                } else {
                    loginFailure(LoginActivity.RESULT_CODE_LOGIN_CANCEL);
                }
            }
        });
    }

    /**
     * @param fragment
     */
    private void startLoginActivity(Fragment fragment, String message) {
        // A detached fragment has no Context for the toast or the Intent, so this throws from
        // inside onNext.
        if (fragment.getActivity() == null) {
            throw new IllegalStateException("You cannot start a load on a fragment before it is " +
                    "attached");
        }
        if (LoginHelper.isLogin()) {
            ToastUtil.showToast(fragment.getActivity(), message);
        } else {
            ToastUtil.showToast(fragment.getActivity(),
                    fragment.getString(R.string.msg_please_login));
        }
        IntentRouter.execute(fragment,
                new Intent(fragment.getActivity(), LoginActivity.class), new ResultObserver() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        if (resultCode == LoginActivity.RESULT_CODE_LOGIN_SUCCESS) {
                            loginSuccess();
                        } else {
                            loginFailure(LoginActivity.RESULT_CODE_LOGIN_CANCEL);
                        }
                    }
                });
    }
}
