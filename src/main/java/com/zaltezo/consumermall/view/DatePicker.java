package com.zaltezo.consumermall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 类描述：年、月、日三列滚轮日期选择器
 * <p>
 * Months run 1 to 12 (not Calendar's 0 to 11), both in {@link #set} and in the getters. It starts
 * on today's date. The day column always holds the days of the chosen month, so for example
 * moving from 31 January to February clamps the day to 28 or 29.
 */
public class DatePicker extends LinearLayout {
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        npYear = createColumn(context);
        npMonth = createColumn(context);
        npDay = createColumn(context);
        setRange(npYear, MIN_YEAR, MAX_YEAR, "年");
        setRange(npMonth, 1, 12, "月");
        setRange(npDay, 1, 31, "日");

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        npYear.setOnValueChangedListener(listener);
        npMonth.setOnValueChangedListener(listener);

        Calendar today = Calendar.getInstance();
        set(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker createColumn(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        // 禁止弹出键盘编辑
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(picker, params);
        return picker;
    }

    /**
     * Sets a column's range, labelling every value with the unit, e.g. "3月". Labels are given as
     * displayed values rather than through a Formatter, which NumberPicker does not apply to the
     * first value shown.
     */
    private static void setRange(NumberPicker picker, int min, int max, String unit) {
        int value = picker.getValue();
        // 先清空显示值，避免新范围与旧数组长度不符
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        String[] labels = new String[max - min + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (min + i) + unit;
        }
        picker.setDisplayedValues(labels);
        picker.setValue(clamp(value, min, max));
    }

    /**
     * Keeps the day column within the chosen month, clamping the current day if needed.
     */
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(npYear.getValue(), npMonth.getValue() - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (npDay.getMaxValue() != maxDay) {
            // setRange keeps the current day, clamped to the new last day
            setRange(npDay, 1, maxDay, "日");
        }
    }

    /**
     * 设置显示的日期
     *
     * @param year  年，超出 1900~2100 时取最近的一端
     * @param month 月，1~12
     * @param day   日，1~当月天数
     */
    public void set(int year, int month, int day) {
        npYear.setValue(clamp(year, MIN_YEAR, MAX_YEAR));
        npMonth.setValue(clamp(month, 1, 12));
        updateDayRange();
        npDay.setValue(clamp(day, 1, npDay.getMaxValue()));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public int getYear() {
        return npYear.getValue();
    }

    /**
     * @return 月，1~12
     */
    public int getMonth() {
        return npMonth.getValue();
    }

    public int getDay() {
        return npDay.getValue();
    }
}
