/*
 * A LinearLayout that passes itself, its context and its XML attributes to
 * StateListDrawableHelper.drawableState when built with attributes. The one-argument constructor
 * skips the helper, while the two-argument one delegates to the three-argument one and so reaches
 * it.
 */
package com.zaltezo.consumermall.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalmemex.drawablehelper.StateListDrawableHelper;

public class StateLinearLayout extends LinearLayout {
    public StateLinearLayout(Context context) {
        super(context);
    }

    public StateLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        StateListDrawableHelper.drawableState(this, context, attrs);
    }
}
