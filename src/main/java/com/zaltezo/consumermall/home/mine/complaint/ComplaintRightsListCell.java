/*
 * Supplies complaint rows to a RecyclerViewCell. It keeps the item list, counts it, and binds each
 * item to a row showing shop name, order number, creation time and a status label. updateSource
 * stores the caller's list reference as it is, and updateMore and removeItem change that same list
 * in place, so appending needs a non-null list set first. Row taps go to an optional listener
 * along with the row's bound position.
 */
package com.zaltezo.consumermall.home.mine.complaint;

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
import com.zaltezo.consumermall.model.remote.bean.ComplaintRightsListBean;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

class ComplaintRightsListCell extends RecyclerViewCell<ComplaintRightsListCell.BidHolder> implements SimpleMoreDataSourceUpdater<List<ComplaintRightsListBean.ListBean>> {

    interface OnComplaintItemClickListener {
        void onComplaintItemClick(int position);
    }

    private OnComplaintItemClickListener onComplaintItemClick;

    public void setOnComplaintItemClickListener(OnComplaintItemClickListener onComplaintItemClick) {
        this.onComplaintItemClick = onComplaintItemClick;
    }

    List<ComplaintRightsListBean.ListBean> source;

    @Override
    protected BidHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        return new BidHolder(layoutInflater.inflate(R.layout.layout_complaint_rights_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(BidHolder holder, final int position) {
        holder.bindData(getItem(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onComplaintItemClick != null) {
                    // position is fixed when the row is bound. removeItem rebinds every later row,
                    // so their taps report the shifted positions.
                    onComplaintItemClick.onComplaintItemClick(position);
                }
            }
        });
    }

    public ComplaintRightsListBean.ListBean getItem(int position) {
        // Returns null while no list is set instead of indexing into it.
        return source != null ? source.get(position) : null;
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    @Override
    public void updateSource(List<ComplaintRightsListBean.ListBean> source) {
        this.source = source;
    }

    @Override
    public void updateMore(List<ComplaintRightsListBean.ListBean> source) {
        // A null or empty page appends nothing.
        if (NullableUtil.listSize(source) != 0) {
            this.source.addAll(source);
        }

    }

    public void removeItem(int position) {
        source.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift up by one. For example, removing index 1 of 5 leaves 4
        // items, and rows 1 to 3 are refreshed so their bound positions match.
        for (int i = position; i < getCount(); i++) {
            notifyItemChanged(i);
        }
    }


    @layoutId(R.layout.layout_complaint_rights_item)
    static class BidHolder extends RecyclerItemHolder implements DataViewBinder<ComplaintRightsListBean.ListBean> {

        private TextView tShopName;
        private TextView tOrderSn, tvType, tvData;

        public BidHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tShopName = (TextView) findViewById(R.id.tv_invoice_no);
            tOrderSn = (TextView) findViewById(R.id.tv_order_sn);
            tvType = (TextView) findViewById(R.id.tv_type);
            tvData = (TextView) findViewById(R.id.tv_data);
        }

        @Override
        public void bindData(ComplaintRightsListBean.ListBean data) {
            tShopName.setText(data.getShop_name());
            tOrderSn.setText(data.getOrder_sn());
            // The server's created value is converted by ServerFiled.covertTime, then formatted as
            // year-month-day and 24-hour time to the second.
            tvData.setText(TimeUtil.formatDate(ServerFiled.covertTime(data.getCreated()), "yyyy-MM-dd HH:mm:ss"));

            // Status is compared by its string form. Values 1 to 4 each get their own label, and
            // any other value gets the last one.
            if (data.getStatus().toString().equals("1")) {
                tvType.setText("待申诉");

            } else if (data.getStatus().toString().equals("2")) {

                tvType.setText("已申诉");

                } else if (data.getStatus().toString().equals("3")) {

                tvType.setText("买家撤诉");

                } else if (data.getStatus().toString().equals("4")) {

                tvType.setText("待处理");

            }else{
                tvType.setText("已处理");
            }
        }
    }
}
