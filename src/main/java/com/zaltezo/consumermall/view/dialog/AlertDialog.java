/*
 * Concrete BaseAlertDialog whose defaultTitle is null, so a title appears only when setTitle is
 * given non-empty text.
 */
package com.zaltezo.consumermall.view.dialog;

import android.content.Context;

/**
 * 类描述：确认对话框，不设置标题时只显示内容和按钮
 *
 * @see BaseAlertDialog
 */
public class AlertDialog extends BaseAlertDialog<AlertDialog> {

    public AlertDialog(Context context) {
        super(context);
    }

    @Override
    protected AlertDialog self() {
        return this;
    }

    @Override
    protected String defaultTitle() {
        return null;
    }
}
