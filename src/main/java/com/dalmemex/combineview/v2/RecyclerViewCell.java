package com.dalmemex.combineview.v2;

import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A section of rows inside a MixCellListAdapter. Positions passed to and from it are local to the
 * cell.
 */
public abstract class RecyclerViewCell<VH extends RecyclerView.ViewHolder> {
    /**
     * host adapter
     */
    MixCellListAdapter mHostAdapter;


    /**
     * This refreshes the whole host adapter, not just this cell.
     */
    public final void notifyCenterDataSetChanged() {
        check();
        mHostAdapter.notifyDataSetChanged();
    }

    /**
     * This covers every item the cell currently holds.
     */
    public final void notifyItemChanged() {
        notifyItemChangedRange(0, getCount());
    }

    public final void notifyItemChanged(int position) {
        notifyItemChangedRange(position, 1);
    }

    /**
     * A local position is shifted by the cell's start in the adapter. For example, start 3 with
     * local position 1 notifies 4.
     */
    public final void notifyItemChangedRange(int positionStart, int itemCount) {
        check();
        mHostAdapter.notifyItemRangeChanged(findCellAdapterPosition() + positionStart, itemCount);
    }

    public final void notifyItemInserted(int position) {
        notifyItemRangeInserted(position, 1);
    }

    public final void notifyItemRangeInserted(int positionStart, int itemCount) {
        check();
        mHostAdapter.notifyItemRangeInserted(findCellAdapterPosition() + positionStart, itemCount);
    }

    public final void notifyItemRemoved(int position) {
        notifyItemRangeRemoved(position, 1);
    }

    public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
        check();
        mHostAdapter.notifyItemRangeRemoved(findCellAdapterPosition() + positionStart, itemCount);
    }

    private int findCellAdapterPosition() {
        check();
        return mHostAdapter.findCellAdapterPosition(this);
    }

    /**
     * find this cell position among the non-empty cells of the host
     *
     * @return -1 is don't find the cell in host,
     */
    public final int findCellPosition() {
        check();
        return mHostAdapter.findCellPosition(this);
    }

    /**
     * Every notify and find call requires the cell to be added to an adapter. After removeCell it
     * throws again.
     */
    private void check() {
        if (mHostAdapter == null) {
            throw new IllegalStateException(this.toString() + " don't attach adapter");
        }
    }

    /**
     * get item's count
     *
     * @return item's count
     */
    public abstract int getCount();

    protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract void onBindViewHolder(VH holder, int position);

    /**
     * Return the view type of the item at <code>position</code> to support multiple type of item.
     * viewType of the ViewHolder needs to be between -127 to 127.
     * The adapter's view type is the sum of the cell class key and this value.
     *
     * @param position position
     * @return the view type of the item at <code>position</code>
     */
    @IntRange(from = -127, to = 127)
    public int getItemViewType(int position) {
        // Values must stay within -127..127, because only seven bits per class are decoded back.
        return 0;
    }

    /**
     * return item' s span
     *
     * @param spanCount span count
     * @param position  item position
     * @return item span
     */
    @IntRange(from = 1)
    public int getSpan(int spanCount, int position) {
        // One span is one column of a grid.
        return 1;
    }

}
