/*
 * Base activity with two toast helpers, one taking a string resource and one a literal message,
 * both handing this activity to ToastUtil as the context.
 */
package com.zaltezo.consumermall.base.activity;

import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import com.zaltezo.consumermall.util.ToastUtil;

public class BaseActivity extends AppCompatActivity {

    protected void showToast(@StringRes int resId) {
        ToastUtil.showToast(this, resId);
    }

    protected void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
