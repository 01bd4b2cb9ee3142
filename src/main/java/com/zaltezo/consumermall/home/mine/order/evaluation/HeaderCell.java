/*
 * Header row showing the merchant logo as a circle and the merchant name, both taken from the
 * order detail. The cell keeps the last detail passed to updateSource and reports one row while it
 * is non-null and none otherwise. Binding hands that held detail to the holder.
 */
package com.zaltezo.consumermall.home.mine.order.evaluation;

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
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumerstore.R;

class HeaderCell extends RecyclerViewCell<HeaderCell.HeaderHolder> implements DataSourceUpdater<OrderDetailBean> {
    private OrderDetailBean source;

    @Override
    protected HeaderHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new HeaderHolder(inflater.inflate(R.layout.item_evaluation_edit_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(HeaderHolder holder, int position) {
        // Every position binds the same stored detail, and with a count of at most one that is
        // position 0.
        holder.bindData(source);
    }

    @Override
    public int getCount() {
        return source == null ? 0 : 1;
    }

    @Override
    public void updateSource(OrderDetailBean source) {
        this.source = source;
    }

    @layoutId(R.layout.item_evaluation_edit_title)
    static class HeaderHolder extends RecyclerItemHolder implements DataViewBinder<OrderDetailBean> {
        private ImageView ivMerchantIcon;
        private TextView tvMerchantName;

        public HeaderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(OrderDetailBean data) {
            // Reads getLogo and getName straight from the detail, which must be non-null here.
            GlideHelper.loadCircleImage(itemView.getContext(), data.getLogo(), ivMerchantIcon);
            tvMerchantName.setText(data.getName());
        }

        @Override
        protected void bindView() {
            // Both views are looked up by id once per holder and reused on each bind.
            ivMerchantIcon = (ImageView) findViewById(R.id.iv_merchant_icon);
            tvMerchantName = (TextView) findViewById(R.id.tv_merchant_name);
        }
    }


}
