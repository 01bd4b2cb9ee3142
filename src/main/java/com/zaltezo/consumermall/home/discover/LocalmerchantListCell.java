/*
 * Adapter cell that draws one list_item_favourite_merchant row per seller in a list it holds by
 * reference. updateSource only swaps the list; the row count comes from NullableUtil.listSize, and
 * each row's tap is passed to the listener with the row's position. BidHolder fills a row from one
 * seller bean: logo and star icon through GlideHelper, plus name, goods count, main categories and
 * location text.
 */
package com.zaltezo.consumermall.home.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.SellerListBean;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

/**
 * 本地商家列表
 */
class LocalmerchantListCell extends RecyclerViewCell<LocalmerchantListCell.BidHolder>
        implements DataSourceUpdater<List<SellerListBean.ListBean>> {

    interface OnBidItemClickListener {
        void onBidItemClick(int position);
    }

    /**
     * Replaced whole by updateSource; while it is null, getItem returns null.
     */
    private List<SellerListBean.ListBean> source;

    private OnBidItemClickListener onBidItemClickListener;

    public void setOnBidItemClickListener(OnBidItemClickListener onBidItemClickListener) {
        this.onBidItemClickListener = onBidItemClickListener;
    }

    @Override
    protected BidHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new BidHolder(inflater.inflate(R.layout.list_item_favourite_merchant, parent, false));
    }

    /**
     * No bounds check: a position outside the list makes List.get throw IndexOutOfBoundsException.
     */
    public SellerListBean.ListBean getItem(int positon) {
        return source != null ?
                source.get(positon) : null;
    }

    @Override
    protected void onBindViewHolder(final BidHolder holder, final int position) {
        holder.bindData(getItem(position));
        // The listener is attached on every bind and captures the position from that bind; with no
        // listener set, taps are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBidItemClickListener != null) {
                    onBidItemClickListener.onBidItemClick(position);
                }
            }
        });
    }

    @Override
    public void updateSource(List<SellerListBean.ListBean> source) {
        // Keeps the caller's list reference and triggers no redraw, so the owning adapter must
        // refresh the view after calling this.
        this.source = source;
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    @layoutId(R.layout.list_item_favourite_merchant)
    static class BidHolder extends RecyclerItemHolder implements DataViewBinder<SellerListBean.ListBean> {

        private ImageView icShopImg;
        private TextView tvShopName;
        private ImageView icShopStar;
        private TextView tvShopAddress;
        private TextView tvGoodsNumber;
        private TextView tvTheMainGoods; //主营类目
        private ImageView ivMore;
        private Context context;

        /**
         * ivMore is read right after super(itemView), so this depends on bindView having filled
         * the fields by then; INVISIBLE hides the icon but keeps its space in the row.
         */
        public BidHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            ivMore.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void bindView() {
            icShopImg = (ImageView) findViewById(R.id.ic_shop_img);
            tvShopName = (TextView) findViewById(R.id.tv_invoice_no);
            icShopStar = (ImageView) findViewById(R.id.ic_shop_star);
            tvShopAddress = (TextView) findViewById(R.id.tv_shop_address);
            tvGoodsNumber = (TextView) findViewById(R.id.tv_goods_number);
            tvTheMainGoods = (TextView) findViewById(R.id.tv_the_main_goods);
            ivMore = (ImageView) findViewById(R.id.iv_more);
        }


        @Override
        public void bindData(SellerListBean.ListBean bean) {
            GlideHelper.loadImage(context, bean.getLogo(), icShopImg);   //商店图片
            GlideHelper.loadImage(context, bean.getIcon(), icShopStar);  //商店评价星级
            tvShopName.setText(bean.getName()); //商店名称
            tvGoodsNumber.setText(bean.getGoods_count()); //商品数量
            // String concatenation turns a null category list into the text "主营类目：null".
            tvTheMainGoods.setText("主营类目：" + bean.getCat_names()); //主营类目
            tvShopAddress.setText(bean.getLbs_location()); //商店地址
        }
    }
}
