/*
 * Builds a ColorStateList of text colors for the pressed, selected, enabled and disabled states
 * and applies it to a TextView. The colors come either from the fluent Builder or from XML
 * attributes read by textColorState. Either way a Builder holds them, and a short-lived
 * ColorStateHelper turns them into the list. A color left at the sentinel value gets no entry,
 * except the normal color, which defaults to black.
 */
package com.dalmemex.drawablehelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ColorStateHelper {

    /**
     * Sentinel for a state with no color: any color equal to this value produces no list entry for
     * that state.
     */
    private static final int NO_COLOR = -10;

    private Builder builder;

    private ColorStateHelper(Builder builder) {
        this.builder = builder;
    }

    /**
     * Only the StateTextColor attributes present in the set are visited, so the getColor fallbacks
     * are never used and the Builder defaults apply to absent attributes; setting only
     * pressedTextColor, for example, gives a pressed entry plus a black enabled entry.
     */
    public static void textColorState(TextView textView, Context context, AttributeSet attributeSet) {
        Builder builder = new Builder();
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,R.styleable.StateTextColor);
        if (typedArray != null) {
            int attrCount = typedArray.getIndexCount();
            for (int i = 0; i < attrCount; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.StateTextColor_normalTextColor) {
                    builder.normalTextColor = typedArray.getColor(R.styleable.StateTextColor_normalTextColor,Color.BLACK);
                } else if (attr == R.styleable.StateTextColor_pressedTextColor ) {
                    builder.pressedTextColor = typedArray.getColor(R.styleable.StateTextColor_pressedTextColor,0);
                } else if (attr == R.styleable.StateTextColor_selectedTextColor ) {
                    builder.selectedTextColor = typedArray.getColor(R.styleable.StateTextColor_selectedTextColor,0);
                } else if (attr == R.styleable.StateTextColor_unableTextColor ) {
                    builder.unableTextColor = typedArray.getColor(R.styleable.StateTextColor_unableTextColor,0);
                }
            }
            // Recycled only after every present value has been copied into the builder.
            typedArray.recycle();
        }
        // Runs even when the typed array is null, in which case only the default black normal
        // entry is produced.
        builder.textColor(textView);
    }

    public static Builder build() {
        return new Builder();
    }

    /**
     * Order matters because a ColorStateList returns the color of the first spec that matches the
     * current state: a pressed, enabled view gets the pressed color rather than the normal one
     * because the pressed entry comes first.
     */
    private List<StateTextColorInfo> makeStateTextColorInfoList() {
        List<StateTextColorInfo> result = new ArrayList<>(4);
        if (builder.pressedTextColor != NO_COLOR) {
            result.add(new StateTextColorInfo(new int[] {android.R.attr.state_pressed},builder.pressedTextColor));
        }
        if (builder.selectedTextColor != NO_COLOR) {
            result.add(new StateTextColorInfo(new int[] {android.R.attr.state_selected},builder.selectedTextColor));
        }
        if (builder.normalTextColor != NO_COLOR) {
            result.add(new StateTextColorInfo(new int[] {android.R.attr.state_enabled},builder.normalTextColor));
        }
        if (builder.unableTextColor != NO_COLOR) {
            // A negated attribute id means the state must be absent, so this entry matches
            // disabled views.
            result.add(new StateTextColorInfo(new int[] {-android.R.attr.state_enabled},builder.unableTextColor));
        }
        return result;
    }

    /**
     * makeStates and makeColors walk the same list by index, so states[i] always pairs with
     * colors[i].
     */
    private int[][] makeStates(List<StateTextColorInfo> infoList) {
        int[][] states = new int[infoList.size()][];
        for (int i = 0 ; i < infoList.size();i++) {
            states[i] = infoList.get(i).stateAttr;
        }
        return states;
    }

    private int[] makeColors(List<StateTextColorInfo> infoList) {
        int[] colors = new int[infoList.size()];
        for (int i = 0 ; i < infoList.size();i++) {
            colors[i] = infoList.get(i).color;
        }
        return colors;
    }

    public void textColor(TextView textView) {
        ColorStateList colorStateList = createColorStateList();
        if (colorStateList!= null) {
            textView.setTextColor(colorStateList);
        }
    }

    public ColorStateList createColorStateList() {
        List<StateTextColorInfo> infoList = makeStateTextColorInfoList();
        return new ColorStateList(makeStates(infoList),makeColors(infoList));
    }

    /**
     * Pairs one state spec with its color until the list is split into the two parallel arrays.
     */
    private final static class StateTextColorInfo {
        public StateTextColorInfo(int[] stateAttr, int color) {
            this.stateAttr = stateAttr;
            this.color = color;
        }

        int[] stateAttr;

        int color;
    }

    /**
     * Each textColor or createColorStateList call wraps this builder in a new ColorStateHelper, so
     * later setter calls only affect lists built after them.
     */
    public static class Builder {
        private int pressedTextColor = NO_COLOR;

        private int selectedTextColor = NO_COLOR;

        /**
         * Unlike the other colors this one defaults to black, so a normal entry is present unless
         * it is set to the sentinel value.
         */
        private int normalTextColor = Color.BLACK;

        private int unableTextColor = NO_COLOR;


        public Builder setNormalTextColor(@ColorInt int value) {
            this.normalTextColor = value;
            return this;
        }

        public Builder setSelectedTextColor(@ColorInt int value) {
            this.selectedTextColor = value;
            return this;
        }


        public Builder setPressedTextColor(@ColorInt int value) {
            this.pressedTextColor = value;
            return this;
        }

        public Builder setUnableTextColor(@ColorInt int value) {
            this.unableTextColor = value;
            return this;
        }

        public void textColor(TextView textView) {
            textView.setTextColor(new ColorStateHelper(this).createColorStateList());
        }

        public ColorStateList createColorStateList() {
            return new ColorStateHelper(this).createColorStateList();
        }

    }
}
