/*
 * Binds one order into a list row for orders that take no action from the list. The row shows the
 * merchant name, status, a goods-count-and-amount summary and the goods list. Both action buttons
 * are hidden, so tapping the whole row is the only interaction; it opens TradeCloseDetailActivity
 * with the order's order_sn.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.home.mine.order.TradeCloseDetailActivity;
import com.zaltezo.consumermall.view.loadmorerecyclerview.CommonRcViewHolder;
import com.zaltezo.consumerstore.R;

public class OtherHolder extends CommonRcViewHolder {
    private SimpleListView mSimpleListView;
    private TextView tvMerchantName;
    private TextView tvStatus;
    private TextView tvTotal;
    private TextView  actionPrimary,actionSecondary ;
    /**
     * The item view's context is used to create the goods adapter and to start the detail
     * activity.
     */
    private Context context;

    public OtherHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        mSimpleListView = (SimpleListView) itemView.findViewById(R.id.mSimpleListView);
        tvMerchantName = (TextView) itemView.findViewById(R.id.tv_merchant_name);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        tvTotal = (TextView) itemView.findViewById(R.id.tv_total);
        actionPrimary = (TextView) itemView.findViewById(R.id.action_primary);
        actionSecondary = (TextView) itemView.findViewById(R.id.action_secondary);
    }

    public void onBindData(final OrderListBean.ListBean listBean) {
        tvMerchantName.setText(listBean.getName());
        tvStatus.setText(listBean.getOrder_status());
        // The summary is filled with the number of goods entries and the amount; for example, 2
        // children and amount 50 give "共2种商品 支付金额:￥50".
        tvTotal.setText(String.format("共%1$s种商品 支付金额:￥%2$s", listBean.getChild().size(), listBean.getAmount()));
        GoodsAdapter adapter = new GoodsAdapter(context, listBean.getChild());
        mSimpleListView.setAdapter(adapter);
        // Both buttons are hidden on every bind, so the layout's action row never appears for
        // these orders.
        actionPrimary.setVisibility(View.GONE);
        actionSecondary.setVisibility(View.GONE);
        // The listener is set again on each bind, so a recycled row opens the order it currently
        // shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, TradeCloseDetailActivity.class);
                intent.putExtra("order_sn", listBean.getOrder_sn());
                context.startActivity(intent);


            }
        });
    }
}
