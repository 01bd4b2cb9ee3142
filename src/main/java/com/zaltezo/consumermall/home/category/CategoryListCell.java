/*
 * Builds the secondary category groups for one primary category. updateSource receives the
 * primary's second-level categories and keeps only those that have a child list. For each one it
 * flattens the subtree into the bottom-level categories with searchLeafList. Each group becomes
 * one row with a title and a three-column grid. The grid's adapter calls the listener with the id
 * of the tapped leaf. SecondaryAdapter owns this cell, sets its listener and refreshes the view
 * after each update.
 */
package com.zaltezo.consumermall.home.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleGridView;
import com.dalmemex.combineview.common.ViewHolder;
import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.CategoryListBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表cell
 */
public class CategoryListCell extends RecyclerViewCell<CategoryListCell.ItemHolder> implements DataSourceUpdater<List<CategoryListBean.SonBean>> {
    private static final String TAG = "CategoryListCell";

    /**
     * One entry per kept second-level category, in input order; null when the input was null or
     * empty. Public because SecondaryAdapter.getSonItem reads it directly.
     */
    public List<CategoryParentTreeBean> list;
    private Context context;
    private OnCategoryItemClickListener onCategoryItemClickListener;

    interface OnCategoryItemClickListener {
        void onItemClick(String categoryId);
    }

    public CategoryListCell(Context context) {
        this.context = context;
    }

    public void setOnCategoryItemClickListener(OnCategoryItemClickListener onCategoryItemClickListener) {
        this.onCategoryItemClickListener = onCategoryItemClickListener;
    }

    @Override
    protected ItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        return new ItemHolder(
                inflater.inflate(R.layout.list_item_home_category, container, false),
                context);
    }

    @Override
    protected void onBindViewHolder(ItemHolder holder, int position) {
        // Entries are only created for nodes with a non-null child list, so the hidden branch is
        // only reached if that data changes after updateSource.
        if (list.get(position).getParent() != null && list.get(position).getParent().getSonList() != null) {
            holder.tvTitle.setText(list.get(position).getParent().getName());
            holder.mAdapter.categoryIndex = position;
            holder.mAdapter.updateSource(list.get(position).leafList);
            // The listener is passed to the grid adapter on every bind, so a listener set after
            // the holders were created still reaches the grid.
            holder.mAdapter.onCategoryItemClickListener = onCategoryItemClickListener;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(list);
    }

    @Override
    public void updateSource(List<CategoryListBean.SonBean> categoryList) {
        // Builds a new list rather than changing the old one. Null or empty input sets list to
        // null, giving zero rows. Null nodes and nodes without a child list are left out.
        if (NullableUtil.listSize(categoryList) != 0) {
            list = new ArrayList<>();
            for (CategoryListBean.SonBean sonBean : categoryList) {
                Logger.d(TAG, String.valueOf(sonBean));
                if (sonBean != null && sonBean.getSonList() != null) {
                    list.add(
                            new CategoryParentTreeBean(
                                    sonBean, searchLeafList(sonBean, true)));
                }
            }
        } else
            list = null;
    }

    /**
     * 寻找末级分类
     */
    private List<CategoryListBean.SonBean> searchLeafList(CategoryListBean.SonBean treeNode, boolean isParent) {
        // Recursion: a node with children collects its children's leaves, and a childless node
        // counts as a leaf unless it is the starting node. For example, with A → [B → [D, E], C],
        // the result for A is [D, E, C]. A null child returns null and is skipped. A child whose
        // subtree yields nothing, for example because all its children are null, is itself added
        // as a leaf.
        List<CategoryListBean.SonBean> leafList = new ArrayList<>();
        if (treeNode != null) {
            if (NullableUtil.listSize(treeNode.getSonList()) != 0) {
                for (CategoryListBean.SonBean sonBean : treeNode.getSonList()) {
                    List<CategoryListBean.SonBean> leavesInA = searchLeafList(sonBean, false);
                    if (leavesInA != null) {
                        if (NullableUtil.listSize(leavesInA) != 0)
                            leafList.addAll(leavesInA);
                        else
                            leafList.add(sonBean);
                    }
                }
            } else {
                if (!isParent)
                    leafList.add(treeNode);
            }
            return leafList;
        } else
            return null;
    }

    /**
     * 树节点
     */
    public static class CategoryParentTreeBean {
        /**
         * Pairs the second-level node, whose name becomes the row title, with its flattened
         * leaves, which fill the grid.
         */
        CategoryListBean.SonBean parent;
        List<CategoryListBean.SonBean> leafList;

        private CategoryParentTreeBean(CategoryListBean.SonBean parent, List<CategoryListBean.SonBean> leafList) {
            this.parent = parent;
            this.leafList = leafList;
        }

        public CategoryListBean.SonBean getParent() {
            return parent;
        }

        public List<CategoryListBean.SonBean> getLeafList() {
            return leafList;
        }
    }

    /**
     * 分类列表
     */
    @layoutId(R.layout.list_item_home_category)
    static class ItemHolder extends RecyclerItemHolder {
        private TextView tvTitle;
        private SimpleGridView mGridView;
        private ItemHolderAdapter mAdapter;

        /**
         * mGridView must already be set by bindView when super returns, because it is used on the
         * next line.
         */
        public ItemHolder(View itemView, Context context) {
            super(itemView);
            mGridView.setColumnCount(3);
            // Each row holder owns one grid adapter and reuses it; onBindViewHolder only swaps
            // that adapter's data.
            mAdapter = new ItemHolderAdapter(context);
            mGridView.setAdapter(mAdapter);
        }

        @Override
        protected void bindView() {
            tvTitle = findViewById(R.id.tv_title);
            mGridView = findViewById(R.id.mGridView);
        }
    }

    /**
     * gridview adapter
     */
    private static class ItemHolderAdapter extends SimpleGridView.Adapter<ItemHolderAdapter.ItemHolder>
            implements DataSourceUpdater<List<CategoryListBean.SonBean>> {

        private LayoutInflater mInflater;
        private List<CategoryListBean.SonBean> source;
        private OnCategoryItemClickListener onCategoryItemClickListener;
        private int categoryIndex;
        private Context context;

        public ItemHolderAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public ItemHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(
                    mInflater.inflate(R.layout.list_item_home_secondary_category_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // Any position past the end of source hides the tile instead of failing.
            if (source != null && position < source.size()) {
                CategoryListBean.SonBean sonBean = getItem(position);
                holder.tvItemName.setText(NullableUtil.string(sonBean.getName()));
                GlideHelper.loadImage(context, sonBean.getImgUrl(), holder.ivItemIcon);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onCategoryItemClickListener != null) {
                            // The listener is read when the tap happens, so it uses whatever
                            // listener the last bind assigned.
                            onCategoryItemClickListener.onItemClick(sonBean.getId());
                        }
                    }
                });
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        }

        public CategoryListBean.SonBean getItem(int position) {
            // Does no bounds or null check; callers must pass a valid position of a non-null
            // source.
            return source.get(position);
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(source);
        }

        @Override
        public void updateSource(List<CategoryListBean.SonBean> source) {
            this.source = source;
            // Unlike the outer cell, this adapter redraws itself as soon as its data changes.
            notifySetChange();
        }

        @layoutId(R.layout.list_item_home_secondary_category_item)
        static class ItemHolder extends ViewHolder {
            TextView tvItemName;
            ImageView ivItemIcon;

            public ItemHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                tvItemName = findViewById(R.id.tv_item_name);
                ivItemIcon = findViewById(R.id.iv_item_icon);
            }
        }
    }
}
