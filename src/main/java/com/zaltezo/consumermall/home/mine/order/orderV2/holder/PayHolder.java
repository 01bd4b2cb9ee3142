/*
 * Binds one unpaid order into a list row and wires its actions. The row tap opens the order's
 * detail page. The secondary action opens a reason picker and sends a cancel request through
 * CancleOrder. The primary action leads to either the payment page or an offline-transfer page,
 * depending on the order's remit fields. The remit fields also decide the status text, the primary
 * label and whether cancelling is offered. A successful cancel posts an event-bus refresh.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.home.mine.order.WaitPayDetailActivity;
import com.zaltezo.consumermall.home.order.OffLinePayConfirmedActivity;
import com.zaltezo.consumermall.home.order.OffLinePayErrorActivity;
import com.zaltezo.consumermall.home.order.OrderPayActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.dialog.ActionSheetDialog;
import com.zaltezo.consumermall.view.loadmorerecyclerview.CommonRcViewHolder;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

public class PayHolder extends CommonRcViewHolder {

    private SimpleListView mSimpleListView;
    private TextView tvMerchantName;
    private TextView tvStatus;
    private TextView tvTotal;
    private TextView actionPrimary, actionSecondary;
    /**
     * Label taken from the layout in the constructor, so that a recycled holder that last showed
     * the transfer label can be restored for an ordinary order.
     */
    private CharSequence actionPrimaryDefaultText;
    private Context context;

    public PayHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        mSimpleListView = (SimpleListView) itemView.findViewById(R.id.mSimpleListView);
        tvMerchantName = (TextView) itemView.findViewById(R.id.tv_merchant_name);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        tvTotal = (TextView) itemView.findViewById(R.id.tv_total);
        actionPrimary = (TextView) itemView.findViewById(R.id.action_primary);
        actionSecondary = (TextView) itemView.findViewById(R.id.action_secondary);
        actionPrimaryDefaultText = actionPrimary.getText();
    }

    public void onBindData(final OrderListBean.ListBean listBean) {
        tvMerchantName.setText(listBean.getName());
        tvStatus.setText(listBean.getOrder_status());
        // The summary is filled with the number of goods entries and the amount; for example, 1
        // child and amount 20 give "共1种商品 支付金额:￥20".
        tvTotal.setText(String.format("共%1$s种商品 支付金额:￥%2$s", listBean.getChild().size(), listBean.getAmount()));
        GoodsAdapter adapter = new GoodsAdapter(context, listBean.getChild());
        mSimpleListView.setAdapter(adapter);

        // All listeners are replaced on each bind and capture the current listBean, so a recycled
        // row acts on the order it shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WaitPayDetailActivity.class);
                intent.putExtra("order_sn", listBean.getOrder_sn());
                context.startActivity(intent);
            }
        });

        actionSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Five fixed cancel reasons; the chosen text itself is what is sent to the server.
                String[] reasons = {"不想买了/买错了", "信息填写错误，重新下单", "卖家缺货", "见面交易", "其他原因"};
                // The sheet cannot be dismissed by cancel or by touching outside.
                new ActionSheetDialog(context).builder()
                        .setTitle("选择取消原因")
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addItemList(reasons, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // which is treated as 1-based: item 1 maps to reasons[0].
                                CancleOrder(reasons[which - 1], listBean);
                            }
                        }).show();
            }
        });


        actionPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remit orders branch on remit_status. Status 1 opens the confirmation-pending
                // page and status 2 opens the failed-transfer page; any other status does nothing
                // on tap. Non-remit orders open the payment page with order_sn and amount. For
                // example, is_remit 1 with remit_status 2 opens OffLinePayErrorActivity.
                if (listBean.getIs_remit() > 0) {
                    if (listBean.getRemit_status() == 1) {
                        //线下打款待确认
                        Intent intent = new Intent(context, OffLinePayConfirmedActivity.class);
                        intent.putExtra("order_sn", listBean.getOrder_sn());
                        context.startActivity(intent);
                    } else if (listBean.getRemit_status() == 2) {
                        //线下打款不成功
                        Intent intent = new Intent(context, OffLinePayErrorActivity.class);
                        intent.putExtra("order_sn", listBean.getOrder_sn());
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, OrderPayActivity.class);
                    intent.putExtra("order_sn", listBean.getOrder_sn());
                    intent.putExtra("amount", listBean.getAmount());
                    context.startActivity(intent);
                }
            }
        });

        //线下打款待确认，线下打款不成功，待付款状态
        if (listBean.getIs_remit() > 0) {
            // This overrides the status text set at the top of the method with the remit status
            // text.
            tvStatus.setText(listBean.getRemit_status_show());
            // Cancelling is not offered for remit orders.
            actionSecondary.setVisibility(View.GONE);
            actionPrimary.setText("转账信息");
        } else {
            // Visibility and label are set explicitly in both branches because the holder is
            // recycled and may carry the other branch's state.
            actionSecondary.setVisibility(View.VISIBLE);
            actionPrimary.setText(actionPrimaryDefaultText);
        }
    }

    /**
     * Sends the cancel request with the chosen reason. The server message is shown even when the
     * code is not 200. Failures show the server's reason, and the subscription is not kept.
     */
    private void CancleOrder(String reason, OrderListBean.ListBean bean) {
        HttpHandler.create(OrderService.class)
                   .getCancleOrder(LoginHelper.getToken(), bean.getOrder_sn(), reason)
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new TaskObserver<BaseBean>() {
                       @Override
                       public void onSuccess(BaseBean bean) {
                           ToastUtil.showToast(context, bean.getMessage());
                           if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                               // Only a success code posts "1" on the "onPageRefresh" tag, so that
                               // subscribers on that tag can reload after the order is cancelled.
                               EventBus.getDefault().post("1", "onPageRefresh");
                           }
                       }

                       @Override
                       public void onFailure(ExceptionBean bean) {
                           ToastUtil.showToast(context, ExceptionConstant.statusCovert(context, bean));
                       }

                       @Override
                       public void onSubscribe(Disposable d) {
                       }
                   });
    }
}
