/*
 * Supplies a RecyclerView section that lists review-rights records of type
 * UpgradeListBean.ListBean. The list held in source is replaced by updateSource and extended by
 * updateMore, getCount and getItem read it, and BidHolder renders one record per row. Row taps go
 * by adapter position to an optional OnComplaintItemClickListener. removeItem deletes a row and
 * then rebinds each row that moved up, so their click listeners carry the new positions.
 */
package com.zaltezo.consumermall.home.mine.review;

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
import com.zaltezo.consumermall.model.remote.bean.UpgradeListBean;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

class ReviewRightsListCell extends RecyclerViewCell<ReviewRightsListCell.BidHolder>
        implements SimpleMoreDataSourceUpdater<List<UpgradeListBean.ListBean>> {

    /**
     * Backing list: updateSource stores the caller's list reference, and updateMore and removeItem
     * change that same list in place.
     */
    List<UpgradeListBean.ListBean> source;

    private OnComplaintItemClickListener onComplaintItemClick;


    public void setOnComplaintItemClickListener(OnComplaintItemClickListener listener) {
        onComplaintItemClick = listener;
    }

    @Override
    protected BidHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new BidHolder(inflater.inflate(R.layout.layout_review_rights_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(BidHolder holder, final int position) {
        holder.bindData(getItem(position));
        // The listener captures position at bind time, so it stays correct only until the list
        // shifts; removeItem rebinds later rows for that reason.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (onComplaintItemClick != null) {
                    onComplaintItemClick.onComplaintItemClick(position);
                }
            }
        });
    }

    public UpgradeListBean.ListBean getItem(int position) {
        // Returns null while no source is set; when a list is set, a position outside it throws
        // from List.get.
        return source != null ? source.get(position) : null;
    }

    @Override
    public int getCount() {
        // Counts through NullableUtil.listSize rather than source.size(), so an unset source goes
        // to that helper instead of being dereferenced here.
        return NullableUtil.listSize(source);
    }


    @Override
    public void updateSource(List<UpgradeListBean.ListBean> source) {
        this.source = source;
    }

    @Override
    public void updateMore(List<UpgradeListBean.ListBean> list) {
        // An empty page is skipped; new items are appended to the end of the existing list.
        if (NullableUtil.listSize(list) != 0) source.addAll(list);
    }

    /**
     * Example: removing position 2 from five rows notifies the removal, then the count is 4, so
     * notifyItemChanged runs for 2 and 3, the rows that moved up, and each rebinds with its click
     * listener reporting its new index.
     */
    public void removeItem(int position) {
        source.remove(position);
        notifyItemRemoved(position);
        for (int i = position; i < getCount(); i++) {
            notifyItemChanged(i);
        }
    }

    /**
     * Callback for row taps; it receives the adapter position captured when the row was last
     * bound.
     */
    interface OnComplaintItemClickListener {
        void onComplaintItemClick(int position);
    }


    @layoutId(R.layout.layout_review_rights_item)
    static class BidHolder extends RecyclerItemHolder implements DataViewBinder<UpgradeListBean.ListBean> {

        private TextView tShopName, tMobile, tvType, tvData;

        public BidHolder(View view) {
            super(view);
        }


        @Override
        protected void bindView() {
            tShopName = (TextView) findViewById(R.id.tv_invoice_no);
            tMobile = (TextView) findViewById(R.id.tv_mobile);
            tvType = (TextView) findViewById(R.id.tv_type);
            tvData = (TextView) findViewById(R.id.tv_data);
        }

        @Override
        public void bindData(UpgradeListBean.ListBean bean) {
            tShopName.setText(bean.getStore_nmae());
            tMobile.setText(bean.getMobile_phone());
            // The created value goes through ServerFiled.covertTime and is then formatted with the
            // pattern yyyy-MM-dd HH:mm:ss.
            tvData.setText(TimeUtil.formatDate(ServerFiled.covertTime(bean.getCreated()), "yyyy-MM-dd HH:mm:ss"));

            // Compares the string form of is_dealer: 1 shows approved, 2 shows not approved, 3
            // shows pending review, and any other value sets no text on tvType.
            if (bean.getIs_dealer().toString().equals("1")) {
                tvType.setText("审核通过");
            } else if (bean.getIs_dealer().toString().equals("2")) {
                tvType.setText("审核未通过");
            } else if (bean.getIs_dealer().toString().equals("3")) {
                tvType.setText("待审核");
            }
        }
    }
}
