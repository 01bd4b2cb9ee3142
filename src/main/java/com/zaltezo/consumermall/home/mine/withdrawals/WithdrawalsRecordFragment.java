/*
 * Lists withdrawal records for one filter type, loaded from the server page by page. The type
 * comes from the "type" argument in onCreate. The adapter built in onViewCreated calls back into
 * this fragment for page refresh, load more and retry after a failed load. Pull-to-refresh on the
 * RefreshLayout also reloads page 1. First-page results replace the adapter's data through
 * updateSource, and later pages are appended through updateMore using the page number the adapter
 * reports. Each subscription is added to mDisposables and cleared in onDestroyView.
 */
package com.zaltezo.consumermall.home.mine.withdrawals;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltezo.consumermall.base.convention.OnLoadMoreFailureClickListener;
import com.zaltezo.consumermall.base.convention.OnLoadMoreListener;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WithdrawalsRecordFragment extends GenericFragment implements OnPageRefreshListener, OnLoadMoreListener, OnLoadMoreFailureClickListener {
    /**
     * Filter sent with every list request, set once in onCreate from the arguments.
     */
    private String type;
    /**
     * Filter values chosen by tab position in WithdrawalsRecordActivity's covertType.
     */
    public static final String TYPE_All = "all";
    public static final String TYPE_WAIT_AUDIT = "waitaudit";
    public static final String TYPE_WAIT_REMIT = "waitremit";
    public static final String TYPE_FAIL = "fail";
    /**
     * Holds only the latest subscription; each one is also added to mDisposables.
     */
    private Disposable mDisposable;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private WithDrawListAdapter mAdapter;


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle, which the pager adapter sets before the fragment is added.
        type = getArguments().getString("type");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, so the listeners and any refresh must come after this line.
        mAdapter = new WithDrawListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnPageRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnLoadFailureClickListener(this);
        setOnRefreshListener();
        setOnAddItemClickListener();
        // Only the type "NO" loads on view creation. Every other type waits for
        // onFirstUserVisible, so offscreen tabs send no request until first shown. The two checks
        // are opposite, so a given type is refreshed by only one of the two paths.
        if ("NO".equals(type)) {
            mAdapter.beginPageRefresh();
        }
    }

    @Override
    protected void onFirstUserVisible() {
        if (!"NO".equals(type)) {
            mAdapter.beginPageRefresh();
        }
    }

    private void setOnRefreshListener() {
        // Pull-to-refresh always reloads page 1. On failure the adapter is told through
        // notifyFailure and the spinner stops. onCancel does nothing.
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HttpHandler.create(MineService.class)
                        .getWithdrawalsList(LoginHelper.getToken(), 1, type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<WithdrawalsRecordListBean>() {
                            @Override
                            public void onSuccess(WithdrawalsRecordListBean data) {
                                mAdapter.updateSource(data);
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(ExceptionBean exception) {
                                mAdapter.notifyFailure();
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                                mDisposables.add(d);
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });

    }

    private void setOnAddItemClickListener() {
        mAdapter.setOnWithdrawalsItemClickListener(new WithdrawalsRecordListCell.OnWithdrawalsItemClickListener() {
            @Override
            public void onWithdrawalsItemClick(int position) {
                Intent intent = new Intent(getActivity(), WithdrawalsDetailActivity.class);
                // The id of the row at the clicked position goes out as the "id" extra that
                // WithdrawalsDetailActivity reads.
                intent.putExtra("id", mAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void bindView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
    }

    /**
     * Adapter-triggered load of page 1. On failure it re-enables the RefreshLayout and shows a
     * toast instead of calling notifyFailure or onRefreshComplete.
     */
    @Override
    public void onPageRefresh() {
        HttpHandler.create(MineService.class)
                .getWithdrawalsList(LoginHelper.getToken(), 1, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<WithdrawalsRecordListBean>() {
                    @Override
                    public void onSuccess(WithdrawalsRecordListBean data) {
                        mAdapter.updateSource(data);
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(ExceptionBean exception) {
                        mRefreshLayout.setEnabled(true);
                        showToast(ExceptionConstant.statusCovert(getActivity(), exception));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Requests the page number the adapter reports. Success appends through updateMore;
        // failure only shows a toast.
        HttpHandler.create(MineService.class)
                .getWithdrawalsList(LoginHelper.getToken(), mAdapter.getPage(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<WithdrawalsRecordListBean>() {
                    @Override
                    public void onSuccess(WithdrawalsRecordListBean data) {
                        mAdapter.updateMore(data);
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(ExceptionBean exception) {

                        showToast(ExceptionConstant.statusCovert(getActivity(), exception));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every subscription started by this view is disposed, not only the latest one.
        DisposableUtil.dispose(mDisposable);
        // clear disposes the added subscriptions but keeps the container usable for a view created
        // again later.
        mDisposables.clear();
    }

    @Override
    public void onLoadMoreFailureClick() {
        // Retry repeats the load-more request with the adapter's current page.
        onLoadMore();
    }
}
