/*
 * Settings screen that loads the user's profile to show the bound phone and whether a payment
 * password is set. It links to the password, phone and payment-password screens and offers cache
 * clearing, an update check and logout. userBean is the shared state: it is filled by getUserInfo
 * in onCreateViewCompleted and again in onActivityResult after a child returns Constant.RESULT_OK,
 * and it must be non-null before the payment-password screen opens. Each successful profile load
 * also writes the server's phone number into the stored login data. Cache size is computed once in
 * the background, and only a returned value unlocks clear-cache.
 */
package com.zaltezo.consumermall.home.mine.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.MyApp;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.LoginBean;
import com.zaltezo.consumermall.model.remote.bean.UserBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.CacheUtil;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.dialog.AlertDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class SettingActivity extends GenericActivity {

    private TextView tvBindingPhone;
    private FreeTitleBar fFreetitlebar;

    /**
     * Holds only the latest profile request. The cache tasks never store their subscriptions, so
     * onDestroy disposes profile loads only.
     */
    private Disposable mDisposable;
    /**
     * Null until a profile load succeeds and reset to null when a reload starts; the
     * payment-password click checks it.
     */
    private UserBean userBean;
    private TextView tvPayPasswordStatus;
    private TextView tvChangePhone;
    /**
     * Set to true once the background cache-size computation returns a value, and stays false if
     * that computation throws.
     */
    private boolean enableClearCache = false;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle(R.string.setting);
        fFreetitlebar.setBackgroundResource(R.color.white);
        setOnChangePasswordClickListener();
        setOnBindingPhoneClickListener();
        setOnClearBufferClickListener();
        setOnCheckUpdateClickListener();
        setOnExitLogClickListener();
        setPayPasswordClickListener();
    }

    @Override
    protected void onCreateViewCompleted() {
        HttpHandler.create(MineService.class)
                .getUserInfo(LoginHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<UserBean>() {
                    @Override
                    public void onSuccess(UserBean t) {
                        userBean = t;
                        LoginBean loginBean = LoginHelper.getLoginBean();
                        // Keeps the stored login data's phone in step with the server profile;
                        // CheckingPhoneActivity reads its number from that stored data.
                        loginBean.setMobile_phone(t.getMobilePhone());
                        LoginHelper.write(SettingActivity.this, loginBean);
                        tvBindingPhone.setText(loginBean.getMobile_phone());
                        // The change-phone link is made visible only after the phone number is
                        // known.
                        tvChangePhone.setVisibility(View.VISIBLE);

                        // The server's flag is converted to a boolean, which then picks both the
                        // status label and its text color.
                        boolean hasPayPassword = ServerFiled.convertBoolean(t.getHasPayPassword());
                        tvPayPasswordStatus.setText(hasPayPassword ? "(已设置)" : "(未设置)");
                        tvPayPasswordStatus.setTextColor(Color.parseColor(hasPayPassword ? "#1B8D1B" : "#FE0000"));
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        showToast(ExceptionConstant.statusCovert(SettingActivity.this, e));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });

        // The size string is never displayed. A returned value only sets enableClearCache, and the
        // empty onError leaves clearing disabled.
        Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return CacheUtil.getCacheSize(SettingActivity.this);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        enableClearCache = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void setOnCheckUpdateClickListener() {
        findViewById(R.id.ll_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed up-to-date message without any network request.
                ToastUtil.showToast(SettingActivity.this, R.string.msg_app_most_recent_version);
            }
        });
    }

    private void setPayPasswordClickListener() {
        findViewById(R.id.ll_pay_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the first profile load succeeds, or during a reload started by
                // onActivityResult, do nothing.
                if (userBean != null) {
                    boolean hasPayPassword = ServerFiled.convertBoolean(userBean.getHasPayPassword());
                    Intent intent = new Intent(SettingActivity.this, SetPayPasswordActivity.class);
                    intent.putExtra("hasPayPassword", hasPayPassword);
                    // Request code 0 is not examined in onActivityResult; only the result code
                    // matters there.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void setOnClearBufferClickListener() {
        findViewById(R.id.ll_clear_buffer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the cache-size task has returned, taps are ignored without any feedback.
                if (enableClearCache) {
                    Observable.fromCallable(new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    // Runs on the IO scheduler; the Boolean result is delivered to
                                    // the main thread for the toast.
                                    return CacheUtil.clearCache(SettingActivity.this);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(Boolean success) {
                                    // A false result and a thrown error lead to the same failure
                                    // toast.
                                    if (success) {
                                        showToast("清除缓存成功");
                                    } else {
                                        showToast("清除缓存失败");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showToast("清除缓存失败");
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }

            }
        });
    }

    private void setOnBindingPhoneClickListener() {
        // The change-phone link opens ChangePhoneActivity directly; this screen does not route
        // through CheckingPhoneActivity.
        findViewById(R.id.tv_change_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, ChangePhoneActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setOnChangePasswordClickListener() {
        findViewById(R.id.ll_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setOnExitLogClickListener() {
        findViewById(R.id.tv_exit_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout needs confirmation; the negative button only dismisses the dialog.
                new AlertDialog(SettingActivity.this)
                        .builder()
                        .setMsg("确定要退出登录吗？")
                        .setPositiveButton("确认退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Login info is cleared before the login screen starts, so that
                                // screen opens logged out, with TYPE_LOGIN_OUT as its action type.
                                LoginHelper.clearLoginInfo(SettingActivity.this);
                                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                                intent.putExtra("actionType", LoginActivity.TYPE_LOGIN_OUT);
                                startActivity(intent);
                                // After the login screen is started, MyApp.finishActivity is
                                // called and this screen finishes itself.
                                MyApp.finishActivity();
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK triggers a reload, but SetPayPasswordActivity is the only
        // screen this activity starts for a result.
        if (resultCode == Constant.RESULT_OK) {
            HttpHandler.create(MineService.class)
                    .getUserInfo(LoginHelper.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<UserBean>() {
                        @Override
                        public void onSuccess(UserBean t) {
                            userBean = t;
                            LoginBean loginBean = LoginHelper.getLoginBean();
                            loginBean.setMobile_phone(t.getMobilePhone());
                            LoginHelper.write(SettingActivity.this, loginBean);
                            tvBindingPhone.setText(loginBean.getMobile_phone());
                            tvChangePhone.setVisibility(View.VISIBLE);

                            boolean hasPayPassword = ServerFiled.convertBoolean(t.getHasPayPassword());
                            tvPayPasswordStatus.setText(hasPayPassword ? "(已设置)" : "(未设置)");
                            tvPayPasswordStatus.setTextColor(Color.parseColor(hasPayPassword ? "#1B8D1B" : "#FE0000"));
                        }

                        @Override
                        public void onFailure(ExceptionBean e) {
                            showToast(ExceptionConstant.statusCovert(SettingActivity.this, e));
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                            // userBean is cleared as soon as the reload subscribes, so
                            // payment-password taps wait for fresh data; a failed reload leaves it
                            // null.
                            userBean = null;
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposes the latest profile request so its callbacks no longer update this activity's
        // views.
        DisposableUtil.dispose(mDisposable);
    }

    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_freetoolbar);
        tvBindingPhone = (TextView) findViewById(R.id.tv_binding_phone);
        tvChangePhone = (TextView) findViewById(R.id.tv_change_phone);
        tvPayPasswordStatus = (TextView) findViewById(R.id.tv_pay_password_status);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_setting;
    }
}
