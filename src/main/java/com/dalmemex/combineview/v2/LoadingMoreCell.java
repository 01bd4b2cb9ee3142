package com.dalmemex.combineview.v2;

import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The footer row of a MixCellListAdapter. While enabled it is the single last row; when that row
 * is attached to the window, {@link #onVisible(RecyclerView.ViewHolder)} is called (after that
 * layout) so the cell can start loading the next page.
 */
public abstract class LoadingMoreCell<VH extends RecyclerView.ViewHolder> {
    MixCellListAdapter mHostAdapter;
    boolean isEnable = false;

    private RecyclerView mRecyclerView;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        @SuppressWarnings("unchecked")
        public void onChildViewAttachedToWindow(View view) {
            if (mRecyclerView == null || mHostAdapter == null || !mHostAdapter.isLoadMoreEnable()) {
                return;
            }
            final RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
            if (holder != null && holder.getAdapterPosition() == mHostAdapter.getItemCount() - 1) {
                // Called once the layout that attached the row is over: onVisible may notify the
                // adapter, which RecyclerView refuses while it lays out.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecyclerView != null && mHostAdapter != null && mHostAdapter.isLoadMoreEnable()
                                && holder.getAdapterPosition() == mHostAdapter.getItemCount() - 1) {
                            onVisible((VH) holder);
                        }
                    }
                });
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
        }
    };

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Only the flag is changed here, so the host adapter must be notified for rows to update.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public MixCellListAdapter getAdapter() {
        return mHostAdapter;
    }

    /**
     * The footer's own view type, between -31 and 31; the adapter maps it to its footer type.
     */
    @IntRange(from = -31, to = 31)
    public int getViewType() {
        return 0;
    }

    protected void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnChildAttachStateChangeListener(attachListener);
        }
        mRecyclerView = recyclerView;
        mRecyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    protected void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnChildAttachStateChangeListener(attachListener);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(VH holder);

    /**
     * Called when the footer row comes into the window.
     */
    protected abstract void onVisible(VH holder);
}
