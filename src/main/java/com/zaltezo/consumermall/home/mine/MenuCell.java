/*
 * Supplies one recycler row holding a four-column grid of fixed shortcut entries. MenuCell reports
 * a single item and inflates a MenuHolder, whose constructor configures the grid and attaches an
 * IndexMenuListAdapter. On each bind, MenuCell passes its click listener down to that adapter. The
 * adapter builds eleven icon-and-label entries and places each one in a weighted grid cell by row
 * and column. It reports a tapped entry to the listener by the entry's index in the list.
 */
package com.zaltezo.consumermall.home.mine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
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
import com.zaltezo.consumermall.base.adapter.SimpleLightListAdapter;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.util.DisplayUtil;
import com.zaltezo.consumerstore.R;

import java.util.ArrayList;
import java.util.List;

class MenuCell extends RecyclerViewCell<MenuCell.MenuHolder>{
    /**
     * Kept here and copied into the adapter on every bind, so a listener set after the row is
     * bound reaches the adapter only at the next bind.
     */
    private OnMenuItemClickListener onMenuItemClickListener;

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    protected MenuHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        return new MenuHolder(inflater.inflate(R.layout.item_gridview,container,false));
    }

    @Override
    protected void onBindViewHolder(MenuHolder holder, int position) {
        holder.mAdapter.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public int getCount() {
        // The whole menu is one grid, so the cell contributes exactly one row to the outer list.
        return 1;
    }

    @layoutId(R.layout.item_gridview)
    static class MenuHolder extends RecyclerItemHolder{
        private SimpleGridView mGridView;
        private IndexMenuListAdapter mAdapter;

        public MenuHolder(View itemView) {
            super(itemView);
            // mGridView is assigned only in bindView, so using it right after super depends on the
            // superclass constructor having called bindView.
            mGridView.setColumnCount(4);
            Context context = itemView.getContext();
            // 10dp of top and bottom padding is converted to pixels for the screen density, and
            // horizontal padding is zero.
            mGridView.setPadding(0, DisplayUtil.dip2px(context,10),
                    0,DisplayUtil.dip2px(context,10));
            ViewCompat.setBackground(mGridView, ContextCompat.getDrawable(context,android.R.color.white));
            // Each holder builds its own adapter and menu list. The adapter's listener stays null
            // until the cell's onBindViewHolder sets it.
            mAdapter = new IndexMenuListAdapter(context);
            mGridView.setAdapter(mAdapter);
        }

        @Override
        protected void bindView() {
            mGridView = (SimpleGridView) findViewById(R.id.mGridView);
        }
    }

    private static class IndexMenuListAdapter extends SimpleLightListAdapter<IndexMenuListAdapter.MenuBean, IndexMenuListAdapter.MenuHolder> {
        /**
         * Null until the cell binds; any click before then is dropped by the null check in
         * onBindViewHolder.
         */
        private OnMenuItemClickListener onMenuItemClickListener;
        public IndexMenuListAdapter(Context context) {
            super(context);
            setList(createList());
        }

        @Override
        public MenuHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new MenuHolder(mInflater.inflate(R.layout.list_item_home_menu,parent,false));
        }

        @Override
        public void onAttachedToGridLayout(SimpleGridView gridView) {
            super.onAttachedToGridLayout(gridView);
            // Replaces the grid's layout manager once the adapter is attached, so item placement
            // follows the row and column computed below.
            gridView.setLayoutManager(new SimpleGridView.LayoutManager() {
                @Override
                public GridLayout.LayoutParams generateItemLayoutParams(SimpleGridView gridView, int position) {
                    // Positions fill row by row: with 4 columns, position 5 gives row 1, column 1,
                    // and the 11 entries take 3 rows with 3 cells in the last. Weight 1F on both
                    // specs shares leftover space evenly among rows and columns.
                    int row = position/gridView.getColumnCount();
                    int column = position%gridView.getColumnCount();
                    return new GridLayout.LayoutParams(GridLayout.spec(row, 1F),
                            GridLayout.spec(column, 1F));
                }
            });
        }

        @Override
        public void onBindViewHolder(MenuHolder holder, final int position) {
            MenuBean menu = getItem(position);
            holder.ivMenuIcon.setImageResource(menu.iconRes);
            holder.tvMenuName.setText(menu.textRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onMenuItemClickListener!=null){
                        // The position passed on is the entry's index in createList, so 0 is the
                        // withdrawals record and 10 is the member upgrade. Any listener that maps
                        // indices to actions must change whenever the list is reordered.
                        onMenuItemClickListener.onMenuItemClick(position);
                    }
                }
            });
        }

        /**
         * Builds the entries in display order, creating a fresh MenuBean for each one. If the same
         * instance were added twice, setting later fields would overwrite the earlier entry.
         */
        public List<MenuBean> createList(){
            List<MenuBean> menus = new ArrayList<>();
            MenuBean menu = new MenuBean();
            menu.iconRes = R.drawable.ic_reflect;
            menu.textRes = R.string.withdrawals_record;
            menus.add(menu);

            menu = new MenuBean();
            menu.iconRes = R.drawable.ic_coupon;
            menu.textRes = R.string.mine_coupon;
            menus.add(menu);

            menu = new MenuBean();
            menu.iconRes = R.drawable.ic_address;
            menu.textRes = R.string.delivery_address;
            menus.add(menu);

            menu = new MenuBean();
            menu.iconRes = R.drawable.ic_collect;
            menu.textRes = R.string.my_favourite;
            menus.add(menu);

            menu = new MenuBean();
            menu.iconRes = R.drawable.ic_complaint;
            menu.textRes = R.string.complaint_right;
            menus.add(menu);


            menu = new MenuBean();
            menu.iconRes = R.drawable.ic_feedback;
            menu.textRes = R.string.couple_back;
            menus.add(menu);

            menu = new MenuBean();
            menu.iconRes = R.drawable.ic_recommend;
            menu.textRes = R.string.recommend_friends;
            menus.add(menu);

            menu = new MenuBean();
            menu.iconRes = R.drawable.ic_settled;
            menu.textRes = R.string.merchants_settled;
            menus.add(menu);

            menu = new MenuBean();
            menu.iconRes = R.drawable.order_analy;
            menu.textRes = R.string.product_ananly;
            menus.add(menu);


            menu = new MenuBean();
            menu.iconRes = R.drawable.shenhe;
            menu.textRes = R.string.member_review;
            menus.add(menu);


            menu = new MenuBean();
            menu.iconRes = R.drawable.member_upgrade;
            menu.textRes = R.string.member_upgrade;
            menus.add(menu);

            return menus;
        }


        @Override
        public int getCount() {
            // Fixed at 11, the number of entries createList adds. Adding or removing an entry
            // means changing this value too; otherwise the count and the list disagree.
            return 11;
        }

        @layoutId(R.layout.list_item_home_menu)
        static class MenuHolder extends ViewHolder{
            ImageView ivMenuIcon;
            TextView tvMenuName;

            public MenuHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                ivMenuIcon = (ImageView)findViewById(R.id.iv_menu_icon);
                tvMenuName = (TextView)findViewById(R.id.tv_menu_name);
            }
        }

        /**
         * Plain holder of a drawable resource id for the icon and a string resource id for the
         * label.
         */
        static class MenuBean {
            int iconRes;
            int textRes;
        }
    }
    /**
     * Receives the tapped entry's index in the menu list.
     */
    interface OnMenuItemClickListener{
        void onMenuItemClick(int position);
    }
}
