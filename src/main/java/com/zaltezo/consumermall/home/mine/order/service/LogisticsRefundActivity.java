/*
 * Shows the return shipment of one refund: the tracking number, the carrier name and a timeline of
 * trace entries. onViewCreated sets the title and at once requests the shipping info keyed by the
 * "refund_sn" intent extra. A missing extra shows a toast instead of calling the server. On
 * success the two text fields are filled, and a RefundLogisticsLinearLayout built from the trace
 * list is appended to the delivery container.
 */
package com.zaltezo.consumermall.home.mine.order.service;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.model.remote.bean.LogisticsRefundBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LogisticsRefundActivity extends GenericActivity {
    private FreeTitleBar fFreetitle;
    private LinearLayout logisticsDelivery;
    private TextView tvNumber, tvCompany;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_logistics_detail;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Uses the views found in bindView, so bindView must have run before this.
        fFreetitle.setTitle("物流详情");
        getOrderShippingInfo();
    }

    @Override
    protected void bindView() {
        fFreetitle = (FreeTitleBar) findViewById(R.id.fb_logistics_detail);
        logisticsDelivery = (LinearLayout) findViewById(R.id.logistics_delivery);
        tvNumber = (TextView) findViewById(R.id.tv_logistics_number);
        tvCompany = (TextView) findViewById(R.id.tv_logistics_company);
    }

    public void getOrderShippingInfo() {
        String reund_sn = getIntent().getStringExtra("refund_sn");
        // Without the serial no request is made; only the toast appears.
        if (reund_sn != null) {
            HttpHandler.create(OrderService.class).getRefundShippingInfo(LoginHelper.getToken(), reund_sn).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<LogisticsRefundBean>() {
                @Override
                public void onSuccess(LogisticsRefundBean bean) {
                    tvNumber.setText(bean.getLogistics_number());
                    tvCompany.setText(bean.getLogistics_name());
                    // A null or empty trace list still yields a layout, which shows its own toast
                    // and stays empty.
                    RefundLogisticsLinearLayout logisticsLinearLayout = new RefundLogisticsLinearLayout(LogisticsRefundActivity.this, bean.getExpress_trace());

                    // addView appends, so each successful call adds one more timeline below any
                    // that is already there.
                    logisticsDelivery.addView(logisticsLinearLayout);
                }

                @Override
                public void onFailure(ExceptionBean bean) {
                    showToast(ExceptionConstant.statusCovert(LogisticsRefundActivity.this, bean));

                }

                @Override
                public void onSubscribe(Disposable d) {

                }
            });

        } else {
            ToastUtil.showToast(this, "暂未查询到该物流信息！");
        }

    }

}
