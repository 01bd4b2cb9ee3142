/*
 * Shows a paged list of transfer records, fetched with the login token and the start and end
 * fields, in RecourdRightsListAdadter. Data arrives by three paths: the adapter's page refresh
 * (onPageRefresh), the pull-to-refresh listener, and load-more with the adapter's current page.
 * Page-1 loads replace the list through updateSource and are held in mDisposable. Appends go
 * through updateMore and are held in mLoadMoreDisposable, and onDestroyView disposes both. Tapping
 * a row opens a confirmed or error screen chosen by the record's status.
 */
package com.zaltezo.consumermall.home.mine.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltezo.consumermall.base.convention.OnLoadMoreFailureClickListener;
import com.zaltezo.consumermall.base.convention.OnLoadMoreListener;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.order.OffLinePayConfirmedActivity;
import com.zaltezo.consumermall.home.order.OffLinePayErrorActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.RechargeListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 转账记录
 */
public class RecourdRightsFrament extends GenericFragment implements OnPageRefreshListener, OnLoadMoreListener, OnLoadMoreFailureClickListener {

    /**
     * Values for the "type" argument that the pager adapter puts in this fragment's bundle.
     */
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";
    public static final String TYPE_FOUR = "4";

    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;

    private RecourdRightsListAdadter mAdapter;
    private Disposable mDisposable;
    /**
     * Kept apart from mDisposable so that a page-1 load can cancel an append in flight without
     * cancelling itself.
     */
    private Disposable mLoadMoreDisposable;

    /**
     * Date-range filters sent with every request; onCreate sets them to empty strings and nothing
     * here changes them, so every request uses the same range.
     */
    private String start;
    private String end;


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void bindView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start="";
        end="";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter installs its own layout manager and dividers in its constructor, so none are
        // set on the recycler here.
        mAdapter = new RecourdRightsListAdadter(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(this);//设置加载更多监听
        mAdapter.setOnLoadFailureClickListener(this);//设置加载错误重试监听
        mAdapter.setOnPageRefreshListener(this);//设置刷新监听

        setOnRefreshListener();//设置下啦刷新监听
        setOnAddItemClickListener();//设置条目点击监听

        // Starts the first load through the adapter, which was given this fragment as its
        // page-refresh listener above.
        mAdapter.beginPageRefresh();
    }

    private void setOnRefreshListener(){
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancels any in-flight request first, so an older page cannot land after the
                // refreshed page 1. Load-more requests are held in mLoadMoreDisposable.
                DisposableUtil.dispose(mDisposable);
                DisposableUtil.dispose(mLoadMoreDisposable);
                HttpHandler.create(MineService.class).getRechargeRecoud(LoginHelper.getToken(),start,end,1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<RechargeListBean>() {
                            @Override
                            public void onSuccess(RechargeListBean result) {
                                // The append is disposed again on completion in case a load-more
                                // started while this request ran, so it can't append to the fresh
                                // list.
                                DisposableUtil.dispose(mLoadMoreDisposable);
                                mAdapter.updateSource(result);
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(ExceptionBean e) {
                                DisposableUtil.dispose(mLoadMoreDisposable);
                                // On failure the adapter empties its rows and shows its failure
                                // state, and the refresh spinner is still stopped.
                                mAdapter.notifyFailure();
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable=d;
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /*添加点击事件*/
    private void setOnAddItemClickListener() {
        mAdapter.setOnComplaintItemClickListener(new RecourdRightsListCell.OnComplaintItemClickListener() {
            @Override
            public void onComplaintItemClick(int position) {
                // Status is compared as trimmed text: "1" and "3" open the confirmed screen, "2"
                // opens the error screen, and any other value does nothing. For example, " 2 "
                // trims to "2" and opens the error screen. Each branch passes the row's order_sn.
                String status = mAdapter.getItem(position).getStatus().toString().trim();

                if (status.equals("1")) {//确认支付
                    Intent intent = new Intent(getActivity(), OffLinePayConfirmedActivity.class);
                    intent.putExtra("order_sn",mAdapter.getItem(position).getOrder_sn());
                    startActivity(intent);
                }else if (status.equals("2")){//支付失败
                    Intent intent=new Intent(getActivity(), OffLinePayErrorActivity.class);
                    intent.putExtra("order_sn",mAdapter.getItem(position).getOrder_sn());
                    startActivity(intent);
                }else if (status.equals("3")){
                    Intent intent = new Intent(getActivity(), OffLinePayConfirmedActivity.class);
                    intent.putExtra("order_sn",mAdapter.getItem(position).getOrder_sn());
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onPageRefresh() {
        // Loads page 1 for the adapter's own refresh. Pull-to-refresh is disabled from
        // subscription until the result arrives, so the two page-1 paths can't run together.
        HttpHandler.create(MineService.class).getRechargeRecoud(LoginHelper.getToken(),start,end,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<RechargeListBean>() {
                    @Override
                    public void onSuccess(RechargeListBean result) {
                        // Any pending append is cleared before the list is replaced.
                        DisposableUtil.dispose(mLoadMoreDisposable);
                        mAdapter.updateSource(result);
                        mRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        mAdapter.notifyFailure();
                        mRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable=d;
                        mRefreshLayout.setEnabled(false);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Uses the adapter's page counter, which updateSource reinitialises through initPage, so
        // paging restarts after each page-1 load.
        HttpHandler.create(MineService.class).getRechargeRecoud(LoginHelper.getToken(),start,end,mAdapter.getPage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<RechargeListBean>() {
                    @Override
                    public void onSuccess(RechargeListBean result) {
                        // Appends to the current rows rather than replacing them.
                        mAdapter.updateMore(result);
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        mAdapter.notifyLoadMoreFailure();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept apart from mDisposable so page-1 loads and onDestroyView can
                        // dispose it.
                        mLoadMoreDisposable=d;
                    }
                });
    }

    @Override
    public void onLoadMoreFailureClick() {
        // A retry repeats the same request, because the page number is read from the adapter
        // again.
        onLoadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DisposableUtil.dispose(mDisposable);
        DisposableUtil.dispose(mLoadMoreDisposable);
    }
}
