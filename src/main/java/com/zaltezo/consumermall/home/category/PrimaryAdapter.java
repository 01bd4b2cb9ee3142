/*
 * A RecyclerView adapter for the primary category column with a single selection. It shows the
 * parent list taken from a CategoryListBean and marks the selected row with a tag view, selected
 * state and red text. Taps are only reported through OnItemClickListener; the fragment then calls
 * setSelectedPosition, and that choice, kept in SingleChoiceHelper, decides how rows are drawn.
 * updateSource resets the selection each time the data is replaced. On attach the adapter installs
 * its own layout manager.
 */
package com.zaltezo.consumermall.home.category;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.OnItemClickListener;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.CategoryListBean;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.SingleChoiceHelper;
import com.zaltezo.consumerstore.R;

import java.util.List;

/**
 * 一级分类adapter
 */
class PrimaryAdapter extends RecyclerView.Adapter<PrimaryAdapter.PrimaryHolder> implements DataSourceUpdater<CategoryListBean>, SingleChoiceHelper.AdapterSelector {
    private static final String TAG = "PrimaryAdapter";
    private LayoutInflater mInflater;
    /**
     * Holds the selected position, starting at index 0.
     */
    private SingleChoiceHelper mSelectionHelper = new SingleChoiceHelper(0);
    private List<CategoryListBean.SonBean> source;
    private OnItemClickListener onItemClickListener;

    PrimaryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CategoryListBean.SonBean getPrimaryItem(int position) {
        return source.get(position);
    }

    @Override
    public void setSelectedPosition(int position) {
        mSelectionHelper.setSelectPosition(this, position);
    }

    /**
     * Linear scan of the parent list that returns the first index with an equal id, for example
     * ids ["10","20"] and "20" give 1. Returns -1 when the list is null, empty or has no match. id
     * must be non-null when the list has entries.
     */
    public int findPositionById(String id) {
        if (NullableUtil.listSize(source) != 0) {
            int itemCount = source.size();
            for (int i = 0; i < itemCount; i++) {
                if (id.equals(source.get(i).getId()))
                    return i;
            }
        }
        return -1;
    }

    @Override
    public int getSelectedPosition() {
        return mSelectionHelper.getSelectPosition();
    }

    @Override
    public PrimaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrimaryHolder(
                mInflater.inflate(R.layout.list_item_home_category_primary, parent, false));
    }

    @Override
    public void onBindViewHolder(PrimaryHolder holder, int position) {
        // The selected row shows the tag view and selected text state; every other row hides the
        // tag.
        holder.viewTag.setVisibility(position == mSelectionHelper.getSelectPosition() ? View.VISIBLE : View.GONE);
        holder.tvPrimaryCategory.setText(NullableUtil.string(getPrimaryItem(position).getName()));
        holder.tvPrimaryCategory.setSelected(
                position == mSelectionHelper.getSelectPosition());
        // The position is captured when the row is bound, so the listener receives the index the
        // row had at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
        // Red text needs both the selected position and a registered listener; the background is
        // white either way.
        if (position == mSelectionHelper.getSelectPosition() && onItemClickListener != null){
            holder.tvPrimaryCategory.setTextColor(Color.parseColor("#ff0000"));
            holder.itemView.setBackgroundResource(R.color.white);
        }else{
            holder.itemView.setBackgroundResource(R.color.white);
            holder.tvPrimaryCategory.setTextColor(Color.parseColor("#000000"));

        }
    }

    @Override
    public int getItemCount() {
        if (source == null)
            return 0;
        return NullableUtil.listSize(source);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Setting the layout manager here means the fragment does not need to. Removing the item
        // animator stops a fade each time a selection change redraws rows.
        recyclerView.setLayoutManager(
                new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void updateSource(CategoryListBean source) {
        // Only the parent list is kept; ads and child lists are read by SecondaryAdapter from its
        // own copy of the bean.
        this.source = source == null ? null : source.getParentList();
        setOnItemClickListener(onItemClickListener);
        // The selection is reset before notifyDataSetChanged so the redrawn rows already use the
        // reset selection.
        mSelectionHelper.reset();
        notifyDataSetChanged();
    }

    /**
     * 一级分类holder
     */
    @layoutId(R.layout.list_item_home_category_primary)
    static class PrimaryHolder extends RecyclerItemHolder {
        View viewTag;
        TextView tvPrimaryCategory;

        public PrimaryHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            viewTag = findViewById(R.id.view_tag);
            tvPrimaryCategory = findViewById(R.id.tv_primary_category);
        }
    }
}
