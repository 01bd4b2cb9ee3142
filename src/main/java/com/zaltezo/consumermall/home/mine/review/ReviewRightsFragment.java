/*
 * Shows one paged list of review entries for a single type filter, which onCreate reads from the
 * "type" argument. The first page loads either through the adapter's page-refresh callback or
 * through pull-to-refresh, and further pages load through onLoadMore. Each result is handed to the
 * adapter's updateSource or updateMore. Two Disposable fields split the work: mDisposable holds
 * the latest first-page request and mLoadMoreDisposable the latest next-page request, so a refresh
 * can cancel both. Tapping a row opens ReviewDetailActivity for that entry's id.
 */
package com.zaltezo.consumermall.home.mine.review;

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
import com.zaltezo.consumermall.model.remote.bean.UpgradeListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ReviewRightsFragment extends GenericFragment implements OnPageRefreshListener
        , OnLoadMoreListener, OnLoadMoreFailureClickListener {


    /**
     * These are the type filters sent to getReviewList. MemberReviewActivity assigns them to its
     * tabs by position.
     */
    public static final String TYPE_THREE = "3";
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";

    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private ReviewRightsListAdapter mAdapter;

    private Disposable mDisposable;
    private Disposable mLoadMoreDisposable;

    private String type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when no bundle was set, so the fragment must be created with
        // a "type" argument, as MemberReviewActivity's pager adapter does.
        type = getArguments().getString("type");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ReviewRightsListAdapter(getActivity());
        // The fragment registers itself for load-more, retry and page refresh, so the adapter
        // drives the paging callbacks below.
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnLoadFailureClickListener(this);
        mAdapter.setOnPageRefreshListener(this);
        setOnRefreshListener();
        setOnAddItemClickListener();
        // Starts the first load through the adapter, which has this fragment registered as its
        // page-refresh listener.
        mAdapter.beginPageRefresh();
    }

    private void setOnRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both in-flight requests are cancelled first, so a late page from an older
                // request cannot be merged into the list after this refresh replaces it.
                DisposableUtil.dispose(mDisposable);
                DisposableUtil.dispose(mLoadMoreDisposable);
                HttpHandler.create(MineService.class).getReviewList(LoginHelper.getToken(), type, 1)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<UpgradeListBean>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mDisposable = disposable;

                            }

                            @Override
                            public void onSuccess(UpgradeListBean data) {
                                // A load-more started while this refresh was running would ask for
                                // a page of the old list. It is cancelled again before the new
                                // first page is applied.
                                DisposableUtil.dispose(mLoadMoreDisposable);
                                mAdapter.updateSource(data);
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(ExceptionBean e) {
                                DisposableUtil.dispose(mLoadMoreDisposable);
                                // On failure the adapter clears the list and shows its failure
                                // state. The refresh indicator is stopped in both outcomes.
                                mAdapter.notifyFailure();
                                mRefreshLayout.onRefreshComplete();
                            }
                        });

            }

            @Override
            public void onCancel() {

            }
        });


    }

    private void setOnAddItemClickListener() {
        mAdapter.setOnComplaintItemClickListener(new ReviewRightsListCell.OnComplaintItemClickListener() {
            @Override
            public void onComplaintItemClick(int position) {
                Intent intent = new Intent(getActivity(), ReviewDetailActivity.class);
                // The entry's id is passed as the "id" extra, which ReviewDetailActivity reads
                // with getStringExtra.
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

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recyclerview;
    }


    @Override
    public void onPageRefresh() {
        HttpHandler.create(MineService.class).getReviewList(LoginHelper.getToken(), type, 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<UpgradeListBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                        // Pull-to-refresh is disabled while this first-page request runs and is
                        // re-enabled on both success and failure. This stops a pull from starting
                        // a second first-page request meanwhile.
                        mRefreshLayout.setEnabled(false);
                    }

                    @Override
                    public void onSuccess(UpgradeListBean data) {

                        mAdapter.updateSource(data);
                        mRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        mAdapter.notifyFailure();
                        mRefreshLayout.setEnabled(true);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // The page number comes from the adapter, which restarts paging in updateSource. A failure
        // leaves the list unchanged and lets the adapter offer a retry.
        HttpHandler.create(MineService.class).getReviewList(LoginHelper.getToken(), type, mAdapter.getPage())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<UpgradeListBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mLoadMoreDisposable = disposable;
                    }

                    @Override
                    public void onSuccess(UpgradeListBean data) {
                        mAdapter.updateMore(data);
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        mAdapter.notifyLoadMoreFailure();

                    }
                });
    }

    @Override
    public void onLoadMoreFailureClick() {
        // A retry re-runs onLoadMore, which asks the adapter again for the current page number.
        onLoadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The latest first-page request and the latest load-more request are disposed.
        DisposableUtil.dispose(mDisposable);
        DisposableUtil.dispose(mLoadMoreDisposable);
    }
}
