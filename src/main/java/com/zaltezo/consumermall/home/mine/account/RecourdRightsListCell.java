/*
 * Binds a list of recharge records into a recycler cell, one row per record showing order number,
 * amount, creation time and a status label. The list in source is shared by row binding, click
 * lookup and removal: updateSource replaces it, updateMore appends a page into it, and removeItem
 * deletes a row in place. Row clicks are reported as the record's current index through
 * OnComplaintItemClickListener.
 */
package com.zaltezo.consumermall.home.mine.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmemex.combineview.v2.RecyclerViewCell;
import com.zaltezo.common.util.TimeUtil;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.convention.SimpleMoreDataSourceUpdater;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.RechargeListBean;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

/**
 * getCount and getItem read source directly, with no copy held in between.
 */
class RecourdRightsListCell extends RecyclerViewCell<RecourdRightsListCell.BidHolder> implements SimpleMoreDataSourceUpdater<List<RechargeListBean.ListBean>> {
    private OnComplaintItemClickListener onComplaintItemClick;

    public void setOnComplaintItemClickListener(OnComplaintItemClickListener onComplaintItemClick) {
        this.onComplaintItemClick = onComplaintItemClick;
    }

    /**
     * Null until updateSource runs, and getItem then returns null. updateMore appends into this
     * same list object, so it relies on updateSource having stored a list that supports addAll.
     */
    List<RechargeListBean.ListBean> source;


    @Override
    protected BidHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new BidHolder(inflater.inflate(R.layout.layout_recourd_rights_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(BidHolder holder, final int position) {
        // The click listener is rebound on every bind and reports the current position of the item
        // this row was bound with.
        final RechargeListBean.ListBean item = getItem(position);
        holder.bindData(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf matches by equals, so with two equal records the first one's index is
                // reported. A record already removed gives -1, and then no callback fires.
                int current = source != null ? source.indexOf(item) : -1;
                if (onComplaintItemClick != null && current >= 0) {
                    onComplaintItemClick.onComplaintItemClick(current);
                }
            }
        });
    }

    public RechargeListBean.ListBean getItem(int position) {
        return source != null ? source.get(position) : null;
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    @Override
    public void updateSource(List<RechargeListBean.ListBean> source) {
        this.source = source;
    }

    @Override
    public void updateMore(List<RechargeListBean.ListBean> source) {
        // A page whose size is 0 leaves the list unchanged.
        if (NullableUtil.listSize(source) != 0) {
            this.source.addAll(source);
        }
    }


    //删除
    public void removeItem(int position) {
        // Position must be in range of source. After the removal is notified, notifyItemChanged at
        // the same position rebinds the row that slid up into that slot.
        source.remove(position);
        notifyItemRemoved(position);
        notifyItemChanged(position);
    }

    interface OnComplaintItemClickListener {
        void onComplaintItemClick(int position);
    }

    /**
     * Declares the same layout that onCreateViewHolder inflates.
     */
    @layoutId(R.layout.layout_recourd_rights_item)
    static class BidHolder extends RecyclerItemHolder implements DataViewBinder<RechargeListBean.ListBean> {
        public BidHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tv_time = (TextView) findViewById(R.id.tv_time);
            tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
            tv_amont = (TextView) findViewById(R.id.tv_amont);
            tv_type = (TextView) findViewById(R.id.tv_type);
            tv_status = (TextView) findViewById(R.id.tv_status);
        }

        private TextView tv_time;
        private TextView tv_order_sn;
        private TextView tv_amont;
        private TextView tv_type;
        private TextView tv_status;

        @Override
        public void bindData(RechargeListBean.ListBean data) {
            tv_order_sn.setText(data.getOrder_sn());
            // The amount gets a ￥ prefix, and getRemit_amount must be non-null since toString is
            // called on it.
            tv_amont.setText("￥" + data.getRemit_amount().toString());
            // covertTime converts the server's created value, which is then formatted as
            // year-month-day hours:minutes:seconds.
            tv_time.setText(TimeUtil.formatDate(ServerFiled.covertTime(data.getCreated()), "yyyy-MM-dd HH:mm:ss"));

            // Status is compared as text: 1 shows transferred, 2 shows abnormal and 3 shows
            // confirmed. Every other value, including an unknown code, shows not transferred.
            if (data.getStatus().toString().equals("1")) {
                tv_status.setText("已转账");
            } else if (data.getStatus().toString().equals("2")) {
                tv_status.setText("异常");
            } else if (data.getStatus().toString().equals("3")) {
                tv_status.setText(" 已确认");
            } else tv_status.setText(" 未转账");

        }
    }

}
