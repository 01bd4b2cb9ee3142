/*
 * Counts down on a CountDownTimer and writes the time left into a TextView as days, hours, minutes
 * and seconds on every tick.
 */
package com.zaltezo.consumermall.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class ActivityCountDownTimer extends CountDownTimer {
    private static final String TAG = "ActivityCountDownTimer";
    private long millisInFuture;
    private TextView tv;

    public ActivityCountDownTimer(long millisInFuture, long countDownInterval, TextView tv) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.millisInFuture = millisInFuture;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The field takes the remaining time in whole seconds on each tick and is then
        // formatted as a count of seconds.
        millisInFuture = millisUntilFinished / 1000;
        //时间的格式化
        String dayStr = millisInFuture / (24 * 60 * 60) + "天";
        // Example: 90061000 ms left gives 90061 s, which splits into 1 day (86400 s), then 1 hour
        // from the remaining 3661 s, 1 minute from the remaining 61 s, and 1 second.
        String hourStr = (millisInFuture % (24 * 60 * 60)) / (60 * 60) + "小时";
        String minuteStr = ((millisInFuture % (24 * 60 * 60)) % (60 * 60)) / (60) + "分";
        String secondStr = (((millisInFuture % (24 * 60 * 60)) % (60 * 60)) % 60) + "秒";
        tv.setText("剩余" + dayStr + hourStr + minuteStr + secondStr);
    }

    /**
     * Nothing runs at the end, so the view keeps the text from the last tick.
     */
    @Override
    public void onFinish() {

    }
}
