package com.zaltezo.consumermall.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumerstore.R;

/**
 * 类描述：登录失效提示，确认后清除登录信息并打开登录页
 * <p>
 * It cannot be cancelled with back or by touching outside. "重新登录" clears the stored login and
 * opens the login screen as after a log-out (actionType 2); "取消" only closes it.
 */
public class LoginExpirationDialog extends DialogFragment {
    /**
     * The login screen is started by name: it belongs to the screens layer, which is built on top
     * of this one.
     */
    private static final String LOGIN_ACTIVITY = "com.zaltezo.consumermall.home.passport.LoginActivity";
    /** LoginActivity.TYPE_LOGIN_OUT */
    private static final int TYPE_LOGIN_OUT = 2;

    public LoginExpirationDialog() {
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setTitle(R.string.login_expiration_title)
                .setMessage(R.string.login_expiration_message)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.login_expiration_relogin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context context = getActivity();
                        if (context == null) {
                            return;
                        }
                        LoginHelper.clearLoginInfo(context);
                        Intent intent = new Intent();
                        intent.setClassName(context, LOGIN_ACTIVITY);
                        intent.putExtra("actionType", TYPE_LOGIN_OUT);
                        // Nothing to open until the login screen is part of the app.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                })
                .create();
    }
}
