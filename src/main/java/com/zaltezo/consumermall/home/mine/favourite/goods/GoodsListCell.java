/*
 * Holds the favourite goods rows and binds each to a holder that shows image, name, status text
 * and formatted price. Taps on the row or its more button go to a single listener, by position.
 * updateSource swaps the list reference, updateMore appends into that list, and removeItem deletes
 * a row and then rebinds the rows after it. Click positions are fixed when a row is bound, so rows
 * must be rebound after any removal.
 */
package com.zaltezo.consumermall.home.mine.favourite.goods;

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
import com.zaltezo.consumermall.model.remote.bean.FavouriteGoodsListBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.StringFormat;
import com.zaltezo.consumerstore.R;

import java.util.List;

class GoodsListCell extends RecyclerViewCell<GoodsListCell.GoodsHolder> implements SimpleMoreDataSourceUpdater<List<FavouriteGoodsListBean.FavouriteGoodsItemBean>> {
    /**
     * Set by reference in updateSource with no copy made here, so updateMore and removeItem change
     * that same list object.
     */
    private List<FavouriteGoodsListBean.FavouriteGoodsItemBean> list;
    private OnFavouriteClickListener onFavouriteClickListener;

    /**
     * Both callbacks receive the position that was captured when the row was last bound.
     */
    interface OnFavouriteClickListener {
        /**
         * 更多选项点击事件
         */
        void onMoreClick(int position);

        /**
         * item 的点击回调
         */
        void onItemClick(int position);
    }


    @Override
    protected GoodsHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int cellType) {
        return new GoodsHolder(inflater.inflate(R.layout.list_item_favourite_goods, parent, false));
    }


    public void setOnFavouriteClickListener(OnFavouriteClickListener onFavouriteClickListener) {
        this.onFavouriteClickListener = onFavouriteClickListener;
    }

    @Override
    protected void onBindViewHolder(GoodsHolder holder, final int position) {
        // position is final and captured by both listeners below, so it stays as it was at this
        // bind until the row is bound again.
        holder.bindData(list.get(position));
        holder.icMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (onFavouriteClickListener != null) {
                    onFavouriteClickListener.onMoreClick(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFavouriteClickListener != null) {
                    onFavouriteClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(list);
    }

    @Override
    public void updateSource(List<FavouriteGoodsListBean.FavouriteGoodsItemBean> generic) {
        // Only swaps the reference and notifies nothing. The adapter calls notifySuccess after it.
        list = generic;
    }


    public FavouriteGoodsListBean.FavouriteGoodsItemBean getItem(int position) {
        return list.get(position);
    }

    public void removeItem(int position) {
        // For example, with 5 rows and removal at 1, the count drops to 4 and the loop below
        // rebinds rows 1 to 3.
        list.remove(position);
        notifyItemRemoved(position);
        // After the removal every later row has moved up one slot. Rebinding them gives their click
        // listeners the new positions.
        for (int i = position; i < getCount(); i++) {
            notifyItemChanged(i);
        }
    }

    @Override
    public void updateMore(List<FavouriteGoodsListBean.FavouriteGoodsItemBean> generic) {
        // Empty or null batches are skipped. Appending requires list to have been set by
        // updateSource first.
        if (NullableUtil.listSize(generic) != 0) {
            list.addAll(generic);
        }
    }

    @layoutId(R.layout.list_item_favourite_goods)
    static class GoodsHolder extends RecyclerItemHolder implements DataViewBinder<FavouriteGoodsListBean.FavouriteGoodsItemBean> {
        private ImageView icGoodsImg;
        private ImageView icMore;
        private TextView tvGoodsName;
        private TextView tvGoodsType;
        private TextView tvMoney;
        private Context context;

        public GoodsHolder(View itemView) {
            super(itemView);
            // The item's context is kept so Glide can load the image in bindData.
            context = itemView.getContext();
        }

        @Override
        protected void bindView() {
            icGoodsImg = findViewById(R.id.ic_goods_img);
            tvGoodsName = findViewById(R.id.tv_goods_name);
            tvGoodsType = findViewById(R.id.tv_goods_type);
            tvMoney = findViewById(R.id.tv_money);
            icMore = findViewById(R.id.ic_more);
        }

        @Override
        public void bindData(FavouriteGoodsListBean.FavouriteGoodsItemBean data) {
            // The image is loaded from the item's URL, the status description fills the type
            // field, and the shop price goes through StringFormat.formatMoney.
            GlideHelper.loadImage(context, data.getGoodsImgUrl(), icGoodsImg);
            tvGoodsName.setText(data.getName());
            tvGoodsType.setText(data.getStatusDesc());
            tvMoney.setText(StringFormat.formatMoney(data.getShopPrice()));
        }
    }
}
