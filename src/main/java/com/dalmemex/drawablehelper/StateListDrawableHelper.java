/*
 * Builds a state-list drawable for the pressed, selected, enabled and disabled states, optionally
 * wrapped in a RippleDrawable, and sets it as a view background or ImageView image. drawableState
 * reads the DrawableStateList XML attributes. For each state, an explicit drawable attribute is
 * used as is; otherwise the fill and stroke colors and the corner radii are gathered into a
 * GradientDrawableHelper.Builder. The resulting per-state drawables go to the Builder, which
 * creates a short-lived StateListDrawableHelper on each call to assemble them.
 */
package com.dalmemex.drawablehelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class StateListDrawableHelper {
    private Builder builder;

    private StateListDrawableHelper(Builder builder) {
        this.builder = builder;
    }


    public static Builder build() {
        return new Builder();
    }


    /**
     * A state's entry is added only when its drawable is non-null; states without a drawable are
     * left out.
     */
    private Drawable createDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // ripple replaces the pressed state when enabled and supported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && builder.isRipple && builder.pressedDrawable != null) {
            // In this branch the pressed drawable itself is never added: it only has to be
            // non-null to select the branch, and the ripple gives the press feedback over the
            // remaining entries. The ripple's color list ends with an empty spec that matches any
            // state, and all four colors are rippleColor, so the ripple color never changes with
            // state; the mask is null.
            if (builder.selectedDrawable != null)
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, builder.selectedDrawable);
            if (builder.normalDrawable != null)
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, builder.normalDrawable);
            if (builder.unableDrawable != null)
                stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, builder.unableDrawable);
            //root drawable
            return   new RippleDrawable(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_focused},
                    {android.R.attr.state_activated}, new int[0],}, new int[]{
                    builder.rippleColor,
                    builder.rippleColor,
                    builder.rippleColor,
                    builder.rippleColor
            }), stateListDrawable, null);
        } else {
            // A StateListDrawable uses the first entry whose spec matches, so order sets priority:
            // a pressed, enabled view shows the pressed drawable because that entry comes before
            // the enabled one, and a disabled view falls through to the negated state_enabled
            // entry.
            if (builder.pressedDrawable != null)
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, builder.pressedDrawable);
            if (builder.selectedDrawable != null)
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, builder.selectedDrawable);
            if (builder.normalDrawable != null)
                stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, builder.normalDrawable);
            if (builder.unableDrawable != null)
                stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, builder.unableDrawable);

            return stateListDrawable;
        }
    }

    private void background(View view) {
        ViewCompat.setBackground(view,createDrawable());
    }

    private void imageDrawable(ImageView imageView) {
        imageView.setImageDrawable(createDrawable());
    }


    /**
     * The stroke width, dash sizes and the single radius are read as pixel dimensions; a stroke
     * width of 0 makes the loop ignore every stroke color attribute, so a visible stroke needs
     * strokeWidth as well as a color.
     */
    public static void drawableState(View view, Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.DrawableStateList);
        int attrCount = typedArray.getIndexCount();
        int strokeWidth = typedArray.getDimensionPixelSize(R.styleable.DrawableStateList_strokeWidth,0);
        int strokeDashGap = typedArray.getDimensionPixelSize(R.styleable.DrawableStateList_strokeDashGap,0);
        int strokeDashWidth = typedArray.getDimensionPixelSize(R.styleable.DrawableStateList_strokeDashWidth,0);

        // Ripple stays off unless isRippleEnable is true; rippleColor stays 0 unless
        // pressedBackgroundColor is present, because that color doubles as the ripple color.
        boolean canRipple = typedArray.getBoolean(R.styleable.DrawableStateList_isRippleEnable,false);
        int rippleColor = 0;

        // A non-empty radiusParam replaces the radius attribute and must hold four comma-separated
        // ints.
        int[] radiusMap = getRadiusParamArray(typedArray.getString(R.styleable.DrawableStateList_radiusParam),
                typedArray.getDimensionPixelSize(R.styleable.DrawableStateList_radius,0));

        Drawable normalDrawable =typedArray.getDrawable(R.styleable.DrawableStateList_normalDrawable);
        // The normal state is handled before the loop: without a normalDrawable it always gets a
        // GradientDrawable, with a transparent fill if normalBackgroundColor is absent.
        GradientDrawableHelper.Builder normalBuilder = setAttrBackground(normalDrawable,null,typedArray.getColor(
                R.styleable.DrawableStateList_normalBackgroundColor,Color.TRANSPARENT),radiusMap);

        // The other states get a builder only when the loop meets one of their color attributes
        // and their drawable attribute is absent; otherwise the raw drawable, which may be null,
        // is used.
        GradientDrawableHelper.Builder pressedBuilder = null;
        Drawable pressedDrawable = typedArray.getDrawable(R.styleable.DrawableStateList_pressedDrawable);


        GradientDrawableHelper.Builder unableBuilder = null;
        Drawable unableDrawable = typedArray.getDrawable(R.styleable.DrawableStateList_unableDrawable);

        GradientDrawableHelper.Builder selectedBuilder = null;
        Drawable selectedDrawable = typedArray.getDrawable(R.styleable.DrawableStateList_selectedDrawable);


        // Only attributes present in the set are visited, so a state's fill and stroke can arrive
        // in either order and both land on the same builder.
        for (int i = 0; i < attrCount; i++) {
            int attr = typedArray.getIndex(i);
            if(attr == R.styleable.DrawableStateList_pressedBackgroundColor) {
                rippleColor = typedArray.getColor(
                        R.styleable.DrawableStateList_pressedBackgroundColor,Color.TRANSPARENT);
                pressedBuilder = setAttrBackground(pressedDrawable,pressedBuilder,
                        rippleColor,radiusMap);
            } else if (attr == R.styleable.DrawableStateList_selectedBackgroundColor) {
                selectedBuilder = setAttrBackground(selectedDrawable,selectedBuilder,
                        typedArray.getColor(R.styleable.DrawableStateList_selectedBackgroundColor,Color.TRANSPARENT),radiusMap);
            } else if (attr == R.styleable.DrawableStateList_unableBackgroundColor) {
                unableBuilder = setAttrBackground(unableDrawable,unableBuilder,
                        typedArray.getColor(R.styleable.DrawableStateList_unableBackgroundColor,Color.TRANSPARENT),radiusMap);
            } else if (attr == R.styleable.DrawableStateList_normalStrokeColor) {
                if (strokeWidth != 0) {
                    normalBuilder =  setAttrStrokeColor(normalDrawable, normalBuilder, typedArray.getColor(
                            R.styleable.DrawableStateList_normalStrokeColor, Color.TRANSPARENT), strokeWidth, strokeDashGap, strokeDashWidth);

                }
            } else if (attr == R.styleable.DrawableStateList_pressedStrokeColor) {
                if (strokeWidth != 0) {
                    // A pressedStrokeColor without a pressedBackgroundColor gives a pressed
                    // GradientDrawable with a stroke and no fill, because the builder's background
                    // color stays unset.
                    pressedBuilder = setAttrStrokeColor(pressedDrawable,pressedBuilder,
                            typedArray.getColor(R.styleable.DrawableStateList_pressedStrokeColor,Color.TRANSPARENT),
                            strokeWidth,strokeDashGap, strokeDashWidth);

                }
            } else if (attr == R.styleable.DrawableStateList_selectedStrokeColor) {
                if(strokeWidth != 0) {
                    selectedBuilder = setAttrStrokeColor(selectedDrawable,selectedBuilder,
                            typedArray.getColor(R.styleable.DrawableStateList_selectedStrokeColor,Color.TRANSPARENT)
                            ,strokeWidth,strokeDashGap,strokeDashWidth);
                }

            } else if (attr == R.styleable.DrawableStateList_unableStrokeColor ) {
                if(strokeWidth != 0) {
                    unableBuilder = setAttrStrokeColor(unableDrawable,unableBuilder,
                            typedArray.getColor(R.styleable.DrawableStateList_unableStrokeColor,Color.TRANSPARENT),
                            strokeWidth,strokeDashGap,strokeDashWidth);
                }
            }
        }
        // Every attribute value has been read by this point, so the array can be recycled before
        // the drawables are built.
        typedArray.recycle();
        // For each state a built GradientDrawable takes the place of the raw drawable. With ripple
        // enabled on Lollipop or later, the ripple branch needs a non-null pressed drawable, so
        // pressedDrawable or a pressed color attribute must be given.
        StateListDrawableHelper.build()
                .setNormalDrawable(normalBuilder != null ? normalBuilder.createDrawable() : normalDrawable)
                .setPressedDrawable(pressedBuilder != null ? pressedBuilder.createDrawable() : pressedDrawable)
                .setSelectedDrawable(selectedBuilder != null ? selectedBuilder.createDrawable() : selectedDrawable)
                .setUnableDrawable(unableBuilder != null ? unableBuilder.createDrawable() : unableDrawable)
                .setRipple(canRipple,rippleColor)
                .background(view);
    }

    /**
     * Returns the four corner radii in the order left-top, right-top, right-bottom, left-bottom.
     * An empty or missing string repeats defaultValue four times; otherwise exactly four
     * comma-separated ints are needed, so "8,8,0,0" gives {8,8,0,0}. These values are passed on
     * unscaled, whereas defaultValue comes from a dimension attribute.
     */
    private static int[] getRadiusParamArray(String radiusStr,int defaultValue) {
        if (TextUtils.isEmpty(radiusStr)) {
            return new int[] {defaultValue,defaultValue,defaultValue,defaultValue};
        }

        if (radiusStr.contains(",")) {
            String[] intStringArray = radiusStr.split(",");
            // String.split drops trailing empty parts, so "1,2,3," gives three parts and throws
            // here, as a string with no comma does in the else branch.
            if (intStringArray.length != 4)
                throw new IllegalStateException("illegal radius param");
            else
                return new int[] {
                        string2Int(intStringArray[0]),
                        string2Int(intStringArray[1]),
                        string2Int(intStringArray[2]),
                        string2Int(intStringArray[3])};
        } else {
            throw new IllegalStateException("illegal radius param");
        }
    }

    /**
     * No trimming is done, so "8, 8,0,0" fails on " 8"; the NumberFormatException is rethrown as
     * an IllegalStateException with the same message as the other radius errors.
     */
    private static int string2Int(String param) {
        try {
            return Integer.parseInt(param);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("illegal radius param");
        }
    }

    /**
     * Returns the builder unchanged, possibly null, when an explicit drawable exists. Otherwise it
     * creates the builder on first use, so later attributes for the same state reuse it, and it
     * sets the fill color and all four radii on each call.
     */
    private static GradientDrawableHelper.Builder setAttrBackground(Drawable drawable,GradientDrawableHelper.Builder builder,int backgroundColor,int[] radiusMap) {
        if(drawable == null){
            if(builder == null) {
                builder = GradientDrawableHelper.build();
            }
            builder.setBackgroundColor(backgroundColor);
            builder.setRadius(radiusMap[0],radiusMap[1],radiusMap[2],radiusMap[3]);
        }
        return builder;
    }

    /**
     * The stroke counterpart of setAttrBackground: a builder is created or updated only when there
     * is no explicit drawable and the width is non-zero, and the same dash values apply to every
     * state.
     */
    private static GradientDrawableHelper.Builder setAttrStrokeColor(Drawable drawable,GradientDrawableHelper.Builder builder,int strokeColor,
                                                                     int strokeWidth,int strokeDashGap, int strokeDashWidth) {
        if(drawable == null) {
            if(strokeWidth != 0) {
                if(builder == null) {
                    builder = GradientDrawableHelper.build();
                }
                builder.setStrokeColor(strokeColor,strokeWidth);
                builder.setDash(strokeDashGap, strokeDashWidth);
            }
        }

        return builder;
    }

    /**
     * Holds the per-state drawables and ripple settings; a drawable left null gets no entry in the
     * result.
     */
    public static class Builder {

        private Drawable normalDrawable;
        private Drawable pressedDrawable;
        private Drawable unableDrawable;
        private Drawable selectedDrawable;
        private int rippleColor;
        /**
         * A ripple is built only when this flag is set, the pressed drawable is non-null and the
         * device runs Lollipop or later; otherwise a plain state list is returned.
         */
        private boolean isRipple = false;

        public Builder setNormalDrawable(Drawable drawable) {
            this.normalDrawable = drawable;
            return this;
        }

        public Builder setPressedDrawable(Drawable drawable) {
            this.pressedDrawable = drawable;
            return this;
        }

        public Builder setUnableDrawable(Drawable drawable) {
            this.unableDrawable = drawable;
            return this;
        }

        public Builder setSelectedDrawable(Drawable drawable) {
            this.selectedDrawable = drawable;
            return this;
        }

        public Builder setRipple(boolean isRipple,int rippleColor) {
            this.isRipple = isRipple;
            this.rippleColor = rippleColor;
            return this;
        }

        public Drawable createDrawable() {
          return   new StateListDrawableHelper(this).createDrawable();
        }

        public void background(View view) {
            new StateListDrawableHelper(this).background(view);
        }

        public void imageDrawable(ImageView imageView) {
            new StateListDrawableHelper(this).imageDrawable(imageView);
        }

    }
}
