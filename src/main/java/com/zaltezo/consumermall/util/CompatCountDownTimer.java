/*
 * Runs a countdown on a Handler, calling the listener's onTick about once per interval and
 * onFinish once the end time passes. start fixes the end time on SystemClock.elapsedRealtime and
 * posts the first message at once. Each handled message then schedules the next one. cancel
 * removes pending messages and sets a flag that the handler checks. start, cancel and the handler
 * body all synchronize on the timer.
 */
package com.zaltezo.consumermall.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 老版本CountDownTimer
 */

public class CompatCountDownTimer {

    private long mMillisInFuture;//倒计时总时间
    private final long mCountdownInterval;//倒计时间隔
    private static final int MSG = 1;
    /**
     * End time on the elapsedRealtime clock, set by start, so a later setMillisInFuture only takes
     * effect on the next start.
     */
    private long mStopTimeInFuture;
    private boolean mCancelled = false;
    private boolean mStarted = false;
    private OnTimeCountListener mOnTimeCountListener;

    public CompatCountDownTimer(long mMillisInFuture, long mCountdownInterval) {
        this.mMillisInFuture = mMillisInFuture;
        this.mCountdownInterval = mCountdownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mStarted = false;
        mHandler.removeMessages(MSG);
    }

    public boolean isCancelled(){
        return mCancelled;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Start the countdown.
     */
    public final synchronized CompatCountDownTimer start() {
        mCancelled = false;
        mStarted = true;
        // A zero or negative length calls onFinish right away with no null check, so a listener
        // must be set before start.
        if (mMillisInFuture <= 0) {
            mOnTimeCountListener.onFinish();
            mStarted = false;
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the timer, and all callbacks run on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {


            synchronized (CompatCountDownTimer.this) {

                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // After onFinish no further message is posted, so the countdown ends here.
                if (millisLeft <= 0) {
                    mStarted = false;
                    mOnTimeCountListener.onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    // The next delay counts from just before onTick. With a 1000 ms interval, an
                    // onTick of 300 ms leaves 700 ms. One of 2500 ms gives -1500, which is raised
                    // by whole intervals to 500.
                    long lastTickStart = SystemClock.elapsedRealtime();
                    mOnTimeCountListener.onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }

            }

        }
    };

    public void setOnTimeCountListener(OnTimeCountListener listener) {
        this.mOnTimeCountListener = listener;
    }

    public void setMillisInFuture(long mMillisInFuture) {
        this.mMillisInFuture = mMillisInFuture;
    }

    /**
     * 计时器监听
     */
    public interface OnTimeCountListener {
        /**
         * 每隔mCountdownInterval回调一次
         * @param millisUntilFinished 剩余时间
         */
        void onTick(long millisUntilFinished);
        void onFinish();
    }

}
