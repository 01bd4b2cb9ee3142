/*
 * Merges several independently sized sections (RecyclerViewCell instances) into one RecyclerView
 * adapter, placing their items end to end in the order they were added. An enabled StatusCell
 * replaces all section items, and an enabled LoadingMoreCell appends one footer item after them.
 * Each cell class gets a key in viewTypeCache, and getItemViewType adds the cell's own type to
 * that key so that onCreateViewHolder can split it back apart and find the owning cell. Position
 * lookups walk cellList and sum the counts, so each lookup takes time in proportion to the number
 * of cells.
 */
package com.dalmemex.combineview.v2;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalmemex.combineview.common.ViewHolderLifecycle;

import java.util.ArrayList;
import java.util.List;

public class MixCellListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "MixCellListAdapter";
    private RecyclerView mRecyclerView;
    /**
     * Maps a per-class key ((n + 1) << 7, so 128, 256, ...) to a cell class name. Entries are only
     * ever added, so keys stay distinct and their low seven bits stay free for the cell's own view
     * type.
     */
    private SparseArray<String> viewTypeCache = new SparseArray<>();
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Sections in display order. Adapter positions run through them by cumulative getCount().
     */
    private List<RecyclerViewCell> cellList = new ArrayList<>();
    private List<RecyclerView.ItemDecoration> itemDecorations;
    private LayoutInflater inflater;
    private LoadingMoreCell loadMoreCell;
    private StatusCell statusCell;

    public MixCellListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Resolves a view type built by getItemViewType back to its owner by checking the status cell
     * first, then the footer, then the cell class keys.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // While the status cell is enabled, every item is a status item. It receives the mapped
        // adapter view type, not the value its own getItemViewType returned.
        if (isStatusEnable()) {
            return statusCell.onCreateViewHolder(inflater, parent, viewType);
        }
        // The footer is matched against the encoding that getFooterViewType produced, but the cell
        // is handed its own unmapped view type.
        if (isLoadMoreEnable() && viewType == getFooterViewType(loadMoreCell.getViewType())) {
            return loadMoreCell.onCreateViewHolder(inflater, parent, loadMoreCell.getViewType());
        }


        for (int i = 0; i < cellList.size(); i++) {
            RecyclerViewCell cell = cellList.get(i);
            // Recovers the cell's own type from the low seven bits and keeps the sign: adapter
            // type 131 gives 3, and -130 gives -2.
            int cellViewType = viewType < 0 ? -(Math.abs(viewType) & 0x7F) : viewType & 0x7F;
            // Clears the low seven bits to get the class key: both 131 and -130 give 128, the key
            // of the first registered class.
            int cellViewIndex = Math.abs(viewType) & 0xFFFFFF80;
            // Cells of the same class share one key, so the first such cell in cellList is the one
            // that creates the holder.
            int cellContainerViewType = viewTypeCache.keyAt(viewTypeCache.indexOfValue(cell.getClass().getName()));
            if (cellViewIndex == cellContainerViewType) {
                RecyclerView.ViewHolder holder = cell.onCreateViewHolder(inflater, parent, cellViewType);
                return holder;
            }
        }

        // Reached only when no registered class key matches the view type.
        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isStatusEnable()) {
            statusCell.onBindViewHolder(holder, position);
            return;
        }
        // The footer always occupies the last adapter position, after every cell item.
        if (isLoadMoreEnable() && position == getItemCount() - 1) {
            loadMoreCell.onBindViewHolder(holder);
            return;
        }

        int startCount = 0;
        for (int i = 0; i < cellList.size(); i++) {
            startCount += cellList.get(i).getCount();
            if (position < startCount) {
                RecyclerViewCell cell = cellList.get(i);
                int count = cell.getCount();
                // Converts the adapter position to the cell's own index. With counts 3 and 5,
                // position 4 is past the first sum (3), so it becomes index 4 - (8 - 5) = 1 in the
                // second cell. A cell with count 0 is never picked, because adding 0 cannot bring
                // the position below the sum.
                cell.onBindViewHolder(holder, (position - (startCount - count)) % count);
                break;
            }
        }

    }

    @Override
    public final int getItemCount() {
        // The status cell's count replaces everything, including the footer.
        if (statusCell != null && statusCell.isEnable) {
            return statusCell.getCount();
        }
        int count = getTotalCount();
        if (isLoadMoreEnable()) {
            count = count + 1;
        }
        return count;
    }


    @Override
    public final int getItemViewType(int position) {
        if (isStatusEnable()) {
            return getStatusViewType(statusCell.getItemViewType(position));
        }
        // Must agree with getItemCount and onBindViewHolder so that the last position always maps
        // to the footer.
        if (isLoadMoreEnable() && position == getItemCount() - 1) {
            return getFooterViewType(loadMoreCell.getViewType());
        }
        return getCellViewType(position);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
        // A manager already held by the adapter is pushed onto the RecyclerView. Otherwise the
        // RecyclerView's own manager is adopted through setLayoutManager, so a GridLayoutManager
        // still gets the span lookup, and because mRecyclerView is already set, that call
        // reassigns the manager to the view.
        if (layoutManager != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        } else {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                setLayoutManager(layoutManager);
            }
        }

        // Decorations added before attachment are kept in the list and applied here.
        if (itemDecorations != null && itemDecorations.size() != 0) {
            for (RecyclerView.ItemDecoration i : itemDecorations) {
                mRecyclerView.addItemDecoration(i);
            }
        }

        if (loadMoreCell != null) {
            loadMoreCell.onAttachedToRecyclerView(recyclerView);
        }

        if (statusCell != null) {
            statusCell.mRecyclerView = recyclerView;
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Decorations are removed from the view but kept in the list, so a later attach adds them
        // again.
        if (itemDecorations != null) {
            for (RecyclerView.ItemDecoration i : itemDecorations) {
                recyclerView.removeItemDecoration(i);
            }
        }
        if (loadMoreCell != null) {
            loadMoreCell.onDetachedFromRecyclerView(recyclerView);
        }

        if (statusCell != null) {
            statusCell.mRecyclerView = null;
        }
        mRecyclerView = null;
    }

    /**
     * Forwards attach events to holders that implement ViewHolderLifecycle. Overrides must call
     * super to keep this forwarding.
     */
    @CallSuper
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewHolderLifecycle) {
            ((ViewHolderLifecycle) holder).onViewAttachedToWindow();
        }
    }

    @CallSuper
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof ViewHolderLifecycle) {
            ((ViewHolderLifecycle) holder).onViewDetachedFromWindow();
        }
    }

     /**
      * Returns the live list, or null if no decoration was ever added. StatusCell reads it through
      * its getItemDecorations.
      */
     List<RecyclerView.ItemDecoration> getItemDecorations() {
        return itemDecorations;
    }

    /**
     * @return sum of the item counts of all cells, without status and loadingMore items
     */
    public int getTotalCount() {
        int sum = 0;
        for (int i = 0; i < cellList.size(); i++) {
            sum += cellList.get(i).getCount();
        }
        return sum;
    }

    /**
     * Sets the LayoutManager to use for this adapter.
     * The adapter manages the RecyclerView's LayoutManager after setting.
     *
     * @param layoutManager set LayoutManager
     */
    public final void setLayoutManager(@NonNull RecyclerView.LayoutManager layoutManager) {
        // The span lookup reads this field on every call, so it always uses the manager set most
        // recently.
        this.layoutManager = layoutManager;
        if (this.layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Status items take their span from the status cell, whose default is the full
                    // row.
                    if (MixCellListAdapter.this.isStatusEnable()) {
                        return statusCell.getSpan(((GridLayoutManager) MixCellListAdapter.this.layoutManager).getSpanCount(), position);
                    }

                    // With no cells, the only row is the footer, which spans the whole row.
                    if (cellList == null || cellList.size() == 0) {
                        return ((GridLayoutManager) MixCellListAdapter.this.layoutManager).getSpanCount();
                    }

                    int spanCount = ((GridLayoutManager) MixCellListAdapter.this.layoutManager).getSpanCount();
                    if (MixCellListAdapter.this.isLoadMoreEnable() && position == getItemCount() - 1) {
                        return spanCount;
                    }
                    int cellSpanCount = 1;
                    int start = 0;
                    for (int i = 0; i < cellList.size(); i++) {
                        start += cellList.get(i).getCount();
                        if (position < start) {
                            RecyclerViewCell cell = cellList.get(i);
                            int count = cell.getCount();
                            // Finds the cell that owns the position the same way onBindViewHolder
                            // does. A position owned by no cell keeps the default span of 1.
                            cellSpanCount = cell.getSpan(spanCount, (position - (start - count)) % count);
                            break;
                        }
                    }

                    // A span wider than the grid yields 0 instead, for example when a cell asks
                    // for 5 columns on a 4-column grid.
                    return cellSpanCount > spanCount ? 0 : cellSpanCount;
                }
            });

        }

        // If the adapter is already attached, the new manager takes effect at once. Otherwise
        // onAttachedToRecyclerView applies it.
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * add ItemDecoration
     *
     * @param itemDecoration ItemDecoration
     */
    public final void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        // The list is created lazily, which is why getItemDecorations can return null.
        if (itemDecorations == null) {
            itemDecorations = new ArrayList<>();
        }
        // A CellDecoration gets a back reference to this adapter before it is used.
        if (itemDecoration instanceof CellDecoration) {
            ((CellDecoration) itemDecoration).mAdapter = this;
        }
        itemDecorations.add(itemDecoration);
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * set status,you can get more in {@link StatusCell}
     *
     * @param statusCell Status Cell
     */
    public final void setStatusCell(@NonNull StatusCell statusCell) {
        // The previous status cell is unlinked so that it no longer points at this adapter or its
        // view.
        if (this.statusCell != null) {
            this.statusCell.mRecyclerView = null;
            this.statusCell.mHostAdapter = null;
        }
        this.statusCell = statusCell;
        this.statusCell.mHostAdapter = this;
        if (mRecyclerView != null) {
            this.statusCell.mRecyclerView = mRecyclerView;
        }
    }

    /**
     * set loadingMore,you can get more in {@link LoadingMoreCell}
     *
     * @param loadMoreCell LoadingMoreCell
     */
    public final void setLoadMoreCell(@NonNull LoadingMoreCell loadMoreCell) {
        // The old footer cell is detached from the view before the swap, and the new one is
        // attached if the adapter is already attached.
        if (this.loadMoreCell != null) {
            if (mRecyclerView != null) {
                this.loadMoreCell.onDetachedFromRecyclerView(mRecyclerView);
            }
            this.loadMoreCell.mHostAdapter = null;
        }
        this.loadMoreCell = loadMoreCell;
        if (mRecyclerView != null) {
            this.loadMoreCell.onAttachedToRecyclerView(mRecyclerView);
        }
        this.loadMoreCell.mHostAdapter = this;
    }

    /**
     * add {@link RecyclerViewCell}
     *
     * @param cell RecyclerViewCell
     */
    public final void addCell(RecyclerViewCell cell) {
        // Only the first instance of a class creates a key: with two classes registered, the next
        // new class gets (2 + 1) << 7 = 384. No change notification is sent to the RecyclerView
        // here.
        String name = cell.getClass().getName();
        if (viewTypeCache.indexOfValue(name) == -1) {
            viewTypeCache.put((viewTypeCache.size() + 1) << 7, name);
        }
        cellList.add(cell);
        cell.mHostAdapter = this;
    }

    public final RecyclerViewCell getCellAt(int index) {
        return cellList.get(index);
    }

    /**
     * remove {@link RecyclerViewCell}
     *
     * @param cell RecyclerViewCell subclass
     */
    public final void removeCell(RecyclerViewCell cell) {
        // The class key stays in viewTypeCache, so adding the class again reuses it. No change
        // notification is sent.
        cellList.remove(cell);
        cell.mHostAdapter = null;
    }

    public final void removeAllCell() {
        for (int i = 0; i < cellList.size(); i++) {
            cellList.get(i).mHostAdapter = null;
        }
        cellList.clear();
    }

    public final int cellIndexOf(RecyclerViewCell cell) {
        return cellList.indexOf(cell);
    }

    /**
     * find the position of the cell among the non-empty cells
     *
     * @param cell RecyclerViewCell
     * @return -1 on don't found cell
     */
    public final int findCellPosition(RecyclerViewCell cell) {
        // Counts the non-empty cells up to and including this one, starting from -1 so the result
        // is zero-based. With counts 2, 0, 4, the third cell gives 1.
        int position = -1;
        if (cell.getCount() == 0) {
            return -1;
        }

        int cellIndex = cellIndexOf(cell);
        if (cellIndex == -1) {
            return -1;
        }

        for (int i = 0; i < cellIndex + 1; i++) {
            RecyclerViewCell cell1 = cellList.get(i);
            if (cell1.getCount() != 0) {
                position++;
            }
        }

        return position;
    }

    /**
     * get cell position in Adapter.the cell is{@code getAdapterPosition()-findAdapterPosition()=0}
     *
     * @param cell RecyclerViewCell subclass
     * @return -1 on don't found cell
     */
    int findCellAdapterPosition(RecyclerViewCell cell) {
        if (cell.getCount() == 0) {
            return -1;
        }

        int cellIndex = cellIndexOf(cell);
        if (cellIndex == -1) {
            return -1;
        }

        // The cell's first adapter position is the sum of the counts before it. With counts 2, 0,
        // 4, the third cell starts at 2. RecyclerViewCell adds its local position to this value
        // when it sends notifications.
        int start = 0;
        for (int i = 0; i < cellIndex; i++) {
            RecyclerViewCell cell1 = cellList.get(i);
            start += cell1.getCount();
        }
        return start;
    }

    boolean isStatusEnable() {
        return statusCell != null && statusCell.isEnable;
    }

    public final boolean isLoadMoreEnable() {
        return loadMoreCell != null && loadMoreCell.isEnable;
    }

    /**
     * Addition binds tighter than shift, so this is 1 << (5 + value): 0 gives 32, 2 gives 128, and
     * -1 gives -64.
     */
    private int getStatusViewType(@IntRange(from = -31, to = 31) int statusViewType) {
        if (statusViewType < 0) {
            return -(1 << 5 + Math.abs(statusViewType));
        } else {
            return 1 << 5 + statusViewType;
        }
    }

    /**
     * Likewise this is 3 << (4 + value): footer type 0 gives 48, and -1 gives -96.
     */
    private int getFooterViewType(@IntRange(from = -31, to = 31) int footerViewType) {
        if (footerViewType < 0) {
            return -(3 << 4 + Math.abs(footerViewType));
        } else {
            return 3 << 4 + footerViewType;
        }
    }

    /**
     * Adds the cell's own type to its class key, negating the sum for negative types. Key 128 with
     * type 3 gives 131, and with type -2 gives -130, which onCreateViewHolder splits back apart.
     */
    private int getCellViewType(int position) {
        int sum = 0;
        for (int i = 0; i < cellList.size(); i++) {
            sum += cellList.get(i).getCount();
            if (position < sum) {
                RecyclerViewCell cell = cellList.get(i);
                int count = cell.getCount();
                int viewType = cell.getItemViewType((position - (sum - count)) % count);
                if (viewType < 0) {
                    return -(viewTypeCache.keyAt(viewTypeCache.indexOfValue(cell.getClass().getName())) + Math.abs(viewType));
                } else {
                    return viewTypeCache.keyAt(viewTypeCache.indexOfValue(cell.getClass().getName())) + viewType;
                }
            }
        }
        // Returned only for a position that lies past every cell.
        return -32;
    }

}
