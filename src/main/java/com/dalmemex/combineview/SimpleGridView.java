package com.dalmemex.combineview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dalmemex.combineview.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：不滚动的网格，适合在列表的一行中显示少量图片或菜单。
 * <p>
 * A support GridLayout whose children are the item views of its {@link Adapter}, one per position
 * in position order. Where each item goes is decided by the {@link LayoutManager}: it returns the
 * GridLayout.LayoutParams (row/column specs, size, margins) of every position. Without a manager
 * the items keep their own GridLayout params, and items without specs are placed by GridLayout one
 * after the other, {@link #getColumnCount()} per row.
 */
public class SimpleGridView extends GridLayout {
    private Adapter mAdapter;
    private LayoutManager mLayoutManager;
    /**
     * One entry per adapter position of the last build.
     */
    private List<Entry> mEntries = new ArrayList<>();

    public SimpleGridView(Context context) {
        super(context);
    }

    public SimpleGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drops the items of the previous adapter, lets the new adapter configure this grid in
     * {@link Adapter#onAttachedToGridLayout(SimpleGridView)} (column count, layout manager...) and
     * then builds and binds one item per position. An adapter serves one grid at a time.
     *
     * @param adapter the new adapter, or null to empty the grid
     */
    public void setAdapter(@Nullable Adapter adapter) {
        if (mAdapter != null && mAdapter.mHost == this) {
            mAdapter.mHost = null;
        }
        if (adapter != null && adapter.mHost != null && adapter.mHost != this) {
            adapter.mHost.setAdapter(null);
        }
        mAdapter = adapter;
        // Holders belong to the adapter that made them, so none of the old items is reused.
        removeAllViews();
        mEntries = new ArrayList<>();
        if (adapter != null) {
            adapter.mHost = this;
            adapter.onAttachedToGridLayout(this);
            refresh();
        }
    }

    @Nullable
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Sets how items are placed. Items already shown get their params from the new manager at
     * once.
     *
     * @param layoutManager the manager, or null to let the items keep their own params
     */
    public void setLayoutManager(@Nullable LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        if (layoutManager != null && getChildCount() > 0) {
            refresh();
        }
    }

    @Nullable
    public LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    /**
     * Re-reads the adapter: a position keeps its holder while its view type is unchanged and is
     * bound again; other positions get a new holder. All items are then added again in position
     * order with their params, which makes GridLayout recompute its cells.
     */
    @SuppressWarnings("unchecked")
    void refresh() {
        Adapter adapter = mAdapter;
        int count = adapter == null ? 0 : adapter.getCount();
        List<Entry> old = mEntries;
        List<Entry> entries = new ArrayList<>(count);
        removeAllViews();
        for (int position = 0; position < count; position++) {
            int viewType = adapter.getViewType(position);
            Entry entry = position < old.size() ? old.get(position) : null;
            if (entry == null || entry.holder == null || entry.viewType != viewType) {
                entry = new Entry(adapter.onCreateHolder(this, viewType), viewType);
            }
            entries.add(entry);
            if (entry.holder == null) {
                continue;
            }
            View itemView = entry.holder.itemView;
            ViewParent parent = itemView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(itemView);
            }
            addView(itemView, generateItemLayoutParams(itemView, position));
            adapter.onBindViewHolder(entry.holder, position);
        }
        mEntries = entries;
    }

    private ViewGroup.LayoutParams generateItemLayoutParams(View itemView, int position) {
        if (mLayoutManager != null) {
            GridLayout.LayoutParams params = mLayoutManager.generateItemLayoutParams(this, position);
            if (params != null) {
                return params;
            }
        }
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            return generateDefaultLayoutParams();
        }
        return params;
    }

    private static final class Entry {
        final ViewHolder holder;
        final int viewType;

        Entry(ViewHolder holder, int viewType) {
            this.holder = holder;
            this.viewType = viewType;
        }
    }

    /**
     * 功能：决定每个 item 在网格中的位置和大小
     */
    public interface LayoutManager {
        /**
         * @param gridView the grid being filled; its column count is already set
         * @param position adapter position of the item
         * @return the params of the item at {@code position}, usually with explicit row and column
         * specs; null keeps the item's own params
         */
        GridLayout.LayoutParams generateItemLayoutParams(SimpleGridView gridView, int position);
    }

    /**
     * 功能：SimpleGridView 的数据适配器
     *
     * @param <VH> the holder type this adapter creates and binds
     */
    public static abstract class Adapter<VH extends ViewHolder> {
        SimpleGridView mHost;

        /**
         * Creates the holder of one item. The second argument is the view type from
         * {@link #getViewType(int)}. Returning null leaves that position empty.
         */
        public abstract VH onCreateHolder(ViewGroup parent, int viewType);

        /**
         * Fills the holder with the data of {@code position}; called on every build and on every
         * {@link #notifySetChange()}, also for holders bound before.
         */
        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getCount();

        /**
         * @return the type of the item at {@code position}; items of one type must be built by the
         * same kind of holder. 0 by default.
         */
        public int getViewType(int position) {
            return 0;
        }

        /**
         * Called by {@link SimpleGridView#setAdapter(Adapter)} before the first item is built, so
         * the adapter can set the column count and layout manager it needs.
         */
        public void onAttachedToGridLayout(SimpleGridView gridView) {
        }

        /**
         * Rebuilds the items of the grid this adapter is set on, binding every position again.
         * Does nothing while the adapter is not set on a grid.
         */
        public final void notifySetChange() {
            if (mHost != null) {
                mHost.refresh();
            }
        }
    }
}
