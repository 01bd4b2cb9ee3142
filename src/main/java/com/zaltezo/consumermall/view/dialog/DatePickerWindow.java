/*
 * A full-height bottom popup around a DatePicker. set preloads a year, month and day into the
 * picker. Pressing complete passes the picker's current year, month and day to the listener, if
 * one is set, and the popup closes. The close icon and the outside area only dismiss, with no
 * callback.
 */
package com.zaltezo.consumermall.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zaltezo.consumermall.view.DatePicker;
import com.zaltezo.consumerstore.R;

public class DatePickerWindow extends PopupWindow {
    private DatePicker mDatePicker;
    private View window;
    /**
     * Strong reference to the context, unlike the weak one kept by the area and range dialogs.
     */
    private Context context;
    private ImageView ic_complete;
    private ImageView iv_close;
    private boolean isDismiss=false;

    private OnDateCompleteClickListener onDateCompleteClickListener;

    public interface OnDateCompleteClickListener {
         /**
          * Receives the picker's getYear, getMonth and getDay values unchanged, so their ranges,
          * including whether month starts at 0 or 1, are set by DatePicker.
          */
         void onDateSelected(int year, int month, int day);
    }

    public DatePickerWindow(Context context) {
        this.context = context;
        window = LayoutInflater.from(this.context).inflate(R.layout.window_date_picker, null);

        mDatePicker = (DatePicker) window.findViewById(R.id.datePicker);
        ic_complete = (ImageView) window.findViewById(R.id.ic_complete);

        iv_close = (ImageView) window.findViewById(R.id.iv_close);

        setContentView(window);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupWindowStyle);
        setBackgroundDrawable(new ColorDrawable(Color.argb(153, 0, 0, 0)));
        setFocusable(true);
        // Focusable and outside-touchable, so the back key or a tap outside the popup also
        // dismisses it.
        setOutsideTouchable(true);
        update();
        // This id comes from the com.dalmemex.intent R class, so window_date_picker must contain
        // a view with it.
        window.findViewById(com.dalmemex.intent.R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ic_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the popup closes; with no listener set the popup still
                // closes.
                if (onDateCompleteClickListener != null) {
                    if (onDateCompleteClickListener != null) {
                        onDateCompleteClickListener.onDateSelected(mDatePicker.getYear(), mDatePicker.getMonth(),mDatePicker.getDay());
                    }
                    dismiss();
                }
                dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDateCompleteClickListener(DatePickerWindow.OnDateCompleteClickListener onDateCompleteClickListener) {
        this.onDateCompleteClickListener = onDateCompleteClickListener;
    }

    /**
     * Values go straight to DatePicker.set, so they follow the same conventions as the values
     * reported on completion.
     */
    public void set(int year, int month, int day) {
        mDatePicker.set(year, month, day);
    }

    public void show() {
        super.showAtLocation(window, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
