/*
 * Shows a cancelable modal dialog with a spinning progress drawable above a status text. The
 * constructor only stores the status, and the views and drawable are built in onCreate, which
 * Dialog runs the first time show() is called. show() then resets the drawable's arc and starts
 * it, and dismiss() stops it. The status string is the shared state: show(String) replaces it,
 * onSaveInstanceState saves it under "status", and onCreate reads it back when restoring.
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

public class LoadingDialog extends Dialog {
    /**
     * Text shown under the spinner; when null or empty, onCreate leaves the layout's own text in
     * place.
     */
    private String status;
    private MaterialProgressDrawable mProgressDrawable;
    private TextView tvStatus;
    private ImageView ivLoading;

    public LoadingDialog(@NonNull Context context) {
        // The default status comes from the R.string.loading resource.
        this(context, context.getResources().getString(R.string.loading));
    }

    public LoadingDialog(@NonNull Context context, String status) {
        super(context, R.style.BaseDialogTheme);
        this.status = status;
        setCanceledOnTouchOutside(false);
        // The Back key cancels the dialog but touches outside it do not, and the cancel listener
        // routes through the overridden dismiss() so the drawable is stopped.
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
        // On restore, the saved status replaces the one passed to the constructor, falling back to
        // R.string.loading if the key is missing.
        if (savedInstanceState != null) status = savedInstanceState.getString("status", getContext().getResources().getString(R.string.loading));
        if (!TextUtils.isEmpty(status)) tvStatus.setText(status);
        // Window attributes are set after setContentView: full width, height wrapped to content,
        // and horizontalMargin taken from 10dp as a fraction of the screen width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Casting to float before dividing keeps the fraction from truncating to 0; e.g. 10dp at
        // density 2 is 20px, and 20 / 1080px wide gives about 0.0185.
        params.horizontalMargin = (float) DisplayUtil.dip2px(getContext(), 10) / getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void show() {
        // super.show() must come first because on the first show it runs onCreate, which creates
        // mProgressDrawable; touching the drawable earlier would throw NullPointerException.
        super.show();
        // Each show restarts from the same arc: rotation 0.8, trim from 0 to 0.5, fully opaque.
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
        // The null check covers a dismiss before the first show, when onCreate has not yet created
        // the drawable.
        if (mProgressDrawable != null) mProgressDrawable.stop();
    }

    @NonNull
    @Override
    public Bundle onSaveInstanceState() {
        Bundle bundle = super.onSaveInstanceState();
        // This key is the one onCreate reads when restoring the status.
        bundle.putString("status", status);
        return bundle;
    }
}
