/*
 * Binds one order into a list row whose goods are shown in a nested SimpleListView. Tapping the
 * row opens EvaluationDetailActivity and the primary action opens EvaluationEditActivity; both
 * receive the order's order_sn. All views are looked up once in the constructor and reused on
 * every bind.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.zaltezo.consumermall.home.mine.order.EvaluationDetailActivity;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.home.mine.order.evaluation.EvaluationEditActivity;
import com.zaltezo.consumermall.view.loadmorerecyclerview.CommonRcViewHolder;
import com.zaltezo.consumerstore.R;

public class EvaluationHolder extends CommonRcViewHolder {

    private SimpleListView mSimpleListView;
    private TextView tvMerchantName;
    private TextView tvStatus;
    private TextView tvTotal;
    private TextView  actionPrimary;
    /**
     * The item view's context is used both to build the goods adapter and to start the activities.
     */
    private Context context;
    public EvaluationHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        mSimpleListView = (SimpleListView) itemView.findViewById(R.id.mSimpleListView);
        tvMerchantName = (TextView) itemView.findViewById(R.id.tv_merchant_name);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        tvTotal = (TextView) itemView.findViewById(R.id.tv_total);
        actionPrimary = (TextView) itemView.findViewById(R.id.action_primary);

    }

    public void onBindData(final OrderListBean.ListBean listBean) {
        tvMerchantName.setText(listBean.getName());
        tvStatus.setText(listBean.getOrder_status());
        // The summary is filled with the number of goods entries and the paid amount; for example,
        // 3 children and amount 99.00 give "共3种商品 支付金额:￥99.00".
        tvTotal.setText(String.format("共%1$s种商品 支付金额:￥%2$s", listBean.getChild().size(), listBean.getAmount()));
        // A fresh adapter is set on each bind, so a recycled row never keeps the previous order's
        // goods.
        GoodsAdapter adapter = new GoodsAdapter(context, listBean.getChild());
        mSimpleListView.setAdapter(adapter);

        // Listeners are replaced on each bind and capture the current listBean, so a recycled row
        // opens the order it now displays.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, EvaluationDetailActivity.class);
                intent.putExtra("order_sn", listBean.getOrder_sn());
                context.startActivity(intent);


            }
        });

        actionPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EvaluationEditActivity.class);
                intent.putExtra("order_sn", listBean.getOrder_sn());
                context.startActivity(intent);

            }
        });

    }
}
