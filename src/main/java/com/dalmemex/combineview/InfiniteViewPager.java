package com.dalmemex.combineview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：首尾相连、可自动轮播的 ViewPager（用于 banner）。
 * <p>
 * The adapter given to {@link #setAdapter(PagerAdapter)} is an ordinary PagerAdapter with the real
 * page count. Internally the pager shows a wrapper that repeats those pages many times and starts
 * in the middle, so the user can swipe past the last page to the first one and back. With one page
 * or none nothing repeats.
 * <p>
 * Towards other code the pager speaks in real positions, so a page indicator written for a plain
 * ViewPager works unchanged: {@link #getAdapter()} returns the adapter that was set,
 * {@link #getCurrentItem()} and the positions given to OnPageChangeListeners are real positions
 * (0 .. count - 1), and {@link #setCurrentItem(int)} takes one and moves the shortest way to it.
 * <p>
 * After changing the adapter's data call {@link #notifySetChange()} (or the adapter's own
 * notifyDataSetChanged()); all pages are then created again.
 */
public class InfiniteViewPager extends ViewPager {
    /**
     * How many times the real pages are repeated.
     */
    private static final int LOOP_COUNT = 1000;
    private static final long AUTO_SCROLL_INTERVAL = 3000;

    private PagerAdapter mRealAdapter;
    private LoopAdapter mLoopAdapter;
    private final DataSetObserver mRealObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifySetChange();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };
    /**
     * Maps each listener added from outside to the wrapper that translates its positions.
     */
    private final Map<OnPageChangeListener, OnPageChangeListener> mWrappedListeners = new HashMap<>();
    /**
     * True while ViewPager code that expects positions of the repeated range runs.
     */
    private boolean mInLoopPositionCall;

    private boolean mAutoScrollEnable = true;
    /**
     * True between startAutoScroll and stopAutoScroll; the timer itself is paused while the user
     * touches the pager and while the pager is off the window.
     */
    private boolean mAutoScrolling;
    private final Runnable mAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!mAutoScrolling || getRealCount() <= 1) {
                return;
            }
            InfiniteViewPager.super.setCurrentItem(InfiniteViewPager.super.getCurrentItem() + 1, true);
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    private final OnPageChangeListener mLoopListener = new SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == SCROLL_STATE_IDLE) {
                recenterIfNearEdge();
            }
        }
    };

    public InfiniteViewPager(@NonNull Context context) {
        super(context);
        super.addOnPageChangeListener(mLoopListener);
    }

    public InfiniteViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(mLoopListener);
    }

    /**
     * @param adapter an adapter with the real pages; it receives real positions only
     */
    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        if (mRealAdapter != null) {
            mRealAdapter.unregisterDataSetObserver(mRealObserver);
            super.setAdapter(null);
        }
        mRealAdapter = adapter;
        if (adapter == null) {
            mLoopAdapter = null;
            super.setAdapter(null);
            return;
        }
        adapter.registerDataSetObserver(mRealObserver);
        mLoopAdapter = new LoopAdapter();
        super.setAdapter(mLoopAdapter);
        super.setCurrentItem(toLoopPosition(0), false);
        restartAutoScrollTimer();
    }

    /**
     * @return the adapter passed to {@link #setAdapter(PagerAdapter)}, not the looping wrapper
     */
    @Nullable
    @Override
    public PagerAdapter getAdapter() {
        return mRealAdapter;
    }

    /**
     * Re-reads the adapter after its data changed: all pages are created again, the pager keeps
     * its real position when it still exists (otherwise goes to the first page) and a running
     * auto-scroll starts its interval anew.
     */
    public void notifySetChange() {
        if (mLoopAdapter == null) {
            return;
        }
        int realPosition = getCurrentItem();
        mLoopAdapter.notifyDataSetChanged();
        int count = getRealCount();
        if (count > 0) {
            super.setCurrentItem(toLoopPosition(realPosition < count ? realPosition : 0), false);
        }
        restartAutoScrollTimer();
    }

    /**
     * @return the real position of the current page
     */
    @Override
    public int getCurrentItem() {
        int loopPosition = super.getCurrentItem();
        return mInLoopPositionCall ? loopPosition : toRealPosition(loopPosition);
    }

    /**
     * ViewPager itself reads getCurrentItem() when the page width or margin changes while it
     * scrolls, and needs the position in the repeated range there.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mInLoopPositionCall = true;
        try {
            super.onSizeChanged(w, h, oldw, oldh);
        } finally {
            mInLoopPositionCall = false;
        }
    }

    @Override
    public void setPageMargin(int marginPixels) {
        mInLoopPositionCall = true;
        try {
            super.setPageMargin(marginPixels);
        } finally {
            mInLoopPositionCall = false;
        }
    }

    /**
     * Moves to the real page {@code item} (taken modulo the page count) the shortest way, which
     * may cross the seam between the last and the first page.
     */
    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = getRealCount();
        if (count <= 1) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        int current = super.getCurrentItem();
        int diff = ((item % count) + count) % count - current % count;
        if (diff > count / 2) {
            diff -= count;
        } else if (diff < -count / 2) {
            diff += count;
        }
        super.setCurrentItem(current + diff, smoothScroll);
    }

    /**
     * The listener receives real positions.
     */
    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        OnPageChangeListener wrapper = new RealPositionListener(listener);
        OnPageChangeListener old = mWrappedListeners.put(listener, wrapper);
        if (old != null) {
            super.removeOnPageChangeListener(old);
        }
        super.addOnPageChangeListener(wrapper);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        OnPageChangeListener wrapper = mWrappedListeners.remove(listener);
        super.removeOnPageChangeListener(wrapper != null ? wrapper : listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        super.clearOnPageChangeListeners();
        mWrappedListeners.clear();
        super.addOnPageChangeListener(mLoopListener);
    }

    /**
     * The listener receives real positions.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new RealPositionListener(listener));
    }

    /**
     * Auto-scroll runs only while enabled; disabling also stops it. Enabled by default.
     */
    public void setAutoScrollEnable(boolean enable) {
        mAutoScrollEnable = enable;
        if (!enable) {
            stopAutoScroll();
        }
    }

    /**
     * Starts moving one page forward every few seconds, if auto-scroll is enabled. Nothing moves
     * while there are fewer than two pages, while the user touches the pager or while it is not
     * attached to a window.
     */
    public void startAutoScroll() {
        if (!mAutoScrollEnable) {
            return;
        }
        mAutoScrolling = true;
        restartAutoScrollTimer();
    }

    public void stopAutoScroll() {
        mAutoScrolling = false;
        removeCallbacks(mAutoScrollTask);
    }

    private void restartAutoScrollTimer() {
        removeCallbacks(mAutoScrollTask);
        if (mAutoScrolling && getRealCount() > 1) {
            postDelayed(mAutoScrollTask, AUTO_SCROLL_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The user is holding the pager: no page change under the finger.
                removeCallbacks(mAutoScrollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restartAutoScrollTimer();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoScrollTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoScrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * Jumps back to the same real page in the middle once the user came close to either end of the
     * repeated range, so the loop never runs out.
     */
    private void recenterIfNearEdge() {
        int count = getRealCount();
        if (count <= 1 || mLoopAdapter == null) {
            return;
        }
        int current = super.getCurrentItem();
        if (current < count || current >= mLoopAdapter.getCount() - count) {
            super.setCurrentItem(toLoopPosition(current % count), false);
        }
    }

    private int getRealCount() {
        return mRealAdapter == null ? 0 : mRealAdapter.getCount();
    }

    private int toRealPosition(int loopPosition) {
        int count = getRealCount();
        return count == 0 ? loopPosition : loopPosition % count;
    }

    /**
     * @return the page in the middle of the repeated range that shows real page
     * {@code realPosition}; e.g. 3 pages, real 1 → 1501
     */
    private int toLoopPosition(int realPosition) {
        int count = getRealCount();
        if (count <= 1) {
            return realPosition;
        }
        int middle = count * LOOP_COUNT / 2;
        return middle - middle % count + realPosition;
    }

    /**
     * Repeats the real adapter's pages; every call is passed on with the real position.
     */
    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int count = getRealCount();
            return count <= 1 ? count : count * LOOP_COUNT;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return mRealAdapter.isViewFromObject(view, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return mRealAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mRealAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            mRealAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            mRealAdapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mRealAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        /**
         * Every page is created again on a data change, because one real page appears at many
         * positions and the wrapper cannot tell where a changed page went.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mRealAdapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public float getPageWidth(int position) {
            return mRealAdapter.getPageWidth(toRealPosition(position));
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            return mRealAdapter.saveState();
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            mRealAdapter.restoreState(state, loader);
        }
    }

    /**
     * Passes page events on with real positions.
     */
    private class RealPositionListener implements OnPageChangeListener {
        private final OnPageChangeListener mListener;

        RealPositionListener(OnPageChangeListener listener) {
            mListener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            mListener.onPageSelected(toRealPosition(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
