/*
 * Shows the account entries as rows in a recycler. The activity passes a new list to updateSource,
 * the cell counts it through NullableUtil, and ItemHolder binds each entry. A row shows the entry
 * description, a signed amount coloured by entry type, and the creation time formatted as a date.
 */
package com.zaltezo.consumermall.home.mine.account;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.common.util.TimeUtil;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class MyAccountListCell extends RecyclerViewCell<RecyclerItemHolder> implements DataSourceUpdater<List<MyAccountListBean.ListBean>> {


    /**
     * Holds the list passed to updateSource as given, without copying it, and may be null.
     */
    private List<MyAccountListBean.ListBean> source;

    @Override
    protected RecyclerItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.layout_my_account_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(RecyclerItemHolder holder, int position) {
        ((ItemHolder) holder).bindData(source.get(position));
    }

    @Override
    public int getCount() {
        return NullableUtil.listSize(source);
    }

    @Override
    public void updateSource(List<MyAccountListBean.ListBean> source) {
        this.source = source;
        // The rows are refreshed after the list is swapped, so the next binds read the new list.
        notifyItemChanged();
    }

    @layoutId(R.layout.layout_my_account_item)
    private static class ItemHolder extends RecyclerItemHolder implements DataViewBinder<MyAccountListBean.ListBean> {

        private TextView tvMoney;
        private TextView tvType;
        private TextView tvData;
        // layout color of the money text, restored when a recycled view shows an income
        private ColorStateList moneyColors;

        public ItemHolder(View view) {
            super(view);
        }

        @Override
        protected void bindView() {
            tvMoney = (TextView) findViewById(R.id.tv_money);
            tvType = (TextView) findViewById(R.id.tv_type);
            tvData = (TextView) findViewById(R.id.tv_data);
            // Read once per holder, before any bindData has recoloured the text.
            moneyColors = tvMoney.getTextColors();
        }

        @Override
        public void bindData(MyAccountListBean.ListBean data) {
            tvType.setText(data.getChange_describe());
            // Type "1" shows as income with a plus sign and the layout colour. Every other type
            // gets a minus sign and green text, so type "2" with money 5.00 shows "-5.00" in
            // green. Both branches set the colour because a recycled view may come from a row of
            // the other kind.
            if (data.getChange_type().toString().equals("1")) {
                tvMoney.setText("+" + data.getMoney());
                tvMoney.setTextColor(moneyColors);
            }else {
                tvMoney.setText("-" + data.getMoney());
                tvMoney.setTextColor(Color.rgb(0, 128, 0));
            }
            // If the pattern follows SimpleDateFormat, HH runs 0–23, so midnight prints as 00.
            tvData.setText(TimeUtil.formatDate(ServerFiled.covertTime(data.getCreated()), "yyyy-MM-dd HH:mm:ss"));
        }
    }
}
