/*
 * Holds the withdrawal records shown in a RecyclerView and builds one BidHolder per row from
 * layout_withdrawals_record_item. Each row shows status, serial number, amount and formatted
 * creation time. Row clicks are passed with their position to the registered
 * OnWithdrawalsItemClickListener. updateSource replaces the list, and updateMore appends a further
 * page to it.
 */
package com.zaltezo.consumermall.home.mine.withdrawals;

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
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

class WithdrawalsRecordListCell extends RecyclerViewCell<WithdrawalsRecordListCell.BidHolder> implements SimpleMoreDataSourceUpdater<List<WithdrawalsRecordListBean.ListBean>> {
    /**
     * Held by reference: updateSource stores the given list, and updateMore appends into that same
     * list.
     */
    private List<WithdrawalsRecordListBean.ListBean> source;
    private OnWithdrawalsItemClickListener onWithdrawalsItemClick;

    public void setOnWithdrawalsItemClickListener(OnWithdrawalsItemClickListener onWithdrawalsItemClick) {
        this.onWithdrawalsItemClick = onWithdrawalsItemClick;
    }


    @Override
    protected BidHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new BidHolder(inflater.inflate(R.layout.layout_withdrawals_record_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(BidHolder holder, final int position) {
        // The click reports the position this row was bound with. With no listener set, clicks are
        // ignored.
        holder.bindData(getItem(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWithdrawalsItemClick != null) {
                    onWithdrawalsItemClick.onWithdrawalsItemClick(position);
                }
            }
        });
    }

    public WithdrawalsRecordListBean.ListBean getItem(int position) {
        // Returns null while no source has been set.
        return source != null ? source.get(position) : null;
    }

    @Override
    public void updateSource(List<WithdrawalsRecordListBean.ListBean> data) {
        this.source = data;
    }

    @Override
    public void updateMore(List<WithdrawalsRecordListBean.ListBean> data) {
        // A size of zero returns before addAll, so the current rows stay unchanged.
        if (NullableUtil.listSize(data) == 0) {
            return;
        }
        source.addAll(data);
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    interface OnWithdrawalsItemClickListener {
        void onWithdrawalsItemClick(int position);
    }

    @layoutId(R.layout.layout_withdrawals_record_item)
    static class BidHolder extends RecyclerItemHolder implements DataViewBinder<WithdrawalsRecordListBean.ListBean> {
        private TextView tvType;
        private TextView tvOrderSn;
        private TextView tvMoney;
        private TextView tvData;

        public BidHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
            tvData = (TextView) findViewById(R.id.tv_data);
            tvType = (TextView) findViewById(R.id.tv_type);
            tvMoney = (TextView) findViewById(R.id.tv_money);
        }

        @Override
        public void bindData(WithdrawalsRecordListBean.ListBean data) {
            tvType.setText(data.getStatus_desc());
            tvOrderSn.setText(data.getWithdraw_sn());
            // The amount is shown as received, without the "¥ " prefix used on the detail screen.
            tvMoney.setText(data.getMoney());
            // Creation time uses the same conversion and pattern as the detail screen.
            tvData.setText(TimeUtil.formatDate(ServerFiled.covertTime(data.getCreated()), "yyyy-MM-dd HH:mm:ss"));
        }
    }
}
