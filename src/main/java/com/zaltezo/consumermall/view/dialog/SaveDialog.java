/*
 * Shows a cancelable modal "submitting" dialog with a spinning progress drawable and a status
 * text. The constructor stores the status, and onCreate, which runs on the first show(), builds
 * the views and drawable and restores any saved status. show() resets the arc and starts the
 * animation, and dismiss() stops it. The status string is written by show(String), saved by
 * onSaveInstanceState and read back in onCreate.
 */
package com.zaltezo.consumermall.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumermall.view.MaterialProgressDrawable;
import com.zaltezo.consumerstore.R;

public class SaveDialog extends Dialog {
    private String status;
    private MaterialProgressDrawable mProgressDrawable;
    private TextView tvStatus;
    private ImageView ivLoading;

    public SaveDialog(@NonNull Context context) {
        // This default literal is also the fallback that onCreate uses when the saved bundle has
        // no "status" key.
        this(context, "提交中...");
    }

    public SaveDialog(@NonNull Context context, String status) {
        super(context, R.style.BaseDialogTheme);
        this.status = status;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        tvStatus = (TextView) findViewById(R.id.tv_loading_status);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);

        mProgressDrawable = new MaterialProgressDrawable(getContext(), ivLoading);
        mProgressDrawable.updateSizes(MaterialProgressDrawable.LARGE);
        mProgressDrawable.setBackgroundColor(0xFFFAFAFA);//白色
        mProgressDrawable.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.loading));
        ivLoading.setImageDrawable(mProgressDrawable);
        // A saved status takes precedence over the one given to the constructor.
        if (savedInstanceState != null) status = savedInstanceState.getString("status", "提交中...");
        if (!TextUtils.isEmpty(status)) tvStatus.setText(status);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The float cast on the width makes the division fractional; e.g. 10dp at density 3 is
        // 30px, and 30 / 1080px gives about 0.028 of the screen width per side.
        params.horizontalMargin = DisplayUtil.dip2px(getContext(), 10) / (float) getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, and that creates mProgressDrawable, so it
        // has to come before the drawable calls.
        super.show();
        mProgressDrawable.setProgressRotation(0.8f);
        mProgressDrawable.setStartEndTrim(0, 0.5f);
        mProgressDrawable.setAlpha(0xFF);
        mProgressDrawable.start();
    }

    public void show(String status) {
        this.status = status;
        // before the first show the views are not created yet; onCreate applies status then
        if (tvStatus != null) tvStatus.setText(status);
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The drawable is null if the dialog is dismissed before it was ever shown.
        if (mProgressDrawable != null) mProgressDrawable.stop();
    }

    @NonNull
    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        // Saved under the same key that onCreate reads back.
        bundle.putString("status", status);
        return bundle;
    }
}
