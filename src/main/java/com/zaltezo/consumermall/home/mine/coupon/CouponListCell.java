/*
 * Feeds a list of coupons into a RecyclerView cell and renders each one. updateSource and
 * notifyFailure replace the backing list and tell the base SingleListCell which state to show. The
 * constructor registers an empty-state holder with a coupon image. Each row is a BidHolder whose
 * bindData picks texts and a background from the coupon's user type, coupon type and status. Taps
 * on a row's button are passed out by position through OnCouponItemClickListener.
 */
package com.zaltezo.consumermall.home.mine.coupon;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumermall.view.status.SingleListCell;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class CouponListCell extends SingleListCell<CouponListCell.BidHolder> implements DataSourceUpdater<CouponListBean> {
    /**
     * The backing list. It is null before the first load and after a failure.
     */
    List<CouponListBean.ListBean> source;


    interface OnCouponItemClickListener {
        void onCouponItemClick(int position);
    }

    /**
     * Optional; taps are ignored while this is null.
     */
    private OnCouponItemClickListener onCouponItemClick;

    public void setOnCouponItemClickListener(OnCouponItemClickListener onCouponItemClick) {
        this.onCouponItemClick = onCouponItemClick;
    }

    public CouponListCell() {
        // 1001: status shown when the list is empty
        addStatusViewCreator(QHStatusCell.STATUS_EMPTY, new StatusHolderCreator() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder createStatusHolder(LayoutInflater layoutInflater, ViewGroup container) {
                QHStatusCell.DefaultEmptyHolder holder = new QHStatusCell.DefaultEmptyHolder(layoutInflater, container);
                holder.ivImg.setImageResource(R.drawable.ic_no_coupon);
                return holder;
            }
        });
    }

    @Override
    protected BidHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        return new BidHolder(layoutInflater.inflate(R.layout.layout_coupon_list, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(BidHolder holder, int position) {
        holder.bindData(getItem(position));
        // Each bind sets a fresh listener that captures this bind's position. It replaces the
        // listener left on the holder by the row it showed before.
        holder.tPanicBuying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCouponItemClick != null) {
                    onCouponItemClick.onCouponItemClick(position);
                }
            }
        });

    }


    public CouponListBean.ListBean getItem(int position) {
        // Returns null when no list is loaded. Callers are expected to pass positions below
        // getCount.
        return source != null ? source.get(position) : null;
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    @Override
    public void notifyFailure() {
        // The old rows are dropped before the base class switches to its failure state.
        source = null;
        super.notifyFailure();
    }

    @Override
    public void updateSource(CouponListBean couponListBean) {
        // A null response leaves source null but is still reported as a success, not a failure.
        source = couponListBean == null ? null : couponListBean.getList();
        notifySuccess();

    }


    @layoutId(R.layout.layout_coupon_list)
    static class BidHolder extends RecyclerItemHolder implements DataViewBinder<CouponListBean.ListBean> {
        public TextView tPanicBuying;
        private RelativeLayout rMyCoupon;
        private TextView tApplyTo;
        public TextView tFullCut;
        private TextView tData;
        private TextView tMoney;
        private TextView tvType;
        /**
         * The layout's original text of tvType. Fixed-amount coupons restore it because a recycled
         * holder may still show the discount mark.
         */
        private CharSequence defaultTypeText;

        public BidHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tPanicBuying = findViewById(R.id.tv_panic_buying);
            rMyCoupon = findViewById(R.id.rl_my_coupon);
            tApplyTo = findViewById(R.id.tv_apply_to);
            tFullCut = findViewById(R.id.tv_full_cut);
            tData = findViewById(R.id.tv_data);
            tMoney = findViewById(R.id.tv_money);
            tvType = findViewById(R.id.tv_coupon_type);
            // Captured here, before any bindData call can change the view's text.
            defaultTypeText = tvType.getText();
        }

        @Override
        public void bindData(CouponListBean.ListBean item) {
            // Both times go through ServerFiled.covertTime before formatting, which gives "start -
            // end" as two yyyy-MM-dd dates.
            tData.setText(TimeUtil.formatDate(ServerFiled.covertTime(item.getStart_time()), "yyyy-MM-dd") + " - " + TimeUtil.formatDate(ServerFiled.covertTime(item.getEnd_time()), "yyyy-MM-dd"));
            // The user type picks the scope line and the background: 1 gives the shop name on
            // blue, 2 the category range on red, 5 all products on green, and 6 the whole shop on
            // red. Any other value leaves the holder's previous text and background in place.
            if (item.getUser_type().toString().equals("1")) {
                tApplyTo.setText("店铺名称：" + item.getShop_name());
                rMyCoupon.setBackgroundResource(R.drawable.ic_coupon_blue);
            } else if (item.getUser_type().toString().equals("2")) {
                tApplyTo.setText("适用类目：" + item.getCoupon_range());
                rMyCoupon.setBackgroundResource(R.drawable.ic_coupon_red);
            } else if (item.getUser_type().toString().equals("5")) {
                tApplyTo.setText("适用商品：全网商品");
                rMyCoupon.setBackgroundResource(R.drawable.ic_coupon_green);
            } else if (item.getUser_type().toString().equals("6")) {
                tApplyTo.setText("适用类目：店内全场");
                rMyCoupon.setBackgroundResource(R.drawable.ic_coupon_red);
            }
            // Coupon type 1 is an amount taken off above a limit. For example, limit 100 and sale
            // 10 give the line "满100减10" and the amount "10". Type 2 is a discount: a sale of "8"
            // passes through Double.valueOf and shows as "8.0".
            if (item.getCoupon_type().toString().equals("1")) {
                 tFullCut.setText("满" + item.getCoupon_limit() + "减" + item.getCoupon_sale());
                tMoney.setText(item.getCoupon_sale());
                tvType.setText(defaultTypeText);
            } else if (item.getCoupon_type().toString().equals("2")) {
                tvType.setText("折");
                tMoney.setText("" + Double.valueOf(item.getCoupon_sale()));
                tFullCut.setText("满" + item.getCoupon_limit() + "可享" + Double.valueOf(item.getCoupon_sale()) + "折");
            }
            // Status 2 or 3 replaces the background chosen above with grey and hides the action
            // button. This check must stay after the user-type branch so that grey wins.
            if (item.getStatus().toString().equals("2") || item.getStatus().toString().equals("3")) {
                rMyCoupon.setBackgroundResource(R.drawable.ic_coupon_grey);
                tPanicBuying.setVisibility(View.GONE);
            }
        }
    }
}
