package com.zaltezo.consumermall.view.loadmorerecyclerview;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 类描述：滑动到底部自动加载更多的RecyclerView
 * <p>
 * Use with a {@link LoadMoreAdapter}: {@link #setLoadMoreAdapter}, then {@link #setManager()},
 * then {@link #setOnLoadMoreListener}. The listener's onloadMore is called when the last row (the
 * adapter's loading row or its footer) is on screen and the adapter can still load, checked:
 * <ul>
 * <li>after the first layout following a new adapter, layout manager or listener, so a loading
 * adapter asks for its first page by itself;</li>
 * <li>after the adapter's data grew, so a page too short to fill the list loads the next one;</li>
 * <li>while the user scrolls down, and when scrolling stops.</li>
 * </ul>
 * Data shrinking (e.g. a list cleared for a refresh that fetches by itself) triggers nothing.
 * After a call the listener is not called again until the data grows, a new adapter or listener
 * is set, or the user drags the list more than {@link #RETRY_INTERVAL} ms after the last call (so a
 * failed request can be retried by scrolling).
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private static final long RETRY_INTERVAL = 2000;

    private LoadMoreAdapter mLoadMoreAdapter;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoading;
    private long mLastLoadTime;
    /** A check waits for the next layout, since rows are placed only then. */
    private boolean mPendingCheck;
    /** The adapter's data row count when last seen, to tell growing from shrinking. */
    private int mLastDataCount;

    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkLoadMore();
        }
    };

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onDataChanged();
        }
    };

    public LoadMoreRecyclerView(Context context) {
        super(context);
        init();
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING && mLoading
                        && SystemClock.elapsedRealtime() - mLastLoadTime > RETRY_INTERVAL) {
                    mLoading = false;
                }
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    /**
     * 设置加载更多适配器，替换之前的适配器
     */
    public void setLoadMoreAdapter(LoadMoreAdapter adapter) {
        if (mLoadMoreAdapter != null) {
            mLoadMoreAdapter.getRecyclerAdapter().unregisterAdapterDataObserver(mDataObserver);
            mLoadMoreAdapter.attach(null);
        }
        mLoadMoreAdapter = adapter;
        mLoading = false;
        mLastDataCount = adapter == null ? 0 : adapter.getCount();
        if (adapter != null) {
            adapter.attach(this);
            adapter.getRecyclerAdapter().registerAdapterDataObserver(mDataObserver);
            setAdapter(adapter.getRecyclerAdapter());
        } else {
            setAdapter(null);
        }
        scheduleCheck();
    }

    /**
     * 设置纵向线性布局管理器
     */
    public void setManager() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        scheduleCheck();
    }

    /**
     * @param listener null 停止加载更多
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
        mLoading = false;
        scheduleCheck();
    }

    /**
     * Calls the listener now if the adapter can still load, e.g. when the failure row is tapped.
     */
    void requestLoadMore() {
        if (mOnLoadMoreListener != null
                && (!mLoading || SystemClock.elapsedRealtime() - mLastLoadTime > RETRY_INTERVAL)) {
            notifyLoadMore();
        }
    }

    private void onDataChanged() {
        int count = mLoadMoreAdapter == null ? 0 : mLoadMoreAdapter.getCount();
        boolean grew = count > mLastDataCount;
        mLastDataCount = count;
        if (grew) {
            mLoading = false;
            scheduleCheck();
        }
    }

    private void scheduleCheck() {
        mPendingCheck = true;
        removeCallbacks(mCheckRunnable);
        post(mCheckRunnable);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mPendingCheck) {
            removeCallbacks(mCheckRunnable);
            post(mCheckRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mCheckRunnable);
    }

    private void checkLoadMore() {
        if (mLoading || mOnLoadMoreListener == null || mLoadMoreAdapter == null
                || !mLoadMoreAdapter.canLoadMore()) {
            mPendingCheck = false;
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            mPendingCheck = false;
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (lastVisible == NO_POSITION) {
            // not laid out yet: onLayout checks again
            return;
        }
        mPendingCheck = false;
        if (lastVisible == adapter.getItemCount() - 1) {
            notifyLoadMore();
        }
    }

    private void notifyLoadMore() {
        mLoading = true;
        mLastLoadTime = SystemClock.elapsedRealtime();
        mOnLoadMoreListener.onloadMore();
    }

    public interface OnLoadMoreListener {
        void onloadMore();
    }
}
