/*
 * Form where the user enters the carrier name and tracking number for goods sent back on a refund.
 * The affirm button posts both fields to getRefundGoods, together with the login token and the
 * refund id from the "id" intent extra. The server's message is shown for every reply. The screen
 * closes only when the reply carries the success code, and otherwise stays open for another try.
 * Request failures show the converted error toast instead.
 */
package com.zaltezo.consumermall.home.mine.order.service;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.net.BaseBean;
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

public class ReturnGoodsActivity extends GenericActivity {

    private FreeTitleBar fFreetitlebar;
    private EditText etLogisticsName;
    private EditText etLogisticsNumber;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_return_goods;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Uses the views found in bindView, so bindView must have run before this.
        fFreetitlebar.setTitle("寄回物流信息");
        setOnAffirmClickListener();
    }

    private void setOnAffirmClickListener() {
        findViewById(R.id.tv_affirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at each click, not when the screen opens, and both fields are
                // sent exactly as typed, empty strings included.
                String refundId = getIntent().getStringExtra("id");

                HttpHandler.create(OrderService.class).getRefundGoods(LoginHelper.getToken(), refundId,
                        etLogisticsName.getText().toString(), etLogisticsNumber.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean bean) {
                                ToastUtil.showToast(ReturnGoodsActivity.this, bean.getMessage());
                                // finish() runs only on the success code, so a rejected submission
                                // keeps the entered text for correction.
                                if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(ExceptionBean bean) {
                                showToast(ExceptionConstant.statusCovert(ReturnGoodsActivity.this, bean));
                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                        });
            }
        });
    }

    @Override
    protected void bindView() {
        // These views are read in onViewCreated and again by the affirm click handler.
        fFreetitlebar = (FreeTitleBar) findViewById(R.id.fb_return_goods);
        etLogisticsName = (EditText) findViewById(R.id.et_logistics_name);
        etLogisticsNumber = (EditText) findViewById(R.id.et_logistics_number);
    }
}
