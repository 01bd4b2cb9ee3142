/*
 * Adapter cell that draws one layout_seller_coupon_item row per coupon in a list it holds by
 * reference and passes row taps to a listener with their position. BidHolder writes the discount
 * amount, the validity dates, the spend-threshold text and the shop name. It then picks the claim
 * label and the background from the coupon's status and is_receiver fields, restoring the layout's
 * own background for coupons that can still be claimed.
 */
package com.zaltezo.consumermall.home.discover;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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

public class SellerCouponCell extends RecyclerViewCell<SellerCouponCell.BidHolder>
        implements DataSourceUpdater<List<BidListBean.ListBean>> {
    interface OnBidItemClickListener {
        void onBidItemClick(int position);
    }

    /**
     * Replaced whole by updateSource; getItem returns null while it is unset.
     */
    private List<BidListBean.ListBean> source;

    private OnBidItemClickListener onBidItemClickListener;

    public void setOnBidItemClickListener(SellerCouponCell.OnBidItemClickListener onBidItemClickListener) {
            this.onBidItemClickListener = onBidItemClickListener;
        }

         @Override
         protected BidHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
          return new SellerCouponCell.BidHolder(inflater.inflate(R.layout.layout_seller_coupon_item, parent, false));
         }

         /**
          * No bounds check; an out-of-range position throws from List.get.
          */
         public BidListBean.ListBean getItem(int positon) {
            return source != null ?
                    source.get(positon) : null;
        }

        @Override
        protected void onBindViewHolder(final SellerCouponCell.BidHolder holder, final int position) {
            holder.bindData(getItem(position));
            // Each bind re-attaches the listener with that bind's position; with no listener set,
            // taps do nothing.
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
        public void updateSource(List<BidListBean.ListBean> value) {
            // Stores the reference only; the adapter rebuilds this cell on each update and calls
            // notifySuccess itself.
            this.source = value;
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(source);
        }

        @layoutId(R.layout.layout_seller_coupon_item)
        static class BidHolder extends RecyclerItemHolder implements DataViewBinder<BidListBean.ListBean> {
            private RelativeLayout rMyCoupon;
            private TextView tData;
            private TextView tMoney;
            private TextView tApplyTo;
            public TextView tFullCut;
            public TextView tPanicBuying;
            private TextView tvType;
            /**
             * Captured once from the inflated layout so a recycled row that was greyed for an
             * earlier coupon can get its original background back.
             */
            private Drawable defaultBackground;

            public BidHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindView() {
                tPanicBuying = (TextView) findViewById(R.id.tv_panic_buying);
                rMyCoupon = (RelativeLayout) findViewById(R.id.rl_my_coupon);
                tApplyTo = (TextView) findViewById(R.id.tv_apply_to);
                tFullCut = (TextView) findViewById(R.id.tv_full_cut);
                tData = (TextView) findViewById(R.id.tv_data);
                tMoney = (TextView) findViewById(R.id.tv_money);
                tvType = (TextView)findViewById(R.id.tv_coupon_type);
                defaultBackground = rMyCoupon.getBackground();
            }

            @Override
            public void bindData(BidListBean.ListBean listBean) {

                tMoney.setText(listBean.getCoupon_sale());
                // Converts the start and end times with ServerFiled.covertTime, formats each as
                // yyyy-MM-dd and joins them with "-".
                tData.setText(TimeUtil.formatDate(ServerFiled.covertTime(listBean.getStart_time()), "yyyy-MM-dd") + "-"
                        + TimeUtil.formatDate(ServerFiled.covertTime(listBean.getEnd_time()), "yyyy-MM-dd"));
                // Builds the threshold text from limit and sale, for example limit "100" and sale
                // "10" give "满100减10".
                tFullCut.setText("满" + listBean.getCoupon_limit() + "减" + listBean.getCoupon_sale());
                // TextUtils.isEmpty also covers null; clearing the text keeps a recycled row from
                // showing the previous coupon's shop name.
                if (TextUtils.isEmpty(listBean.getShop_name())) {
                    tApplyTo.setText("");
                } else {
                    tApplyTo.setText("店铺名称：" + listBean.getShop_name());
                }
                // status "1": available, "3": expired, otherwise all claimed
                if (listBean.getStatus().equals("1")) {
                    // getStatus and getIs_receiver must be non-null for these equals calls. An
                    // is_receiver value other than "1" or "0" leaves the label and background from
                    // the row's previous binding.
                    if (listBean.getIs_receiver().equals("1")) {
                        tPanicBuying.setText("已领取");
                        rMyCoupon.setBackgroundResource(R.drawable.ic_coupon_grey);
                    } else if (listBean.getIs_receiver().equals("0")) {
                        tPanicBuying.setText("立即领取");
                        // Restores the background saved in bindView, undoing a grey background
                        // left by an earlier bind.
                        rMyCoupon.setBackground(defaultBackground);
                    }
                } else if (listBean.getStatus().equals("3")) {
                    tPanicBuying.setText("已过期");
                    rMyCoupon.setBackgroundResource(R.drawable.ic_coupon_grey);
                } else {
                    tPanicBuying.setText("已领完");
                    rMyCoupon.setBackgroundResource(R.drawable.ic_coupon_grey);
                }
            }
        }
}
