/*
 * Runs the sign-in screen: password login through PassportService, and QQ or WeChat login through
 * the social SDK, with both paths ending in bindLoginData. Password login checks the agreement box
 * and isValidity, then posts the account and password. A successful LoginBean is saved, the push
 * registration id is uploaded, and the screen routes onward. Third-party login first authorizes,
 * then fetches profile data, which callBack posts to AuthService; success also ends in
 * bindLoginData, while code 100 opens phone binding. The actionType extra, read in
 * onCreateViewBefore, decides where success, the back key and toolbar back lead, and an optional
 * className extra overrides success routing.
 */
package com.zaltezo.consumermall.home.passport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltezo.consumermall.MyApp;
import com.zaltezo.consumermall.auth.TestActivity;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.HomeBottomNavigate;
import com.zaltezo.consumermall.home.passport.auth.AuthVerifyPhoneActivity;
import com.zaltezo.consumermall.home.passport.register.VerifyPhoneActivity;
import com.zaltezo.consumermall.model.local.IMHelper;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.AuthService;
import com.zaltezo.consumermall.model.remote.PassportService;
import com.zaltezo.consumermall.model.remote.bean.AuthCallBackBean;
import com.zaltezo.consumermall.model.remote.bean.LoginBean;
import com.zaltezo.consumermall.net.AuthTaskObserver;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Views are looked up in bindView and wired in onViewCreated; mShareAPI and the two UMAuthListener
 * fields are shared by the third-party login path.
 */
public class LoginActivity extends GenericActivity {

    private static final String TAG = "LoginActivity";

    private EditText etAccount;
    private EditText etPassword;
    private FreeTitleBar mToolbar;
    private TextView actionLogin;
    private TextView tv_retrieve;
    private TextView tv_register;
    private ImageView ic_qq_login;
    private ImageView tv_wechat_login;
    private ImageView ic_microblog_login;
    private CheckBox cbx_login;
    private ImageView ic_close_use;
    private ImageView ic_close_password;
    private ImageView iv_logo;
    private TextView tv_member;
    private TextView tv_agreement;
    private TextView tv_yinshi;

    /**
     * 登录页的打开方式，由 intent 的 actionType 传入
     */
    public static final int TYPE_GENERIC = 0;//登录成功后进入首页
    public static final int TYPE_TMP = 1;//登录后返回结果给调用方
    public static final int TYPE_LOGIN_OUT = 2;//退出登录后打开

    public static final int RESULT_CODE_LOGIN_SUCCESS = 400;
    public static final int RESULT_CODE_LOGIN_CANCEL = 200;

    /**
     * Defaults to TYPE_GENERIC when the intent carries no actionType extra; it is read once in
     * onCreateViewBefore and then checked by the toolbar back listener, onBackPressed, onKeyDown
     * and bindLoginData.
     */
    private int actionType = TYPE_GENERIC;

    /**
     * Set from the isRestart extra; when true, the activity manager's restart is called with this
     * screen.
     */
    private boolean isRestart;

    /**
     * Holds the handle of the password-login request only, captured in onSubscribe so onDestroy
     * can dispose it if the screen closes mid-request.
     */
    private Disposable loginDisposable;

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        //将Login添加到Map中
        getActivityManagerHandler().put("Login", this);

        // A value other than the three TYPE_ constants matches no actionType branch: back just
        // finishes, and a successful login without className neither navigates nor finishes.
        actionType = getIntent().getIntExtra("actionType", TYPE_GENERIC);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The views used here are assigned in bindView, so this relies on the base class calling
        // bindView first.
        mToolbar.setTitle("登录");
        //创建友盟分享接口实例
        mShareAPI = UMShareAPI.get(this);
        // mShareAPI is assigned above, before any click listener can use it for QQ or WeChat
        // authorization.
        isRestart = getIntent().getBooleanExtra("isRestart", false);
        if (isRestart) {
            getActivityManagerHandler().restart(this);
        }


