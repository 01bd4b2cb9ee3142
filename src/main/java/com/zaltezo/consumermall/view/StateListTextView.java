/*
 * A text view that, when inflated with attributes, passes them to ColorStateHelper and
 * StateListDrawableHelper after the normal text view setup.
 */
package com.zaltezo.consumermall.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dalmemex.drawablehelper.ColorStateHelper;
import com.dalmemex.drawablehelper.StateListDrawableHelper;

public class StateListTextView extends AppCompatTextView {

    public StateListTextView(Context context) {
        super(context);
    }

    /**
     * Delegates with default style 0, so XML-inflated views reach the helper calls; the
     * Context-only constructor never does.
     */
    public StateListTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateListTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ColorStateHelper.textColorState(this, context, attrs);
        StateListDrawableHelper.drawableState(this, context, attrs);
    }


}
