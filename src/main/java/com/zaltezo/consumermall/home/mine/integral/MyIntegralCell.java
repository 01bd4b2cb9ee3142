/*
 * Supplies the rows of the points-history list as a single cell of a combined recycler adapter.
 * The activity passes a list of entries to updateSource, and getCount sizes the cell from that
 * list. For each row, an ItemHolder shows one entry's description, its signed amount and its
 * creation time.
 */
package com.zaltezo.consumermall.home.mine.integral;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmemex.combineview.v1.RecyclerViewCell;
import com.zaltezo.common.util.annotation.layoutId;
import com.zaltezo.consumermall.base.convention.DataSourceUpdater;
import com.zaltezo.consumermall.base.convention.DataViewBinder;
import com.zaltezo.consumermall.base.holder.RecyclerItemHolder;
import com.zaltezo.consumermall.model.remote.bean.MyIntegralListBean;
import com.zaltezo.consumermall.net.ServerFiled;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.util.TimeUtil;
import com.zaltezo.consumerstore.R;

import java.util.List;

public class MyIntegralCell extends RecyclerViewCell<RecyclerItemHolder> implements DataSourceUpdater<List<MyIntegralListBean.DataBean>> {
    /**
     * The entry list last passed to updateSource, held by reference; it is null until the first
     * update.
     */
    private List<MyIntegralListBean.DataBean> source;

    public MyIntegralCell() {
    }

    @Override
    protected RecyclerItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.layout_my_integral_iten,   parent, false));
    }

    /**
     * The position indexes straight into source, so it must stay below the count that getCount
     * reports. The cast holds because onCreateViewHolder only builds ItemHolder instances.
     */
    @Override
    protected void onBindViewHolder(RecyclerItemHolder holder, int position) {
        ((ItemHolder) holder).bindData(source.get(position));
    }

    @Override
    public int getCount() {
        // The size is read through NullableUtil.listSize rather than source.size(), because source
        // stays null until updateSource runs.
        return NullableUtil.listSize(source);
    }

    @Override
    public void updateSource(List<MyIntegralListBean.DataBean> integralListBeans) {
        // Replaces the whole list rather than appending to it, then asks the cell to rebind its
        // rows.
        this.source = integralListBeans;
        notifyItemChanged();
    }

    @layoutId(R.layout.layout_my_integral_iten)
    private static class ItemHolder extends RecyclerItemHolder implements DataViewBinder<MyIntegralListBean.DataBean> {
        private TextView tvMoney, tvData, tvType;
        /**
         * The text colors the amount view had when inflated, captured in bindView before any row
         * changes them.
         */
        private ColorStateList moneyColors;
        private Context context;

        public ItemHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
        }


        @Override
        public void bindData(MyIntegralListBean.DataBean model) {
        tvType.setText(model.getDesc());
            // Type 1 counts as a gain, so credits of 20 show as +20 in the layout's own colors;
            // any other type shows -20 in green. Holders are reused, so restoring moneyColors
            // matters: without it, a row last bound to a deduction would stay green.
            if (model.getType().toString().equals("1")){
                tvMoney.setText("+"+model.getCredits());
                tvMoney.setTextColor(moneyColors);
            }else {
                tvMoney.setText("-"+model.getCredits());
                tvMoney.setTextColor(Color.rgb(0,128,0));
            }
            // HH counts hours 00 to 23, so a record created at midnight shows as 00:mm:ss.
            tvData.setText(TimeUtil.formatDate(ServerFiled.covertTime(model.getCreated()), "yyyy-MM-dd HH:mm:ss"));
        }

        @Override
        protected void bindView() {
            tvMoney = findViewById(R.id.tv_money);
            // Read right after the lookup, while the view still has the colors it was inflated
            // with.
            moneyColors = tvMoney.getTextColors();
            tvType = findViewById(R.id.tv_type);
            tvData = findViewById(R.id.tv_data);
        }
    }
}
