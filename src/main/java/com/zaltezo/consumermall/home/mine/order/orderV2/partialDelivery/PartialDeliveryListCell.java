/*
 * Draws each partial-delivery record as a row with invoice number, remark, creation time and
 * confirmation status, and holds the list those rows come from. updateSource swaps the list
 * reference, updateMore appends to it, and removeItem deletes one entry and refreshes the rows
 * after it. A row tap reports its bound position to the listener the adapter set.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.partialDelivery;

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
import com.zaltezo.consumermall.model.remote.bean.PartilaListBean;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

class PartialDeliveryListCell extends RecyclerViewCell<PartialDeliveryListCell.BidHolder> implements SimpleMoreDataSourceUpdater<List<PartilaListBean.ListBean>> {


    /**
     * Null until the first load and again after a failure; getItem returns null while it is null.
     */
    List<PartilaListBean.ListBean> source;
    private OnComplaintItemClickListener onComplaintItemClick;

    public void setOnComplaintItemClickListener(OnComplaintItemClickListener onComplaintItemClickListener) {
        onComplaintItemClick = onComplaintItemClickListener;
    }

    @Override
    protected BidHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.layout_partialdelivery_rights_item, viewGroup, false);
        return new BidHolder(view);
    }

    @Override
    protected void onBindViewHolder(BidHolder bidHolder, final int position) {
        bidHolder.bindData(getItem(position));
        bidHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onComplaintItemClick != null) {
                    onComplaintItemClick.onComplaintItemClick(position);
                }
            }
        });
    }

    public PartilaListBean.ListBean getItem(int position) {
        // Indices outside the list make List.get throw.
        return source != null ? source.get(position) : null;
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    @Override
    public void updateSource(List<PartilaListBean.ListBean> data) {
        // The caller's list is stored as given, and later appends go into that same list object.
        source = data;
    }

    @Override
    public void updateMore(List<PartilaListBean.ListBean> data) {
        // Null or empty pages are skipped; non-empty data needs source to be a non-null list that
        // supports addAll.
        if (NullableUtil.listSize(data) != 0) {
            source.addAll(data);
        }
    }

    public void removeItem(int position){
        // notifyItemChanged from the same index onward makes every row that shifted up rebind.
        source.remove(position);
        notifyItemRemoved(position);
        // Example: with five rows, removing index 2 leaves four, and the loop refreshes indices 2
        // and 3, which now hold the old rows 3 and 4.
        for (int i = position; i < getCount(); i++) {
            notifyItemChanged(i);
        }
    }

    /**
     * Gets the adapter position of the tapped row.
     */
    interface OnComplaintItemClickListener {
        void onComplaintItemClick(int position);
    }


    /**
     * The views are looked up once in bindView and reused each time bindData runs.
     */
    @layoutId(R.layout.layout_partialdelivery_rights_item)
    static class BidHolder extends RecyclerItemHolder implements DataViewBinder<PartilaListBean.ListBean> {

        private TextView tv_invoice_no;
        private TextView tv_remarks;
        private TextView tvType;
        private TextView tvData;

        public BidHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindView() {
            tv_invoice_no = (TextView) findViewById(R.id.tv_invoice_no);
            tv_remarks = (TextView) findViewById(R.id.tv_remarks);
            tvType = (TextView) findViewById(R.id.tv_type);
            tvData = (TextView) findViewById(R.id.tv_data);
        }

        @Override
        public void bindData(PartilaListBean.ListBean bean) {
            tv_invoice_no.setText(bean.getinvoice_no());
            tv_remarks.setText(bean.getPostscript());
            // ServerFiled.covertTime converts created before formatting. "HH" prints hours 00–23,
            // so midnight shows as 00.
            tvData.setText(TimeUtil.formatDate(ServerFiled.covertTime(bean.getCreated()) , "yyyy-MM-dd HH:mm:ss"));
            // Status "0" shows the pending label and "1" the confirmed label, the same texts as
            // the two tab titles; any other value leaves tvType as it was.
            if(bean.getClient_status().toString().equals("0")){
                tvType.setText("待确认");
            }else if(bean.getClient_status().toString().equals("1")){
                tvType.setText("已确认");
            }
        }
    }


}
