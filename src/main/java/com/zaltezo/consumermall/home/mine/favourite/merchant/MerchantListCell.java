/*
 * Binds favourite merchants into list rows and keeps the current list, which may be null.
 * updateSource swaps in a new list, updateMore appends to it, and removeItem deletes one row and
 * refreshes the positions below it. Each bound row forwards a tap on its more icon, or a long
 * press on the row, to the listener along with the position it was bound at.
 */
package com.zaltezo.consumermall.home.mine.favourite.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmemex.combineview.v2.RecyclerViewCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.convention.SimpleMoreDataSourceUpdater;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.FavouriteMerchantListBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

class MerchantListCell extends RecyclerViewCell<MerchantListCell.MerchantHolder> implements SimpleMoreDataSourceUpdater<List<FavouriteMerchantListBean.FavouriteMerchantItemBean>> {
    /**
     * May be null. getCount treats null as 0 rows, but updateMore and removeItem need it to be
     * non-null.
     */
    private List<FavouriteMerchantListBean.FavouriteMerchantItemBean> list;
    private OnFavouriteClickListener onMerchantItemClickListener;


    @Override
    protected MerchantHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_favourite_merchant, parent, false);
        return new MerchantHolder(view);
    }

    public void setOnMerchantItemClickListener(OnFavouriteClickListener onMerchantItemClickListener) {
        this.onMerchantItemClickListener = onMerchantItemClickListener;
    }

    @Override
    protected void onBindViewHolder(final MerchantHolder holder,final int position) {
        // position counts rows within this cell. The click listeners below capture it, so it goes
        // stale until the row is rebound.
        holder.bindData(list.get(position));
        holder.icMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onMerchantItemClickListener != null) {
                    onMerchantItemClickListener.onMoreClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onMerchantItemClickListener != null) {
                    onMerchantItemClickListener.onItemClick(position);
                }
                // Returning false leaves the long press unconsumed, so the view's other handlers
                // still see it.
                return false;
            }
        });
    }

    @Override
    public int getCount() {
        // listSize returns 0 for a null list, so an empty or failed load shows no rows.
        return NullableUtil.listSize(list);
    }

    @Override
    public void updateSource(List<FavouriteMerchantListBean.FavouriteMerchantItemBean> source) {
        // Keeps the caller's list object rather than a copy, so later updateMore and removeItem
        // calls change that same list.
        this.list = source;
    }

    @Override
    public void updateMore(List<FavouriteMerchantListBean.FavouriteMerchantItemBean> source) {
        // Empty or null pages are skipped. A non-empty page is appended: a 10-row list plus a page
        // of 10 gives 20 rows. That requires list to have been set first.
        if(NullableUtil.listSize(source) != 0){
            list.addAll(source);
        }
    }

    public void removeItem(int position) {
        // notifyItemRemoved animates the removal. notifyItemChanged then rebinds every row from
        // this index down, so their listeners capture the new positions.
        list.remove(position);
        notifyItemRemoved(position);
        // Example: removing position 2 from 5 rows leaves 4 rows, and rows 2 and 3 are rebound.
        // Their click listeners then report the new positions.
        for (int i = position; i < list.size(); i++) {
            notifyItemChanged(i);
        }
    }

    /**
     * Names the row layout that this holder type uses.
     */
    @layoutId(R.layout.list_item_favourite_merchant)
    static class MerchantHolder extends RecyclerItemHolder implements DataViewBinder<FavouriteMerchantListBean.FavouriteMerchantItemBean> {
        private ImageView icMore;
        private ImageView icShopStar;
        private ImageView icShopImg;
        private TextView tvShopName;
        private TextView tvTheMain;
        private TextView tvShopAddress;
        private TextView tvGoodsNumber;

        private Context context;
        public MerchantHolder(View itemView) {
            super(itemView);
            // The context is kept for GlideHelper, which loads the logo and the icon into their
            // image views.
            context = itemView.getContext();
        }

        @Override
        protected void bindView() {
            icMore = findViewById(R.id.iv_more);
            icShopStar = findViewById(R.id.ic_shop_star);
            icShopImg = findViewById(R.id.ic_shop_img);
            tvShopName = findViewById(R.id.tv_invoice_no);
            tvTheMain = findViewById(R.id.tv_the_main_goods);
            tvShopAddress = findViewById(R.id.tv_shop_address);
            tvGoodsNumber = findViewById(R.id.tv_goods_number);
        }

        @Override
        public void bindData(FavouriteMerchantListBean.FavouriteMerchantItemBean data) {
            GlideHelper.loadImage(context, data.getLogo(), icShopImg);
            GlideHelper.loadImage(context, data.getIcon(), icShopStar);
            tvShopName.setText(data.getName());
            // Shows the merchant's category names after a fixed label.
            tvTheMain.setText("主营类目："+data.getCatNames());
            tvShopAddress.setText(data.getArea());
            tvGoodsNumber.setText(data.getGoodsCount());
        }
    }



    /**
     * Callbacks for row events. Each one receives the row's position within this cell.
     */
    interface OnFavouriteClickListener{
        void onItemClick(int position);
        void onMoreClick(int position);
    }
}
