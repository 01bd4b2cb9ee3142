/*
 * Shows the home page categories as one recycler row holding a two-column grid of category tiles.
 * The cell stores the category list from updateSource and, on bind, hands it to its holder. The
 * holder creates a CategoryListAdapter once and feeds it the list. The adapter wraps each category
 * with an icon resource and a name colour chosen by index. It then renders the image, name and
 * description and forwards tile taps, with their grid position, to OnCategoryItemClickListener. A
 * custom layout manager gives each tile an equal-width cell and thin margins that act as dividers.
 */
package com.zaltezo.consumermall.home.index;

import android.content.Context;
import android.support.v7.widget.GridLayout;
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
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.IndexBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.ArrayList;
import java.util.List;

class CategoryCell extends RecyclerViewCell<CategoryCell.CategoryHolder> implements DataSourceUpdater<List<IndexBean.CategoriesBean>> {
    private List<IndexBean.CategoriesBean> source;
    private OnCategoryItemClickListener onCategoryItemClickListener;

    @Override
    protected CategoryHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new CategoryHolder(inflater.inflate(R.layout.item_gridview, parent, false));
    }

    public void setOnCategoryItemClickListener(OnCategoryItemClickListener onCategoryItemClickListener) {
        this.onCategoryItemClickListener = onCategoryItemClickListener;
    }

    @Override
    protected void onBindViewHolder(CategoryHolder holder, int position) {
        holder.bindData(source);
        // The adapter reads the listener only when a tile is tapped, so assigning it after
        // bindData still applies to every tile.
        holder.mAdapter.onCategoryItemClickListener = onCategoryItemClickListener;
    }

    @Override
    public int getCount() {
        // Unlike the banner cell, an empty list also yields no row; only a list with at least one
        // category produces the single grid row.
        return NullableUtil.listSize(source) == 0 ? 0 : 1;
    }

    @Override
    public void updateSource(List<IndexBean.CategoriesBean> source) {
        this.source = source;
    }

    @layoutId(R.layout.item_gridview)
    static class CategoryHolder extends RecyclerItemHolder implements DataViewBinder<List<IndexBean.CategoriesBean>> {
        private SimpleGridView mGridView;
        private Context context;
        private CategoryListAdapter mAdapter;

        public CategoryHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // This needs bindView to have run already, since bindView is the only place that
            // assigns mGridView.
            mGridView.setColumnCount(2);
            mGridView.setLayoutManager(new SimpleGridView.LayoutManager() {
                @Override
                public GridLayout.LayoutParams generateItemLayoutParams(SimpleGridView gridView, int position) {
                    // Maps a linear position to grid cells row by row. With two columns, position
                    // 5 lands in row 2, column 1.
                    int row = position / gridView.getColumnCount();
                    int column = position % gridView.getColumnCount();
                    // A weight of 1 in both specs plus a width of 0 makes the columns share the
                    // row width equally instead of sizing to their content.
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(row, 1f),
                            GridLayout.spec(column, 1f));
                    Context context = gridView.getContext();
                    params.width = 0;
                    final int dividerHeightThin = context.getResources().getDimensionPixelSize(R.dimen.divider_height_thin);
                    // Position 0 gets the same margins as any other even position. With two
                    // columns, even positions form the left column and get a right margin as the
                    // vertical divider, and every tile gets a top margin as the horizontal
                    // divider. The parity test uses 2 directly rather than the column count, so
                    // this pairing matches the columns only when there are two.
                    if (position == 0) {
                        params.topMargin = dividerHeightThin;
                        params.rightMargin = dividerHeightThin;
                    } else if (position % 2 == 0) {
                        params.topMargin = dividerHeightThin;
                        params.rightMargin = dividerHeightThin;
                    } else {
                        params.topMargin = dividerHeightThin;
                    }
                    return params;
                }
            });
        }

        @Override
        public void bindData(List<IndexBean.CategoriesBean> categoriesBeans) {
            // The adapter is created on the first bind and reused afterwards; later binds only
            // replace its data.
            if (mAdapter == null) {
                mAdapter = new CategoryListAdapter(context);
                mGridView.setAdapter(mAdapter);
            }
            mAdapter.updateData(categoriesBeans);
        }

        @Override
        protected void bindView() {
            mGridView = (SimpleGridView) findViewById(R.id.mGridView);
        }
    }


    interface OnCategoryItemClickListener {
        void onCategoryItemClick(int position);
    }

    static class CategoryListAdapter extends SimpleGridView.Adapter<CategoryListAdapter.MenuHolder> implements DataSourceUpdater<ArrayList<CategoryListAdapter.CategoryBean>> {
        private ArrayList<CategoryBean> list;
        private LayoutInflater mInflater;
        private OnCategoryItemClickListener onCategoryItemClickListener;
        private Context context;

        public CategoryListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public MenuHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new MenuHolder(mInflater.inflate(R.layout.item_home_category, parent, false));
        }

        @Override
        public void onBindViewHolder(MenuHolder holder, final int position) {
            CategoryBean bean = getItem(position);
            GlideHelper.loadImage(mInflater.getContext(), bean.categoriesBean.getImg_url(), holder.ivCategoryIcon);
            holder.tvCategoryName.setTextColor(bean.nameColor);
            holder.tvCategoryName.setText(bean.categoriesBean.getName());
            holder.tvCategorySubtitle.setText(bean.categoriesBean.getCat_desc());
            // A new listener is set on every bind and captures the final position, so a tap
            // reports the tile currently bound at that spot.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCategoryItemClickListener != null) {
                        onCategoryItemClickListener.onCategoryItemClick(position);
                    }
                }
            });
        }

        public CategoryBean getItem(int position) {
            return list.get(position);
        }

        void updateData(List<IndexBean.CategoriesBean> source) {
            // A null or empty source stores null rather than an empty list, which leaves the grid
            // with no tiles.
            if (NullableUtil.listSize(source) == 0) {
                updateSource(null);
            } else {
                ArrayList<CategoryBean> list = new ArrayList<>(source.size());
                for (int i = 0; i < source.size(); i++) {
                    // Icon and colour depend only on the index, e.g. the category at index 2
                    // always gets 0xFFDB8107 as its name colour.
                    list.add(new CategoryBean(source.get(i), getIconRes(i), getNameColor(i)));
                }
                updateSource(list);
            }
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(list);
        }

        @Override
        public void updateSource(ArrayList<CategoryBean> source) {
            this.list = source;
            // notifySetChange makes the grid rebuild its tiles from the new list.
            notifySetChange();
        }

        private int getIconRes(int position) {
            return R.mipmap.ic_launcher;
        }

        private int getNameColor(int position) {
            // Indices 0 to 3 each get their own colour, and any later index falls back to the
            // index-0 colour, so index 5 returns 0xFF20705F.
            switch (position) {
                case 0:
                    return 0xFF20705F;
                case 1:
                    return 0xFFAE6D5B;
                case 2:
                    return 0xFFDB8107;
                case 3:
                    return 0xFF0A8AEE;
                default:
                    return 0xFF20705F;
            }
        }

        @layoutId(R.layout.item_home_category)
        static class MenuHolder extends ViewHolder {
            ImageView ivCategoryIcon;
            TextView tvCategoryName;
            TextView tvCategorySubtitle;

            public MenuHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                tvCategoryName = (TextView) findViewById(R.id.tv_category_name);
                tvCategorySubtitle = (TextView) findViewById(R.id.tv_category_subtitle);
                ivCategoryIcon = (ImageView) findViewById(R.id.iv_category_icon);
            }
        }

        /**
         * Pairs a category with display values worked out from its index in the list.
         */
        static class CategoryBean {
            private IndexBean.CategoriesBean categoriesBean;
            private int iconRes;
            private int nameColor;

            public CategoryBean(IndexBean.CategoriesBean categoriesBean, int iconRes, int nameColor) {
                this.categoriesBean = categoriesBean;
                this.iconRes = iconRes;
                this.nameColor = nameColor;
            }
        }


    }
}
