/*
 * Keeps one static Toast and replaces it on every call; the string-resource overload resolves the
 * text and goes through the same path.
 */
package com.zaltezo.consumermall.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast提示：新的提示会取消上一条仍在显示的提示，连续提示不排队。
 */
public class ToastUtil {

    private static Toast sToast;

    /**
     * @param context 为null（如Fragment已脱离Activity）或message为空时不提示
     */
    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context keeps the static field from holding an Activity after it closes.
        sToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void showToast(Context context, @StringRes int resId) {
        if (context == null) {
            return;
        }
        // An empty string resource is dropped by the message check in the other overload.
        showToast(context, context.getString(resId));
    }
}
