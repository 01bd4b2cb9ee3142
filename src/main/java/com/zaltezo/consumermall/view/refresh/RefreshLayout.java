package com.zaltezo.consumermall.view.refresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zaltezo.consumerstore.R;

/**
 * 功能：描述，下拉刷新的布局
 * <p>
 * Wraps a single scrolling child. Pulling the child down past the trigger distance shows the
 * spinner and calls {@link OnRefreshListener#onRefresh()}; releasing a pull short of it calls
 * {@link OnRefreshListener#onCancel()}. The page ends a refresh with {@link #onRefreshComplete()}
 * or {@link #onCancel()}; {@link #beginRefresh()} starts one from code. setEnabled(false) turns
 * the pull gesture off without touching a refresh already running.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener mOnRefreshListener;
    private final int mTouchSlop;
    private float mDownY;
    /**
     * Whether the gesture in progress started while idle and enabled; only such a gesture can be
     * cancelled.
     */
    private boolean mPullAllowed;
    /**
     * Whether the gesture in progress has dragged the list down from its top.
     */
    private boolean mPulling;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.colorAccent));
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull reached the trigger distance and the spinner is now spinning.
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefresh();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    /**
     * Shows the spinner and asks the listener to load, as if the user had pulled.
     */
    public void beginRefresh() {
        setRefreshing(true);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * The load has finished: hides the spinner so the user can pull again.
     */
    public void onRefreshComplete() {
        setRefreshing(false);
    }

    /**
     * The load was dropped without a result: hides the spinner. The listener is not told, so a
     * listener's onCancel may call this.
     */
    public void onCancel() {
        setRefreshing(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                mPullAllowed = isEnabled() && !isRefreshing();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullAllowed && !mPulling && !canChildScrollUp() && ev.getY() - mDownY > mTouchSlop) {
                    mPulling = true;
                }
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The release has been handled by now: a pull that went far enough is refreshing,
            // any other pull springs back and counts as cancelled.
            boolean cancelled = mPulling && !isRefreshing();
            mPulling = false;
            mPullAllowed = false;
            if (cancelled && mOnRefreshListener != null) {
                mOnRefreshListener.onCancel();
            }
        }
        return handled;
    }

    public interface OnRefreshListener {
        /**
         * The spinner is showing; load the data and then call onRefreshComplete or onCancel.
         */
        void onRefresh();

        /**
         * The user released a pull before it reached the trigger distance; nothing is loading.
         */
        void onCancel();
    }
}
