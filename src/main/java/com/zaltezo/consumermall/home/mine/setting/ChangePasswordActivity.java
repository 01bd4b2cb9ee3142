/*
 * Lets a logged-in user change the password with three fields (original, new and confirmation)
 * that gate the confirm button. A click runs local checks, then sends all three values with the
 * login token through PassportService.alterPassword. On success it clears the stored login,
 * removes CheckingPhoneActivity from the activity manager and replaces this screen with
 * ChangePasswordSucceedActivity; on failure it shows the mapped error. The request's Disposable is
 * kept in mDisposable and disposed in onDestroy.
 */
package com.zaltezo.consumermall.home.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltezo.common.util.ValidityUtils;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.PassportService;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.SimpleTextWatcher;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChangePasswordActivity extends GenericActivity {


    private FreeTitleBar fFreetitlebar;
    private EditText eNewPassword, eRawPassword, eAffirmPassword;
    private TextView actionConfirm;
    /**
     * Holds the subscription of the most recent password request so onDestroy can dispose it.
     */
    private Disposable mDisposable;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_change_password;
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        // Relies on bindView having run first, because every view field used here is assigned
        // there.
        fFreetitlebar.setTitle(R.string.change_password);
        fFreetitlebar.setBackgroundResource(R.color.white);
        // Starts disabled; the three watchers below call isConfirmEnable on each edit of any
        // field, so the button is on only while all three fields are non-empty.
        actionConfirm.setEnabled(false);
        eRawPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                actionConfirm.setEnabled(isConfirmEnable());
            }
        });
        eNewPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                actionConfirm.setEnabled(isConfirmEnable());
            }
        });
        eAffirmPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                actionConfirm.setEnabled(isConfirmEnable());
            }
        });
        setOnAffirmChangeClickListener();

    }

    private void setOnAffirmChangeClickListener() {
        actionConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button can be enabled with short input, so the length, match and digit rules
                // are checked on every click; a failure shows a toast and sends nothing.
                if (isValidity()) {
                    // The request runs on the io scheduler and its callbacks run on the main
                    // thread, where the toasts and navigation below must happen.
                    HttpHandler.create(PassportService.class).alterPassword(LoginHelper.getToken(),
                            eRawPassword.getText().toString(), eNewPassword.getText().toString(),
                            eAffirmPassword.getText().toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean beans) {
                                    showToast(beans.getMessage());
                                    // Clearing the login info here means the succeed screen opens
                                    // without a stored session, and its only action leads to the
                                    // login screen.
                                    getActivityManagerHandler().remove(CheckingPhoneActivity.class.getName());
                                    LoginHelper.clearLoginInfo(ChangePasswordActivity.this);
                                    Intent intent = new Intent(ChangePasswordActivity.this, ChangePasswordSucceedActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void onFailure(ExceptionBean e) {
                                    // ExceptionConstant.statusCovert turns the failure into a
                                    // message for this context.
                                    showToast(ExceptionConstant.statusCovert(ChangePasswordActivity.this, e));
                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    mDisposable = disposable;
                                }
                            });
                }
            }
        });
    }

    /**
     * Only checks that no field is empty; the content rules are in isValidity.
     */
    private boolean isConfirmEnable() {
        String oldPassword = eRawPassword.getText().toString();
        String password = eNewPassword.getText().toString();
        String surePassword = eAffirmPassword.getText().toString();

        return (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(surePassword));
    }

    /**
     * Checks run in order and stop at the first failure, showing its toast. Each password needs at
     * least 6 characters and the new one must equal the confirmation. Then neither the original
     * nor the new one may be a value that ValidityUtils.isDigit accepts, which the messages call
     * all digits. Example: original abcdef, new 123456 and confirmation 123456 pass the length and
     * match checks but fail the new-password digit check. By that point the confirmation equals
     * the new password, so it needs no digit check of its own.
     */
    public boolean isValidity() {
        String oldPassword = eRawPassword.getText().toString();
        String newPassword = eNewPassword.getText().toString();
        String surePassword = eAffirmPassword.getText().toString();
        if (oldPassword.length() < 6) {
            showToast("原密码不能少于6位");
            return false;
        }
        if (newPassword.length() < 6) {
            showToast("新密码不能少于6位");
            return false;
        }
        if (surePassword.length() < 6) {
            showToast("确认密码不能少于6位");
            return false;
        }
        if (!newPassword.equals(surePassword)) {
            showToast("确认密码和新密码不一致");
            return false;
        }
        if (ValidityUtils.isDigit(oldPassword)) {
            showToast("原密码不能为纯数字");
            return false;
        }
        if (ValidityUtils.isDigit(newPassword)) {
            showToast("新密码不能为纯数字");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
    }

    @Override
    protected void bindView() {
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_change_freetoolbar);
        eNewPassword = (EditText) findViewById(R.id.tv_new_password);
        eRawPassword = (EditText) findViewById(R.id.et_raw_password);
        // The confirmation field is bound from the view id etCode.
        eAffirmPassword = (EditText) findViewById(R.id.etCode);
        actionConfirm = (TextView) findViewById(R.id.tv_affirm_change);
    }


}
