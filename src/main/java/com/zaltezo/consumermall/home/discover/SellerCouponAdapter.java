/*
 * Coupon-list adapter that puts all coupons into one SellerCouponCell and registers an empty-state
 * view with the no-coupon image under status key 1001. Each updateSource removes the old cell,
 * stores the bean, builds a fresh cell with the current click listener and reports success.
 * getListBean lets the host map a clicked position back to the stored coupon.
 */
package com.zaltezo.consumermall.home.discover;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.model.remote.bean.BidListBean;
import com.zaltezo.consumermall.view.status.QHRecyclerViewAdapter;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumermall.view.status.StatusHolderCreator;
import com.zaltezo.consumerstore.R;

public class SellerCouponAdapter extends QHRecyclerViewAdapter implements DataSourceUpdater<BidListBean> {

        /**
         * Extends the cell's listener type so the same object can be handed straight to
         * SellerCouponCell.
         */
        public interface OnIndexClickListener extends SellerCouponCell.OnBidItemClickListener {
        }

        private Context context;

        private BidListBean bidListBean;

        private SellerCouponAdapter.OnIndexClickListener onIndexClickListener;

        public SellerCouponAdapter(Context context) {
            super(context);
            this.context = context;
            // empty-state view
            addStatusViewCreator(1001, new StatusHolderCreator() {
                @Override
                public RecyclerView.ViewHolder createStatusHolder(LayoutInflater inflater, ViewGroup parent) {
                    QHStatusCell.DefaultEmptyHolder holder = new QHStatusCell.DefaultEmptyHolder(inflater, parent);
                    holder.ivImg.setImageResource(R.drawable.ic_no_coupon);
                    return holder;
                }
            });
            setLayoutManager(new LinearLayoutManager(context));
            setLayoutManager(new LinearLayoutManager(context));
        }

        /**
         * Set this before updateSource, because the listener is copied into the cell only when the
         * cell is built.
         */
        public void setOnIndexClickListener(SellerCouponAdapter.OnIndexClickListener onIndexClickListener) {
            this.onIndexClickListener = onIndexClickListener;
        }

        @Override
        public void updateSource(BidListBean value) {
            // Clearing first stops repeated updates from stacking cells; a null value leaves no
            // cells, and notifySuccess is still called.
            removeAllCell();
            this.bidListBean = value;
            if (value != null) {
                SellerCouponCell cell = new SellerCouponCell();
                cell.updateSource(value.getList());
                cell.setOnBidItemClickListener(onIndexClickListener);
                addCell(cell);
            }
            notifySuccess();
        }
        BidListBean.ListBean getListBean(int position) {
            // Reads the bean stored by the last updateSource, so it must follow a non-null update;
            // positions match the cell's rows because the cell shows the same list.
            return bidListBean.getList().get(position);
        }
}
