/*
 * Converts density-independent sizes to pixels using the context's display density, and reads the
 * default display's pixel size through the activity's window manager.
 */
package com.zaltezo.consumermall.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class DisplayUtil {

    /**
     * dp转为像素（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5 px.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 获取屏幕宽高（像素）
     *
     * @return {宽, 高}
     */
    public static int[] getPhoneScreenParam(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
