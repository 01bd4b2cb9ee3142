/*
 * Loads one order's detail into a list where the user types text for each product, then submits
 * those texts through EvaluationService.addEvaluation. The order_sn intent extra is read before
 * the views are built. onViewCreated attaches the adapter and starts a page refresh, which comes
 * back to onPageRefresh to fetch the order detail and hand it to the adapter. Tapping the
 * toolbar's complete action posts the token, the adapter's order id and its JSON parameter list;
 * on success it returns Constant.RESULT_OK and closes. Both requests subscribe on the io scheduler
 * and deliver on the main thread.
 */
package com.zaltezo.consumermall.home.mine.order.evaluation.add;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.mine.order.evaluation.OrderDetailBean;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.model.remote.bean.EvaluationService;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.FreeToolBar;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AddEvaluationActivity extends GenericActivity implements QHStatusCell.OnPageRefreshListener{
    private FreeTitleBar mToolbar;
    private RecyclerView mRecyclerView;
    /**
     * Read from the "order_sn" extra and passed unchanged to getOrderDetailInfo, so it is null
     * when the launching intent lacks that extra.
     */
    private String orderSn;

    private AddEvaluationListAdapter mAdapter;
    /**
     * Each onSubscribe overwrites this field, so it refers only to the latest request, while
     * mDisposables keeps every request.
     */
    private Disposable mDisposable;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_evaluation_add;
    }

    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        // onPageRefresh reads orderSn, so it must be set before the first refresh starts.
        orderSn = getIntent().getStringExtra("order_sn");
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // mToolbar and mRecyclerView stay null until bindView has run, so this method needs
        // bindView to have been called first.
        mToolbar.setTitle(R.string.chase_ratings);
        mToolbar.setCompleteVisible();
        // Sets the label of the complete action whose tap setOnCompleteClickListener turns into
        // the submit request.
        mToolbar.setTitleComplete("发布");
        mToolbar.setBackgroundResource(R.color.white);

        mAdapter = new AddEvaluationListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The listener is attached before beginPageRefresh, so a refresh started on the next line
        // can reach onPageRefresh.
        mAdapter.setOnPageRefreshListener(this);
        setOnCompleteClickListener();
        mAdapter.beginPageRefresh();
    }

    public void setOnCompleteClickListener() {
        mToolbar.setOnMoreClickListener(new FreeToolBar.OnMoreClickListener() {
            @Override
            public void onMore() {
                // If the detail has not loaded yet, getOrderId is null and Gson turns the null
                // param list into the JSON text null; both are sent as they are.
                HttpHandler.create(EvaluationService.class)
                        .addEvaluation(
                                LoginHelper.getToken(),
                                mAdapter.getOrderId(),
                                mAdapter.getParamList()
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean baseBean) {
                                showToast(baseBean.getMessage());
                                // The result code is set before finish so that the calling screen
                                // receives it.
                                setResult(Constant.RESULT_OK);
                                finish();
                            }
                            @Override
                            public void onFailure(ExceptionBean exceptionBean) {
                                // On failure the screen stays open with the typed text still in
                                // the params, so the user can tap the complete action again.
                                showToast(ExceptionConstant.statusCovert(AddEvaluationActivity.this, exceptionBean));
                            }
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                // Every request's Disposable is held, and onDestroy disposes
                                // them all.
                                mDisposable = disposable;
                                mDisposables.add(disposable);
                            }


                        });
            }
        });
    }

    @Override
    public void onPageRefresh() {
        // Fetches the detail of the order named by orderSn with the current login token.
        HttpHandler.create(OrderService.class)
                .getOrderDetailInfo(LoginHelper.getToken(), orderSn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderDetailBean>() {
                    @Override
                    public void onSuccess(OrderDetailBean orderDetailBean) {
                        // updateSource rebuilds the cell's param list, so any text typed before
                        // this refresh is discarded.
                        mAdapter.updateSource(orderDetailBean);
                    }


                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // The adapter is not updated here, so it keeps whatever it showed before
                        // the failed request.
                        showToast(ExceptionConstant.statusCovert(AddEvaluationActivity.this, exceptionBean));
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                        mDisposables.add(disposable);
                    }
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both covers the latest request through mDisposable and every earlier one
        // through the composite.
        DisposableUtil.dispose(mDisposable);
        mDisposables.dispose();
    }

    @Override
    protected void bindView() {
        // Looks up the toolbar and list by id; onViewCreated depends on these being set.
        mToolbar = findViewById(R.id.mToolbar);
        mRecyclerView = findViewById(R.id.mRecyclerView);
    }
}
