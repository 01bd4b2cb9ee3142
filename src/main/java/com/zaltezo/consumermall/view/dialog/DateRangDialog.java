/*
 * A full-height bottom popup with two DatePickers, one for a start date and one for an end date.
 * On complete, each picker's year, month and day are joined with hyphens into a string, and both
 * strings go to OnCompleteListener. The popup then closes whether or not a listener is set. The
 * close icon and the outside area just dismiss.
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

import java.lang.ref.WeakReference;

public class DateRangDialog extends PopupWindow {
    private WeakReference<Context> mContext;
    private View window;
    private DatePicker datepicker_startdate;
    private DatePicker datepicker_enddate;
    private ImageView ic_complete;
    private ImageView iv_close;
    private OnCompleteListener onCompleteListener;

    public DateRangDialog(Context activity) {
        initView(activity);
    }

    public interface OnCompleteListener {
        /**
         * Each string is a hyphen-joined year, month and day as built in the complete handler
         * below.
         */
        void onComplete(String btnStartTime, String btnEndTime);
    }
    private void initView(Context activity) {
        mContext = new WeakReference<>(activity);
        window = LayoutInflater.from(activity).inflate(R.layout.dialog_date_rang, null);
        ic_complete = (ImageView) window.findViewById(R.id.ic_complete);
        iv_close = (ImageView) window.findViewById(R.id.iv_close);
        datepicker_enddate = (DatePicker) window.findViewById(R.id.datepicker_enddate);
        datepicker_startdate = (DatePicker) window.findViewById(R.id.datepicker_startdate);

        setContentView(window);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.PopupWindowStyle);
        // Same 153-alpha black backdrop as the other full-height pickers.
        setBackgroundDrawable(new ColorDrawable(Color.argb(153, 0, 0, 0)));
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // This id comes from the com.dalmemex.intent R class, so dialog_date_rang must contain a
        // view with it.
        window.findViewById(com.dalmemex.intent.R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        ic_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCompleteListener != null) {
                    //DatePicker 选择后的日期获取
                    String startTime = datepicker_startdate.getYear() + "-" + datepicker_startdate.getMonth() + "-" +datepicker_startdate.getDay();
                    String endTime = datepicker_enddate.getYear() + "-" + datepicker_enddate.getMonth() + "-" +datepicker_enddate.getDay();
                    onCompleteListener.onComplete(startTime, endTime);
                }
                // This call sits outside the listener check, so completion always dismisses, after
                // the callback when there is one.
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

    public void show() {
        super.showAtLocation(window, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The click handler reads this field on each click, so a replaced listener takes effect on the
     * next complete.
     */
    public void setOnCompleteListener(DateRangDialog.OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }
}
