/*
 * Builds a GradientDrawable with a fill color, an optionally dashed stroke and per-corner radii. A
 * Builder collects the values, and createDrawable wraps it in a short-lived GradientDrawableHelper
 * that copies them onto a fresh drawable, so each call returns a new instance.
 */
package com.dalmemex.drawablehelper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;

public class GradientDrawableHelper {

    /**
     * Marks the background color as unset; while it keeps this value, no fill color is applied.
     */
    public static int NO_COLOR = -10;

    private Builder builder;

    private GradientDrawableHelper(Builder builder) {
        this.builder = builder;
    }

    public static Builder build() {
        return new Builder();
    }

    private Drawable createDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        if (builder.backgroundColor != NO_COLOR) {
            drawable.setColor(builder.backgroundColor);
        }
        // The stroke is set on every call, using the builder defaults (width 0, dash 0) when no
        // stroke or dash was given; this call takes the dash width before the gap.
        drawable.setStroke(builder.strokeWidth,builder.strokeColor,builder.strokeDashWidth,builder.strokeDashGap);
        // setCornerRadii takes an x and a y radius per corner, in the order top-left, top-right,
        // bottom-right, bottom-left, so each stored radius is repeated to give circular corners;
        // setRadius(8, 8, 0, 0), for example, rounds only the top corners.
        drawable.setCornerRadii(new float[] {
                builder.radiusArray[0],
                builder.radiusArray[0],
                builder.radiusArray[1],
                builder.radiusArray[1],
                builder.radiusArray[2],
                builder.radiusArray[2],
                builder.radiusArray[3],
                builder.radiusArray[3]});
        return drawable;
    }

    public static class Builder {
        private int backgroundColor = NO_COLOR;

        private int strokeColor = NO_COLOR;
        private int strokeWidth;
        private int strokeDashGap;
        private int strokeDashWidth;

        private float[] radiusArray = new float[4];

        public Builder setBackgroundColor(@ColorInt int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setStrokeColor(@ColorInt int color,int strokeWidth) {
            this.strokeColor = color;
            this.strokeWidth = strokeWidth;
            return this;
        }

        /**
         * Takes the gap first and the width second, the reverse of the order setStroke receives
         * them in.
         */
        public Builder setDash(int strokeDashGap,int strokeDashWidth) {
            this.strokeDashGap = strokeDashGap;
            this.strokeDashWidth = strokeDashWidth;
            return this;
        }

        /**
         * Applies one radius to all four corners.
         */
        public Builder setRadius(int radius) {
            return setRadius(radius,radius,radius,radius);
        }

        public Builder setRadius(float leftTopRadius,float rightTopRadius,float rightBottomRadius,float leftBottomRadius) {
            radiusArray[0] = leftTopRadius;
            radiusArray[1] = rightTopRadius;
            radiusArray[2] = rightBottomRadius;
            radiusArray[3] = leftBottomRadius;
            return this;
        }

        public Drawable createDrawable(){
            return new GradientDrawableHelper(this).createDrawable();
        }

    }
}
