/*
 * Renders the home page's hot-brand section as one list cell holding a four-column grid of brand
 * logos. The owning adapter pushes the brand list in with updateSource. The cell then reports one
 * item when the list has entries and none otherwise, so an empty list hides the section. On bind,
 * the holder creates a grid adapter once, which wraps each brand with an icon resource and a color
 * picked by index, and the cell hands that adapter its click listener. A logo tap reports the
 * brand's index in the original list, so the listener can look the brand up again in the same
 * data.
 */
package com.zaltezo.consumermall.home.index;

import android.content.Context;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

/**
 * Description:热门品牌
 */
class HotbrandsCell extends RecyclerViewCell<HotbrandsCell.CategoryHolder> implements DataSourceUpdater<List<IndexBean.BrandsBean>> {
    /**
     * Brand list from the latest updateSource. It is stored without notifying anything, so it has
     * to be set before the cell is bound.
     */
    private List<IndexBean.BrandsBean> source;
    private OnHotbrandsItemClickListener onHotbrandsItemClickListener;

    @Override
    protected CategoryHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new CategoryHolder(inflater.inflate(R.layout.cell_hotbrands, parent, false));
    }

    @Override
    protected void onBindViewHolder(CategoryHolder holder, int position) {
        // bindData must run first because it creates mAdapter on the holder's first bind, and the
        // listener assignment below dereferences it. Assigning on every bind also keeps a reused
        // holder pointing at this cell's listener.
        holder.bindData(source);
        holder.mAdapter.onHotbrandsItemClickListener=this.onHotbrandsItemClickListener;
    }

    @Override
    public int getCount() {
        // The whole list is drawn inside one grid item. Any non-empty list gives a count of one,
        // so eight brands still give 1, and null or empty gives 0.
        return NullableUtil.listSize(this.source) == 0 ? 0 : 1;
    }

    @Override
    public void updateSource(List<IndexBean.BrandsBean> source) {
        this.source = source;
    }

    public void setOnHotbrandsItemClickListener(OnHotbrandsItemClickListener onHotbrandsItemClickListener) {
        this.onHotbrandsItemClickListener = onHotbrandsItemClickListener;
    }




    @layoutId(R.layout.cell_hotbrands)
    static class CategoryHolder extends RecyclerItemHolder implements DataViewBinder<List<IndexBean.BrandsBean>> {
        private SimpleGridView mGridView;

        private Context context;
        private CategoryListAdapter mAdapter;

        public CategoryHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            // Four columns, so the grid has ceil(n / 4) rows: eight brands fill two rows and five
            // brands leave three empty slots in the second row.
            mGridView.setColumnCount(4);
            mGridView.setLayoutManager(new SimpleGridView.LayoutManager() {
                @Override
                public GridLayout.LayoutParams generateItemLayoutParams(SimpleGridView gridView, int position) {
                    // Positions fill the grid row by row. With four columns, position 6 gives row
                    // 6 / 4 = 1 and column 6 % 4 = 2.
                    int rowId = position / gridView.getColumnCount();
                    int columnId = position % gridView.getColumnCount();
                    GridLayout.LayoutParams itemGridParams;
                    // A weight of 1 on both specs combined with a zero width makes the columns
                    // share the grid width equally instead of sizing to their content.
                    itemGridParams = new GridLayout.LayoutParams(GridLayout.spec(rowId, 1f), GridLayout.spec(columnId, 1f));
                    Context context = gridView.getContext();
                    itemGridParams.width = 0;
                    // With four columns, the rule below gives column 0 a right margin, column 2
                    // left and right margins, and columns 1 and 3 no side margin. That leaves each
                    // gap between neighbours exactly one divider wide.
                    int dividerWidth = gridView.getContext().getResources().getDimensionPixelSize(R.dimen.divider_height_thin);
                    // Column 0 gets top and right margins, other even columns get top, left
                    // and right, and odd columns get top only.
                    if (columnId == 0) { //第一个
                        itemGridParams.rightMargin = dividerWidth;
                        itemGridParams.topMargin = dividerWidth;
                    } else if ((columnId % 2) == 0) { //偶数
                        itemGridParams.topMargin = dividerWidth;
                        itemGridParams.rightMargin = dividerWidth;
                        itemGridParams.leftMargin = dividerWidth;
                    } else {
                        itemGridParams.topMargin = dividerWidth;
                    }
                    return itemGridParams;
                }
            });
        }

        @Override
        protected void bindView() {
            mGridView = (SimpleGridView) findViewById(R.id.mGridView);
        }

        @Override
        public void bindData(List<IndexBean.BrandsBean> source) {
            // Created once per holder and reused on later binds, where new data only replaces the
            // adapter's list.
            if (mAdapter == null) {
                mAdapter = new CategoryListAdapter(context);
                mGridView.setAdapter(mAdapter);
            }
            mAdapter.updateData(source);
        }

    }


    /**
     * Grid adapter that wraps each brand in a BrandsBean carrying an index-chosen icon and name
     * color, and loads the brand's logo into each tile.
     */
    static class CategoryListAdapter extends SimpleGridView.Adapter<CategoryListAdapter.MenuHolder> implements DataSourceUpdater<ArrayList<CategoryListAdapter.BrandsBean>> {
        private LayoutInflater mInflater;
        private ArrayList<BrandsBean> list;
        /**
         * Read when a tile is clicked rather than when it is bound, so a listener assigned after
         * binding still takes effect. While it is null, taps do nothing.
         */
        private OnHotbrandsItemClickListener onHotbrandsItemClickListener;

        public CategoryListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public MenuHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new MenuHolder(mInflater.inflate(R.layout.item_home_hotbrands, parent, false));
        }

        @Override
        public void onBindViewHolder(MenuHolder holder, final int position) {
            // position indexes the wrapped list, whose order matches the source list. The index
            // passed on click therefore also addresses the brand list the cell received.
            BrandsBean bansBean = getItem(position);
            GlideHelper.loadImage(mInflater.getContext(),bansBean.baransBean.getLogo(),holder.ivCategoryIcon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHotbrandsItemClickListener != null) {
                        // Reports the position captured at bind time, which stays correct because
                        // any data change rebinds the tiles through notifySetChange.
                        onHotbrandsItemClickListener.onHotbrandsItemClick(position);
                    }
                }
            });
        }

        public BrandsBean getItem(int position) {
            return this.list.get(position);
        }

        void updateData(List<IndexBean.BrandsBean> source) {
            // Null or empty input clears the list instead of building an empty copy. getCount then
            // reports the size through NullableUtil.listSize.
            if (NullableUtil.listSize(source) == 0) {
                updateSource(null);
            } else {
                ArrayList<BrandsBean> newData = new ArrayList<>(source.size());
                for (int i = 0; i < source.size(); i++) {
                    // Wrapping keeps the source order, so entry i here is brand i in the source,
                    // and its icon and color come from i.
                    BrandsBean item = new BrandsBean(source.get(i), getIconRes(i), getNameColor(i));
                    newData.add(item);
                }
                updateSource(newData);
            }
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(this.list);
        }

        @Override
        public void updateSource(ArrayList<BrandsBean> source) {
            this.list = source;
            // Every replacement, including a clear, triggers a grid refresh.
            notifySetChange();
        }

        /**
         * Pairs a remote brand with display extras chosen from its position in the list.
         */
        static class BrandsBean {
            private IndexBean.BrandsBean baransBean;
            private int iconRes;
            private int nameColor;


            public BrandsBean(IndexBean.BrandsBean baransBean, int iconRes, int nameColor) {
                this.baransBean = baransBean;
                this.iconRes = iconRes;
                this.nameColor = nameColor;
            }
        }

        @layoutId(R.layout.item_home_hotbrands)
        static class MenuHolder extends ViewHolder {
            ImageView ivCategoryIcon;

            public MenuHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                ivCategoryIcon = (ImageView) findViewById(R.id.iv_category_icon);
            }
        }

        private int getIconRes(int position) {
            return R.mipmap.ic_launcher;
        }

        /**
         * Positions 0 to 3 each get their own color. Position 4 and above reuse the position 0
         * color, so a fifth brand matches the first.
         */
        private int getNameColor(int position) {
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
    }

    /**
     * Receives the tapped brand's index within the list that was passed to updateSource.
     */
    interface OnHotbrandsItemClickListener {
        void onHotbrandsItemClick(int indexItem);
    }

}
