/*
 * Shows one tab of after-sale requests for the current login token and lets the user close,
 * delete, ship back or inspect each one. The list comes from getOrderRefundList, which is always
 * asked for the first page at the default page size. Both pull-to-refresh and the adapter's
 * page-refresh callback push the result into CustomerServiceAdapter through updateSource, or call
 * notifyFailure on error. Row actions arrive through the cell listener with an adapter position,
 * which getOrderBean maps back to a request id. The latest list request's Disposable is kept in
 * mDisposable and disposed when the view is torn down.
 */
package com.zaltezo.consumermall.home.mine.order.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.model.remote.bean.CustomerServiceListBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.dialog.AlertDialog;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CustomerServiceFragment extends GenericFragment implements
        CustomerServiceCell.OnOrderActionItemClickListener,
        QHStatusCell.OnPageRefreshListener {
    private RecyclerView mRecyclerView;
    private CustomerServiceAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Holds only the most recent list request, written by both onRefresh and onPageRefresh; the
     * close and delete calls are not stored here.
     */
    private Disposable mDisposable;

    /**
     * Names the tab that loads as soon as the activity is created; it is compared with type in
     * onActivityCreated and onFirstUserVisible.
     */
    private String refreshType;
    /**
     * Filter sent to the server with every list request, and also this tab's identity when matched
     * against refreshType.
     */
    private String type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments default to "all", so a fragment whose arguments lack both keys loads
        // eagerly; getArguments() must be non-null here.
        type = getArguments().getString("type", "all");
        refreshType = getArguments().getString("refreshType", "all");
    }

    @Override
    protected void bindView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Item animations are turned off, so rows are replaced without animating when the source
        // changes.
        mRecyclerView.setItemAnimator(null);
        mAdapter = new CustomerServiceAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // The fragment receives the adapter's page-refresh requests in onPageRefresh and the row
        // buttons' clicks in the item-click methods below.
        mAdapter.setOnPageRefreshListener(this);
        mAdapter.setOnOrderActionItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads page one from scratch and discards any later
                // pages shown before.
                HttpHandler.create(OrderService.class).getOrderRefundList(LoginHelper.getToken(), type, Constant.SERVER_FIRST_INDEX, Constant.DEFAULT_REQUEST_PAGE_SIZE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<CustomerServiceListBean>() {

                            @Override
                            public void onSuccess(CustomerServiceListBean bean) {
                                mAdapter.updateSource(bean);
                                // onRefreshComplete is called on both success and failure, so the
                                // pull indicator stops either way.
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(ExceptionBean bean) {
                                mAdapter.notifyFailure();
                                mRefreshLayout.onRefreshComplete();
                                // statusCovert turns the ExceptionBean into message text for the
                                // toast.
                                showToast(ExceptionConstant.statusCovert(getActivity(), bean));
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // Overwrites any earlier handle, so only the newest list request
                                // is disposed in onDestroyView.
                                mDisposable = d;
                            }
                        });
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Eager load: the tab whose type equals refreshType starts loading once the activity
        // exists. With the default refreshType "all", the "all" tab loads here, while a tab with
        // another type waits for onFirstUserVisible.
        if (type.equals(refreshType)) {
            mAdapter.beginPageRefresh();
        }


    }


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void onFirstUserVisible() {
        // Lazy load for every other tab, the first time it is shown to the user; the two
        // conditions are complementary, so each tab starts through exactly one of the two paths.
        if (!type.equals(refreshType))
            mAdapter.beginPageRefresh();
    }

    @Override
    public void onPageRefresh() {

        // Same first-page request as pull-to-refresh, but the RefreshLayout is disabled from
        // subscription until a result arrives, so a pull cannot start a second request meanwhile.
        HttpHandler.create(OrderService.class).getOrderRefundList(LoginHelper.getToken(), type, Constant.SERVER_FIRST_INDEX, Constant.DEFAULT_REQUEST_PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<CustomerServiceListBean>() {

                    @Override
                    public void onSuccess(CustomerServiceListBean bean) {
                        mAdapter.updateSource(bean);
                        mRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        mAdapter.notifyFailure();
                        mRefreshLayout.setEnabled(true);
                        showToast(ExceptionConstant.statusCovert(getActivity(), bean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        // The disable happens on subscription, before any response can arrive, and
                        // success and failure both re-enable it.
                        mRefreshLayout.setEnabled(false);
                    }
                });

    }

    @Override
    public void onCloseSaleItemClick(final int position) {
        new AlertDialog(getActivity()).builder()
                .setMsg("确定要关闭该售后申请吗？")
                .setPositiveButton("确认关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is looked up when the user confirms, using the position captured
                        // when the dialog opened.
                        HttpHandler.create(OrderService.class).getcancelOrderRefund(LoginHelper.getToken(), mAdapter.getOrderBean(position).getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new TaskObserver<BaseBean>() {
                                    @Override
                                    public void onSuccess(BaseBean bean) {
                                        ToastUtil.showToast(getActivity(), bean.getMessage());
                                        // The server's message is shown for any reply; the list
                                        // reloads only on the success code, so a rejected close
                                        // leaves the rows as they are.
                                        if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS)
                                            onPageRefresh();
                                    }

                                    @Override
                                    public void onFailure(ExceptionBean bean) {
                                        showToast(ExceptionConstant.statusCovert(getActivity(), bean));
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }
                                });
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void onReturnedGoodsItemClick(int position) {
        // Opens the ship-back form, which reads this "id" extra as the refund id it submits.
        Intent intent = new Intent(getActivity(), ReturnGoodsActivity.class);
        intent.putExtra("id", mAdapter.getOrderBean(position).getId());
        startActivity(intent);
    }

    @Override
    public void onSeeDetailItemClick(int position) {
        // The detail button and a whole-row click (onItemClick) open the same screen with the same
        // id extra.
        Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
        intent.putExtra("id", mAdapter.getOrderBean(position).getId());
        startActivity(intent);
    }

    @Override
    public void onDelServiceItemClick(final int position) {
        new AlertDialog(getActivity()).builder()
                .setMsg("确定要删除该售后申请吗？")
                .setPositiveButton("确认删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Delete follows the same pattern as close: confirm, call with the row id,
                        // show the message, and reload only on the success code.
                        HttpHandler.create(OrderService.class).getDelOrderRefund(LoginHelper.getToken(), mAdapter.getOrderBean(position).getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new TaskObserver<BaseBean>() {
                                    @Override
                                    public void onSuccess(BaseBean bean) {
                                        ToastUtil.showToast(getActivity(), bean.getMessage());
                                        if (bean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS)
                                            onPageRefresh();
                                    }

                                    @Override
                                    public void onFailure(ExceptionBean bean) {
                                        showToast(ExceptionConstant.statusCovert(getActivity(), bean));
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }
                                });
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
        intent.putExtra("id", mAdapter.getOrderBean(position).getId());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing the last list request keeps a late response from reaching the adapter or
        // refresh layout after the view is gone.
        DisposableUtil.dispose(mDisposable);
    }
}
