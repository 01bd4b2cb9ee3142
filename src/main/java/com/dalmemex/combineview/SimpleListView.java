package com.dalmemex.combineview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.dalmemex.combineview.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：不滚动的列表，适合放在 ScrollView / RecyclerView 的一行中显示少量数据。
 * <p>
 * A vertical LinearLayout whose children are the item views of its {@link Adapter}, one child per
 * position and in position order, so {@code getChildAt(i)} is the row of item i (holders that
 * return null from onCreateHolder add no child). Dividers are the LinearLayout ones
 * (android:divider, android:showDividers, {@link #setDividerPadding(int)}); they are drawn, not
 * added as children.
 */
public class SimpleListView extends LinearLayout {
    private Adapter mAdapter;
    /**
     * One entry per adapter position of the last build.
     */
    private List<Entry> mEntries = new ArrayList<>();

    public SimpleListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SimpleListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public SimpleListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Drops all rows of the previous adapter and builds and binds one row per position of the new
     * one. An adapter can serve only one list at a time; setting it on another list moves it there.
     *
     * @param adapter the new adapter, or null to empty the list
     */
    public void setAdapter(@Nullable Adapter adapter) {
        if (mAdapter != null && mAdapter.mHost == this) {
            mAdapter.mHost = null;
        }
        if (adapter != null && adapter.mHost != null && adapter.mHost != this) {
            adapter.mHost.setAdapter(null);
        }
        mAdapter = adapter;
        // Holders belong to the adapter that made them, so none of the old rows is reused.
        removeAllViews();
        mEntries = new ArrayList<>();
        if (adapter != null) {
            adapter.mHost = this;
            refresh();
        }
    }

    @Nullable
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Re-reads the adapter: a position keeps its holder (and view) while its view type is
     * unchanged and is simply bound again; other positions get a new holder. Rows past the new
     * count are removed.
     */
    @SuppressWarnings("unchecked")
    void refresh() {
        Adapter adapter = mAdapter;
        int count = adapter == null ? 0 : adapter.getCount();
        List<Entry> old = mEntries;
        List<Entry> entries = new ArrayList<>(count);
        int childIndex = 0;
        for (int position = 0; position < count; position++) {
            int viewType = adapter.getViewType(position);
            Entry entry = position < old.size() ? old.get(position) : null;
            if (entry == null || entry.holder == null || entry.viewType != viewType) {
                if (entry != null && entry.holder != null) {
                    removeView(entry.holder.itemView);
                }
                ViewHolder holder = adapter.onCreateHolder(this, viewType);
                entry = new Entry(holder, viewType);
                if (holder != null) {
                    detachFromParent(holder.itemView);
                    addView(holder.itemView, childIndex);
                }
            }
            entries.add(entry);
            if (entry.holder != null) {
                adapter.onBindViewHolder(entry.holder, position);
                childIndex++;
            }
        }
        for (int position = count; position < old.size(); position++) {
            Entry entry = old.get(position);
            if (entry.holder != null) {
                removeView(entry.holder.itemView);
            }
        }
        mEntries = entries;
    }

    private static void detachFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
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
     * 功能：SimpleListView 的数据适配器
     *
     * @param <VH> the holder type this adapter creates and binds
     */
    public static abstract class Adapter<VH extends ViewHolder> {
        SimpleListView mHost;

        /**
         * Creates the holder of one row. The second argument is the view type from
         * {@link #getViewType(int)}. Returning null leaves that position without a row.
         */
        public abstract VH onCreateHolder(ViewGroup parent, int viewType);

        /**
         * Fills the holder with the data of {@code position}; called on every build and on every
         * {@link #notifySetChange()}, also for holders bound before.
         */
        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getCount();

        /**
         * @return the type of the row at {@code position}; rows of one type must be built by the
         * same kind of holder. 0 by default.
         */
        public int getViewType(int position) {
            return 0;
        }

        /**
         * Rebuilds the rows of the list this adapter is set on, binding every position again. Does
         * nothing while the adapter is not set on a list.
         */
        public final void notifySetChange() {
            if (mHost != null) {
                mHost.refresh();
            }
        }
    }
}
