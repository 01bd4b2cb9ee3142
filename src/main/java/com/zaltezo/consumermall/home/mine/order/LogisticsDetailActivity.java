/*
 * Requests shipping info for the order number in the "order_sn" intent extra, then shows the
 * tracking number, the carrier name and a trace view built from the result. onViewCreated starts
 * the request once bindView has set the views. When the extra is missing, a notice is shown
 * instead of calling the server.
 */
package com.zaltezo.consumermall.home.mine.order;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.model.remote.bean.LogisticsDetailBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.LogisticsLinearLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LogisticsDetailActivity extends GenericActivity {

    private FreeTitleBar fFreetitle;
    private LinearLayout logisticsDelivery;
    private TextView tvNumber;
    private TextView tvCompany;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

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

    /**
     * The token comes from LoginHelper on each call. Each success appends a new
     * LogisticsLinearLayout to logisticsDelivery without clearing it, so a second call would add a
     * second trace below the first.
     */
    public void getOrderShippingInfo() {
        String order_sn = getIntent().getStringExtra("order_sn");
        if (order_sn != null) {
            HttpHandler.create(OrderService.class)
                    .getOrderShippingInfo(LoginHelper.getToken(), order_sn)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<LogisticsDetailBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(final LogisticsDetailBean bean) {

                            tvNumber.setText(bean.getExpress_number());
                            tvCompany.setText(bean.getDeli_name());
                            // The bean's express trace goes straight to LogisticsLinearLayout's
                            // constructor, which builds the view that is appended below.
                            LogisticsLinearLayout delivery = new LogisticsLinearLayout(LogisticsDetailActivity.this, bean.getExpress_trace());

                            logisticsDelivery.addView(delivery);
                        }

                        @Override
                        public void onFailure(ExceptionBean e) {
                            // On failure only a message is shown; the number and company fields
                            // keep their layout text.
                            showToast(ExceptionConstant.statusCovert(LogisticsDetailActivity.this, e));
                        }

                    });
        }else {
            // Without an order number no request is made, and only this notice appears.
            ToastUtil.showToast(this,"暂未查询到该物流信息！");
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_logistics_detail;
    }
}
