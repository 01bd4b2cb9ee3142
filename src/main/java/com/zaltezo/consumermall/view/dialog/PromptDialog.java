/*
 * A BaseAlertDialog subclass that gives the superclass itself as the self type and a default
 * title, the dialog_prompt_title string read through the context it was built with.
 */
package com.zaltezo.consumermall.view.dialog;

import android.content.Context;

import com.zaltezo.consumerstore.R;

/**
 * 类描述：提示对话框，总带标题，不设置时标题为"提示"
 *
 * @see BaseAlertDialog
 */
public class PromptDialog extends BaseAlertDialog<PromptDialog> {
    /**
     * The same context given to the superclass, kept so defaultTitle can resolve the string
     * resource.
     */
    private final Context context;

    public PromptDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected PromptDialog self() {
        return this;
    }

    @Override
    protected String defaultTitle() {
        return context.getString(R.string.dialog_prompt_title);
    }
}