        // Toolbar back mirrors onBackPressed: TYPE_TMP reports a cancel result (200),
        // TYPE_LOGIN_OUT reopens HomeActivity on INDEX_HOME, and every type then finishes.
        mToolbar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionType == TYPE_TMP) {
                    setResult(RESULT_CODE_LOGIN_CANCEL);
                } else if (actionType == TYPE_LOGIN_OUT) {
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    intent.putExtra("index", HomeBottomNavigate.INDEX_HOME);
                    startActivity(intent);
                }
                finish();
            }
        });

        actionLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The agreement checkbox is checked before field validation; while it is
                // unchecked, no request is sent.
                if (!cbx_login.isChecked()) {
                    ToastUtil.showToast(LoginActivity.this, "请选择同意《用户协议》和《隐私》！");
                    return;
                }

                // isValidity shows its own toast when it fails, so this branch needs no else.
                if (isValidity()) {
                    //登录
                    HttpHandler.create(PassportService.class).login(LoginHelper.getToken(),  etAccount.getText().toString(),
                            etPassword.getText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<LoginBean>() {
                                // A LoginBean that arrives here goes to bindLoginData whatever its
                                // code; onFailure covers only what TaskObserver reports as a
                                // failure.
                                @Override
                                public void onSuccess(final LoginBean loginBean) {
                                    bindLoginData(loginBean);
                                }

                                @Override
                                public void onFailure(ExceptionBean exceptionBean) {
                                    ToastUtil.showToast(LoginActivity.this, exceptionBean.getMessage());
                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    loginDisposable = d;
                                }
                            });
                }

            }
        });

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,VerifyPhoneActivity.class);
                startActivity(intent);
            }
        });

        // Uses the fully qualified name because the forget package's VerifyPhoneActivity has the
        // same simple name as the imported register one.
        tv_retrieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 找回密码
                Intent intent = new Intent(LoginActivity.this, com.zaltezo.consumermall.home.passport.forget.VerifyPhoneActivity.class);
                startActivity(intent);
            }
        });

        // tv_agreement and tv_yinshi open the same UseAgreementActivity and are told apart only by
        // the type extra, "1" here and "2" below.
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,UseAgreementActivity.class);
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });

        tv_yinshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,UseAgreementActivity.class);
                intent.putExtra("type","2");
                startActivity(intent);

            }
        });

        // Each clear icon empties its own field; isValidity then blocks login until that field is
        // filled again.
        ic_close_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAccount.setText("");
            }
        });

        ic_close_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword.setText("");
            }
        });

        // Prefills account and password from a LoginBean read through NetUtil.read under the
        // LoginBean simple name; a null result leaves both fields empty. bindLoginData writes the
        // bean with the typed password through NetUtil.write.
        LoginBean loginBean = (LoginBean) NetUtil.read(this, LoginBean.class.getSimpleName());
        if (null != loginBean) {
            etAccount.setText(loginBean.getUser_name());
            etPassword.setText(loginBean.getPassword());
        }
        // QQ and WeChat both start authorization with the shared umAuthListener; the SDK's result
        // comes back through onActivityResult, which forwards it to UMShareAPI.
        ic_qq_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
            }
        });
        tv_wechat_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        });

        // Microblog opens TestActivity with SHARE_MEDIA.SINA instead of authorizing here, and the
        // icon is set to GONE right after this wiring.
        ic_microblog_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,TestActivity.class);
                intent.putExtra("auth",SHARE_MEDIA.SINA);
                startActivity(intent);
            }
        });
        //隐藏微博登陆
        ic_microblog_login.setVisibility(View.GONE);


        // Opens a fixed member-registration web address in whichever app handles ACTION_VIEW for
        // it.
        tv_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.shop.example/Wechat/Index/register.html?grade=2&storeid=3");
                Intent  intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

    }

    /**
     * Shared end point of password and third-party login. It marks IMHelper as logged in, copies
     * the typed password onto the bean, and persists the bean through NetUtil and LoginHelper.
     * LoginHelper.write runs before receiveJPushRegId, which sends LoginHelper.getToken with its
     * upload.
     */
    private void bindLoginData(final LoginBean loginBean) {
        IMHelper.setIsLogin(true);
        loginBean.setPassword(etPassword.getText().toString());
        NetUtil.write(this, loginBean);
        LoginHelper.write(this, loginBean);
        // A non-success code only shows the server message; the saving above and the routing below
        // still run.
        if (loginBean.getCode() != ExceptionConstant.CODE_SERVER_SUCCESS) {
            ToastUtil.showToast(LoginActivity.this, loginBean.getMessage());
        }

        //登录后需要注册或更新设备的jpushid
        receiveJPushRegId();

        // A className extra takes priority over actionType. The named class is started, with the
        // id and order_sn extras copied when present. This screen finishes even if the class is
        // not found, in which case only the stack trace is printed.
        String className = getIntent().getStringExtra("className");
        if (className != null) {
            Class<?> clazz = null;
            try {
                clazz = Class.forName(className);
                Intent intentLogin = new Intent(LoginActivity.this, clazz);

                if (getIntent().getStringExtra("id") != null) {
                    intentLogin.putExtra("id", getIntent().getStringExtra("id"));
                }
                if (getIntent().getStringExtra("order_sn") != null) {
                    intentLogin.putExtra("order_sn", getIntent().getStringExtra("order_sn"));
                }
                startActivity(intentLogin);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            finish();

        } else {
            // Without className, TYPE_GENERIC opens HomeActivity, TYPE_TMP returns
            // RESULT_CODE_LOGIN_SUCCESS (400) to the caller, and TYPE_LOGIN_OUT opens HomeActivity
            // on INDEX_HOME.
            if (actionType == TYPE_GENERIC) {
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                finish();
            } else if (actionType == TYPE_TMP) {
                setResult(RESULT_CODE_LOGIN_SUCCESS);
                finish();
            } else if (actionType == TYPE_LOGIN_OUT) {
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                intent.putExtra("index", HomeBottomNavigate.INDEX_HOME);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void bindView() {
        // Each view field is looked up here by its id in activity_login.
        mToolbar = (FreeTitleBar) findViewById(R.id.mToolbar);
        etAccount = (EditText) findViewById(R.id.et_use);
        etPassword = (EditText) findViewById(R.id.et_pwd);
        actionLogin = (TextView) findViewById(R.id.tv_login);
        tv_retrieve = (TextView) findViewById(R.id.tv_retrieve);
        tv_register = (TextView) findViewById(R.id.tv_register);
        ic_qq_login = (ImageView) findViewById(R.id.ic_qq_login);
        tv_wechat_login = (ImageView) findViewById(R.id.tv_wechat_login);
        ic_microblog_login = (ImageView) findViewById(R.id.ic_microblog_login);
        cbx_login = (CheckBox) findViewById(R.id.cbx_login);
        ic_close_use = (ImageView) findViewById(R.id.ic_close_use);
        ic_close_password = (ImageView) findViewById(R.id.ic_close_password);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_member = (TextView) findViewById(R.id.tv_member);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        tv_yinshi = (TextView) findViewById(R.id.tv_yinshi);
    }

    @Override
    public void onBackPressed() {
        // For TYPE_GENERIC, onKeyDown consumes the first back press, so this method serves mainly
        // TYPE_TMP and TYPE_LOGIN_OUT.
        if (actionType == TYPE_TMP) {
            setResult(RESULT_CODE_LOGIN_CANCEL);
        } else if (actionType == TYPE_LOGIN_OUT) {
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            intent.putExtra("index", HomeBottomNavigate.INDEX_HOME);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For TYPE_GENERIC, a first back press (repeat count 0) closes the home activity through
        // MyApp and then this screen, and returns true so onBackPressed is skipped. Held-key
        // repeats and the other types fall through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && actionType == TYPE_GENERIC){
            MyApp.finishHomeActivity();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 上传极光推送的regid
     */
    private void receiveJPushRegId() {
        // The registration id is read twice, once for the log line and once for the request, which
        // pairs it with the token from LoginHelper.
        System.out.println("设备id："+JPushInterface.getRegistrationID(this));
        // Success, failure and subscription are all ignored, so a failed upload shows nothing, and
        // onDestroy does not dispose this request.
        HttpHandler.create(PassportService.class).receiveJPushRegId(LoginHelper.getToken(), JPushInterface.getRegistrationID(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Checks the account, then the password, and stops at the first empty one, so only one toast
     * shows. TextUtils.isEmpty treats only zero length as empty, so a value of spaces passes.
     */
    public boolean isValidity() {
        if (TextUtils.isEmpty(etAccount.getText())) {
            ToastUtil.showToast(this, "账户不能为空！");
            return false;
        }
        if (TextUtils.isEmpty(etPassword.getText())) {
            ToastUtil.showToast(this, "密码不允许为空！");
            return false;
        }
        return true;
    }


    /**
     * Assigned in onViewCreated; both listeners below call through it, so they rely on that
     * assignment having run.
     */
    private UMShareAPI mShareAPI;

    /**
     * qq，微信登录授权回调
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        // Once authorization succeeds, the same platform is queried for profile data, and the
        // result is delivered to umPlatformListener.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String text = "";
            for (String key : data.keySet()) {
                text += key + " : " + data.get(key) + "\n";
            }

            //授权成功后重新获取用户信息

            mShareAPI.getPlatformInfo(LoginActivity.this, platform, umPlatformListener);


        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Errors and cancellation only show a toast; the user stays on this screen and can try
            // again.
            showToast("登录失败了");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast("用户取消了");
        }
    };
    private UMAuthListener umPlatformListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        // Builds the callback parameters from the SDK's profile map using the keys name, openid,
        // unionid and iconurl; a missing key leaves that field null.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String text = "";
            for (String key : data.keySet()) {
                text += key + " : " + data.get(key) + "\n";

            }

            Logger.d("LoginActivity", text);
            //获取到用户信息后提交到服务端
            CallBackParam callBackParam = new CallBackParam();
            callBackParam.setNickname(data.get("name"));
            callBackParam.setOpenid(data.get("openid"));
            // Any platform whose name is not WEIXIN is labelled "qq"; on this screen, only the QQ
            // and WeChat icons start this flow.
            if (platform.name().equals("WEIXIN")) {
                callBackParam.setUnion_type("wechat");
            } else {
                callBackParam.setUnion_type("qq");
            }
            callBackParam.setUnionid(data.get("unionid"));
            callBackParam.setUser_img(data.get("iconurl"));

            // callBack sends its request asynchronously, so the print below runs before any
            // response arrives.
            callBack(callBackParam);
            System.out.println(callBackParam.toString());

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            showToast("登录失败了");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast("用户取消了");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Forwards the result to UMShareAPI so the authorization started by doOauthVerify can
        // reach its listeners.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the social SDK and disposes a pending password login so its callbacks do not
        // run after destruction.
        UMShareAPI.get(this).release();
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the social SDK store its own state in the activity's bundle.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * 登陆回调
     */
    private void callBack(final CallBackParam param) {
        // Sends union type, openid, nickname, avatar URL and unionid, in that argument order, to
        // AuthService.callback.
        HttpHandler.create(AuthService.class).callback(param.getUnion_type(), param.getOpenid(), param.getNickname(),
                param.getUser_img(), param.getUnionid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AuthTaskObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // Reads code by converting the JSON element to text, so the field must be
                        // a JSON number: 0 gives "0", while a quoted string keeps its quotes and
                        // makes Integer.valueOf throw.
                        int code = Integer.valueOf(jsonObject.get("code").toString());

                        // The checks below are separate ifs, not else branches, so a non-success
                        // code shows extra and may also match the code 100 branch.
                        if (code != ExceptionConstant.CODE_SERVER_SUCCESS) {
                            showToast(jsonObject.get("extra").getAsString());
                        }

                        if (code == ExceptionConstant.CODE_SERVER_SUCCESS) {

                            // On success, data is parsed into a LoginBean that is given the code
                            // and the extra message, so bindLoginData receives a bean with the
                            // same fields it reads from a password login.
                            LoginBean loginBean = new Gson().fromJson(jsonObject.get("data"), LoginBean.class);
                            loginBean.setCode(code);
                            loginBean.setMessage(jsonObject.get("extra").getAsString());
                            Logger.d("LoginActivity", loginBean.toString());

                            bindLoginData(loginBean);
                        }

                        if (code == 100) {
                            Logger.d("LoginActivity", jsonObject.toString());
                            // The parsed AuthCallBackBean is put on the intent under its simple
                            // class name before the phone-binding screen is opened.
                            AuthCallBackBean authCallBackBean = new Gson().fromJson(jsonObject.get("data"), AuthCallBackBean.class);
                            authCallBackBean.setCode(code);
                            authCallBackBean.setMessage(jsonObject.get("extra").getAsString());
                            Logger.d("LoginActivity", "authCallBackBean:" + authCallBackBean.toString());
                            //第三方登录（未绑定手机号)。 跳转到绑定手机号页面
                            Intent intent = new Intent(LoginActivity.this, AuthVerifyPhoneActivity.class);
                            intent.putExtra(AuthCallBackBean.class.getSimpleName(), authCallBackBean);
                            startActivity(intent);

                        }

                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // Failures reported by the observer only show a toast; the screen stays
                        // where it is.
                        showToast(exceptionBean.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                });
    }


}
