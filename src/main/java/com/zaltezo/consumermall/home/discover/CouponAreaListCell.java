/*
 * A RecyclerViewCell that shows a list of coupon items. Each row is inflated from
 * layout_coupon_list and filled by BidHolder. A tap reports the row position to
 * OnBidItemClickListener. updateSource only stores the list reference, and getCount takes its size
 * from NullableUtil.listSize. BidHolder picks the label and background from status and
 * is_receiver.
 */
package com.zaltezo.consumermall.home.discover;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.BidListBean;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

class CouponAreaListCell extends RecyclerViewCell<CouponAreaListCell.BidHolder> implements
        DataSourceUpdater<List<BidListBean.ListBean>> {
    private List<BidListBean.ListBean> source;

    /**
     * Read at click time, not bind time, so rows bound before it was set still report clicks once
     * it is present.
     */
    private OnBidItemClickListener onBidItemClickListener;

    public void setOnBidItemClickListener(OnBidItemClickListener onBidItemClickListener) {
        this.onBidItemClickListener = onBidItemClickListener;
    }


    @Override
    protected BidHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new BidHolder(inflater.inflate(R.layout.layout_coupon_list, parent, false));
    }

    public BidListBean.ListBean getItem(int position) {
        // Returns null when no list is set; bindData dereferences the item, so rows must only be
        // bound for non-null items.
        return source != null ? source.get(position) : null;
    }

    @Override
    protected void onBindViewHolder(BidHolder holder, final int position) {
        holder.bindData(getItem(position));
        // A new click listener is set on every bind, so a recycled row reports its current
        // position, not one from an earlier bind.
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
    public void updateSource(List<BidListBean.ListBean> data) {
        // Stores the list reference as given and does not notify; CouponAreaAdapter adds the cell
        // after calling this.
        source = data;
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    interface OnBidItemClickListener {
        void onBidItemClick(int position);
    }


    @layoutId(R.layout.list_item_bid_content)
    static class BidHolder extends RecyclerItemHolder implements DataViewBinder<BidListBean.ListBean> {

        public TextView tPanicBuying;
        private RelativeLayout rMyCoupon;
        /**
         * Captured once in bindView before any bind changes the background, so a recycled row that
         * was turned grey can get its original background back for 立即领取.
         */
        private Drawable defaultBackground;
        private TextView tApplyTo,tvType;
        public TextView tFullCut;
        private TextView tData;
        private TextView tMoney;

        public BidHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {

            tPanicBuying = (TextView) findViewById(R.id.tv_panic_buying);
            rMyCoupon = (RelativeLayout) findViewById(R.id.rl_my_coupon);
            defaultBackground = rMyCoupon.getBackground();
            tApplyTo = (TextView) findViewById(R.id.tv_apply_to);
            tFullCut = (TextView) findViewById(R.id.tv_full_cut);
            tData = (TextView) findViewById(R.id.tv_data);
            tMoney = (TextView) findViewById(R.id.tv_money);
            tvType = (TextView) findViewById(R.id.tv_coupon_type);
        }

        @Override
        public void bindData(BidListBean.ListBean data) {
            tMoney.setText(data.getCoupon_sale());
            // The start and end times go through ServerFiled.covertTime and are then formatted as
            // yyyy-MM-dd and joined by "-".
            tData.setText(TimeUtil.formatDate(ServerFiled.covertTime(data.getStart_time()),"yyyy-MM-dd")
                    +"-"+TimeUtil.formatDate(ServerFiled.covertTime(data.getEnd_time()),"yyyy-MM-dd"));
            // For coupon_limit "100" and coupon_sale "10" this reads "满100减10".
            tFullCut.setText("满"+data.getCoupon_limit()+"减"+data.getCoupon_sale());
            // user_type "5" and "6" get fixed scope texts. Any other value sets an empty string,
            // which clears text left over from a recycled row. user_type must be non-null.
            if (data.getUser_type().equals("5")){
                tApplyTo.setText("适用类目：全网商品");
            }else if (data.getUser_type().equals("6")){
                tApplyTo.setText("适用类目：平台指定分类");
            }else {
                tApplyTo.setText("");
            }
            // Status "1" with is_receiver "1" gives 已领取 on grey, and with "0" gives 立即领取 on the
            // default background. Any other is_receiver leaves the row's previous label and
            // background in place. Status "3" gives 已过期, and any other status gives 已领完, both on
            // grey.
            if (data.getStatus().equals("1")){
                if (data.getIs_receiver().equals("1")){//已领取
                    tPanicBuying.setText("已领取");
                    rMyCoupon.setBackgroundResource(R.drawable.ic_coupon_grey);
                }else if (data.getIs_receiver().equals("0")){
                    tPanicBuying.setText("立即领取");
                    rMyCoupon.setBackground(defaultBackground);
                }
            }else if (data.getStatus().equals("3")){//过期
                tPanicBuying.setText("已过期");
                rMyCoupon.setBackgroundResource(R.drawable.ic_coupon_grey);
            }else {
                tPanicBuying.setText("已领完");
                rMyCoupon.setBackgroundResource(R.drawable.ic_coupon_grey);
            }

        }
    }

}
