/*
 * Binds one order that is awaiting shipment into a reused list row, and wires its action button to
 * request shipping at once, with no confirmation step. Binding fills the shop, status, summary and
 * goods list, and a tap on the row opens the shipping detail screen. The button wiring is handed
 * to setOnSendGoodsClickListener, so the request uses the order from the latest bind. A successful
 * reply posts an onPageRefresh event so the owning list can reload.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalmemex.combineview.SimpleListView;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.home.mine.order.SendGoodsDetailActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.loadmorerecyclerview.CommonRcViewHolder;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

/**
 * 待发货
 */
public class SendGoodsHolder extends CommonRcViewHolder {
    private Context context;
    private View itemView;

    private TextView tvMerchantName;//商铺
    private TextView tvStatus;//状态
    private TextView tvTotal;//底部的订单统计价格
    private SimpleListView mSimpleListView;//商品
    private TextView actionPrimary;

    public SendGoodsHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        this.itemView = itemView;
        mSimpleListView = itemView.findViewById(R.id.mSimpleListView);
        tvMerchantName = itemView.findViewById(R.id.tv_merchant_name);
        tvStatus = itemView.findViewById(R.id.tv_status);
        tvTotal = itemView.findViewById(R.id.tv_total);
        actionPrimary = itemView.findViewById(R.id.action_primary);
    }

    /**
     * A null bean skips everything, so the row keeps the text and listeners from its previous
     * bind.
     */
    public void onBindData(final OrderListBean.ListBean listBean) {
        if (listBean != null) {
            tvMerchantName.setText(listBean.getName());//商铺名称
            tvStatus.setText(listBean.getOrder_status());//订单状态
            // Uses the same summary format as the receipt row, and the child list must be non-null
            // here.
            tvTotal.setText(String.format("共%1$s种商品 支付金额:￥%2$s",
                    listBean.getChild().size(), listBean.getAmount()));
            GoodsAdapter adapter = new GoodsAdapter(context, listBean.getChild());
            mSimpleListView.setAdapter(adapter);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SendGoodsDetailActivity.class);
                    intent.putExtra("order_sn", listBean.getOrder_sn());
                    context.startActivity(intent);
                }
            });
            // Rebinding replaces the earlier button listener, so a tap sends the serial of the
            // order now shown.
            setOnSendGoodsClickListener(listBean);
        }
    }

    /**
     * 待发货
     */
    private void setOnSendGoodsClickListener(final OrderListBean.ListBean listBean) {
        // Each tap sends its own request with the login token and this order's serial.
        actionPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpHandler.create(OrderService.class).getSellerShipping(LoginHelper.getToken(), listBean.getOrder_sn())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(BaseBean bean) {

                                // The server message is shown for every reply, success or not.
                                // Only the success code also fires the refresh event.
                                ToastUtil.showToast(context, bean.getMessage());
                                if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {//刷新数据
                                    EventBus.getDefault().post("", "onPageRefresh");

                                }
                            }

                            @Override
                            public void onFailure(ExceptionBean bean) {
                                // Failures show the exception bean's own message as it is, not a
                                // converted status text.
                                ToastUtil.showToast(context, bean.getMessage());
                            }
                        });
            }
        });
    }
}
