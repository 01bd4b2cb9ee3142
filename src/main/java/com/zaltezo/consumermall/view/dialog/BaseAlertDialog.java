/*
 * Builds a centred dialog in two phases: builder inflates the layout, hides every part and creates
 * the Dialog; the setters record text, listeners and which parts were set in the show flags; show
 * then makes visible only the recorded parts and picks button backgrounds. The self-typed
 * parameter lets the shared setters return the subclass for chaining, and defaultTitle lets a
 * subclass supply a title when none is set. Until builder runs, the view fields and the dialog are
 * null.
 */
package com.zaltezo.consumermall.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumerstore.R;

/**
 * 类描述：居中的确认对话框（iOS Alert 样式）：标题、内容、一到两个按钮
 * <p>
 * Shared by {@link AlertDialog} and {@link PromptDialog}; the setters return the concrete type so
 * calls can be chained, e.g. {@code new AlertDialog(context).builder().setMsg(..)
 * .setPositiveButton(..).show()}. A button tap closes the dialog and then calls its listener (which
 * may be null). Only the buttons that were set are shown, side by side; with none, a single
 * "确定" button just closes it.
 *
 * @param <T> the concrete dialog type
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> {
    private final Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView btn_neg;
    private TextView btn_pos;
    private View img_line;
    /**
     * These flags, not the views' current visibility, decide in setLayout what is shown.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    protected BaseAlertDialog(Context context) {
        this.context = context;
    }

    /**
     * @return this, typed as the concrete dialog
     */
    protected abstract T self();

    /**
     * @return the title shown when none was set, or null for none
     */
    protected abstract String defaultTitle();

    /**
     * 创建对话框，必须先于其它方法调用
     */
    public T builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (TextView) view.findViewById(R.id.btn_neg);
        btn_pos = (TextView) view.findViewById(R.id.btn_pos);
        img_line = view.findViewById(R.id.img_line);
        // Everything starts hidden so parts that were never set stay out of the dialog.
        txt_title.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 宽度为屏幕宽度的 85%
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        return self();
    }

    public T setTitle(String title) {
        // Only recorded here; setLayout shows the title at show time, and an empty string leaves
        // it hidden.
        showTitle = true;
        txt_title.setText(title);
        return self();
    }

    public T setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg);
        return self();
    }

    public T setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // Null or empty text falls back to the dialog_ok string.
        btn_pos.setText(TextUtils.isEmpty(text) ? context.getString(R.string.dialog_ok) : text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed, and it
                // receives the tapped button as its view.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return self();
    }

    public T setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        // Same as the positive button, with dialog_cancel as the fallback text.
        btn_neg.setText(TextUtils.isEmpty(text) ? context.getString(R.string.dialog_cancel) : text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return self();
    }

    private void setLayout() {
        // When setTitle was called its text is used even if empty, which hides the title;
        // otherwise defaultTitle decides, with null meaning no title.
        String title = showTitle ? txt_title.getText().toString() : defaultTitle();
        if (!TextUtils.isEmpty(title)) {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // With no button set, the positive button is reused as a lone OK button whose listener
        // only dismisses.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText(R.string.dialog_ok);
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else if (showPosBtn && showNegBtn) {
            // Two buttons get the left and right shapes, with the divider line shown between them.
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        } else if (showPosBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        } else {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    public void show() {
        // Visibility is applied on each show, after all setters, so the order of setter calls does
        // not matter.
        setLayout();
        dialog.show();
    }
}
