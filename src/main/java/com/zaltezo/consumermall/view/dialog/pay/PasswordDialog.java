/*
 * Shows a full-width, centred payment-password dialog built from the optional title and money
 * arguments, with the keyboard shown. It hands the amount and the typed password to the host
 * activity once the input reaches PasswordInputView.PASSWORD_LENGTH characters. The money argument
 * is kept in a field because the text watcher reads it later, after onCreateDialog has returned.
 */
package com.zaltezo.consumermall.view.dialog.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltezo.consumermall.view.PasswordInputView;
import com.zaltezo.consumerstore.R;

/**
 * 类描述：输入6位支付密码的对话框
 * <p>
 * Arguments: "title" (e.g. 提现金额) and "money", the amount shown below it. When the sixth digit
 * is entered the dialog closes and, if the host activity implements
 * {@link OnPasswordDialogCallBack}, calls it with the money argument first and the password second.
 * The close button just closes it.
 */
public class PasswordDialog extends DialogFragment {
    private String money;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments both values are null; a null title leaves the layout's own text in
        // place, and a null money is shown as an empty string.
        String title = arguments == null ? null : arguments.getString("title");
        money = arguments == null ? null : arguments.getString("money");

        Dialog dialog = new Dialog(getActivity(), R.style.BaseDialogTheme);
        dialog.setContentView(R.layout.dialog_pay_password);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvMoney = (TextView) dialog.findViewById(R.id.tv_money);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_close);
        final PasswordInputView inputView = (PasswordInputView) dialog.findViewById(R.id.passwordInputView);

        if (title != null) {
            tvTitle.setText(title);
        }
        tvMoney.setText(getString(R.string.format_pay_password_money, money == null ? "" : money));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check is for exact equality, so the callback runs on the change that brings
                // the length to PASSWORD_LENGTH; deletions and shorter input do nothing.
                if (s.length() == PasswordInputView.PASSWORD_LENGTH) {
                    String password = s.toString();
                    // The activity is taken before dismiss, while the fragment is still attached,
                    // so the callback target does not depend on the state after dismissing.
                    Activity activity = getActivity();
                    dismiss();
                    // A host that does not implement the interface gets no result, but the dialog
                    // still closes.
                    if (activity instanceof OnPasswordDialogCallBack) {
                        ((OnPasswordDialogCallBack) activity).onPasswordDialogResult(money, password);
                    }
                }
            }
        });
        inputView.requestFocus();

        Window window = dialog.getWindow();
        // getWindow can return null, and then the size, gravity and keyboard mode are all left
        // unchanged.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog fills the screen's width, takes only the height its content needs, and is
            // centred.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            // 弹出时显示数字键盘
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return dialog;
    }
}
