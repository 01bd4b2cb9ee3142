package com.dalmemex.combineview.v2;

import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * While enabled, this cell supplies all rows of the host adapter.
 */
public abstract class StatusCell<VH extends RecyclerView.ViewHolder> {
    MixCellListAdapter mHostAdapter;
    RecyclerView mRecyclerView;
    boolean isEnable = false;

    /**
     * Only the flag is changed here, so the host adapter must be notified for rows to update.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * Returns -1 when the cell is not set on an adapter.
     */
    public final int getTotalCount(){
        return mHostAdapter == null ? -1 : mHostAdapter.getTotalCount();
    }

    /**
     * Works only while the host adapter is attached to a RecyclerView. The reference is set on
     * attach and cleared on detach.
     */
    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    public void removeItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecyclerView.removeItemDecoration(itemDecoration);
    }

    /**
     * Returns null if the host has no decorations yet.
     */
    protected List<RecyclerView.ItemDecoration> getItemDecorations() {
        return mHostAdapter.getItemDecorations();
    }

    public abstract int getCount();

    /**
     * The view type received here is the adapter's mapped value, not the getItemViewType result.
     */
    protected abstract RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(VH holder, int position);

    /**
     * Return the view type of the item at <code>position</code> to support multiple type of item.
     * viewType of the ViewHolder needs to be between -31 to 31.
     * The adapter maps this value to its own status view type.
     *
     * @param position position
     * @return the view type of the item at <code>position</code>
     */
    @IntRange(from = -31, to = 31)
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * return item' s span
     *
     * @param spanCount span count
     * @param position  item position
     * @return item span
     */
    public int getSpan(int spanCount, int position) {
        // By default a status row spans the full grid width.
        return spanCount;
    }
}
