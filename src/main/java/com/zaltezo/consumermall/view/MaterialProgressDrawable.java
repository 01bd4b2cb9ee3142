package com.zaltezo.consumermall.view;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * 类描述：Material风格的圆形加载进度（与SwipeRefreshLayout相同的旋转圆弧）
 * <p>
 * The arc drawing and animation come from the support library's CircularProgressDrawable. This
 * class adds the old constructor taking the host view, and an intrinsic size so an ImageView with
 * wrap_content gets the standard circle size: 40dp for {@link #DEFAULT}, 56dp for {@link #LARGE}.
 */
public class MaterialProgressDrawable extends CircularProgressDrawable {
    /** 大号圆环 */
    public static final int LARGE = CircularProgressDrawable.LARGE;
    /** 默认大小圆环 */
    public static final int DEFAULT = CircularProgressDrawable.DEFAULT;

    private static final int CIRCLE_DIAMETER = 40;       //dp
    private static final int CIRCLE_DIAMETER_LARGE = 56; //dp

    private final float density;
    private int size = DEFAULT;

    /**
     * @param parent the view that shows this drawable; it is invalidated while the arc animates
     */
    public MaterialProgressDrawable(Context context, View parent) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        setCallback(parent);
        updateSizes(DEFAULT);
    }

    /**
     * 设置圆环大小
     *
     * @param size {@link #LARGE} (0) or {@link #DEFAULT} (1)
     */
    public void updateSizes(int size) {
        this.size = size == LARGE ? LARGE : DEFAULT;
        setStyle(this.size);
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round((size == LARGE ? CIRCLE_DIAMETER_LARGE : CIRCLE_DIAMETER) * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }
}
