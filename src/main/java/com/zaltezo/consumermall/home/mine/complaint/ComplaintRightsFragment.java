/*
 * Shows one type of complaint record as a paged list, loading each page from
 * MineService.getComplaintList with the login token, the type from the fragment arguments and a
 * page number. After the adapter is built and its listeners are wired, beginPageRefresh starts the
 * first load through the adapter. Pull-to-refresh and onPageRefresh both fetch page 1 and replace
 * the list, while onLoadMore appends the adapter's current page. Every request runs on the io
 * scheduler and reports on the main thread. Two disposable fields let a refresh or onDestroyView
 * cancel requests still running, and tapping a row opens ComplaintDetailActivity with that row's
 * id.
 */
package com.zaltezo.consumermall.home.mine.complaint;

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
import com.zaltezo.consumermall.model.remote.bean.ComplaintRightsListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ComplaintRightsFragment extends GenericFragment implements OnPageRefreshListener, OnLoadMoreListener, OnLoadMoreFailureClickListener {


    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";
    public static final String TYPE_FOUR = "4";

    private ComplaintRightsListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private String type;

    /**
     * Holds the running first-load or refresh request. Each new one overwrites it in onSubscribe.
     */
    private Disposable mDisposable;
    /**
     * Holds the running load-more request, kept apart from the page-1 loads so a refresh can
     * cancel both.
     */
    private Disposable mLoadMoreDisposable;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, before onViewCreated sends any request, so every request of this
        // fragment uses the same type.
        type = getArguments().getString("type");

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ComplaintRightsListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnLoadFailureClickListener(this);
        mAdapter.setOnPageRefreshListener(this);
        setOnRefreshListener();
        setOnAddItemClickListener();
        // Called last, after the page-refresh, load-more and item-click listeners are set, so the
        // first load's result reaches this fragment.
        mAdapter.beginPageRefresh();

    }

    private void setOnRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancels whichever request is still running, whether first load, load-more or an
                // earlier refresh, so a late response cannot overwrite the page-1 result. Load-more
                // is tracked separately from the first load and refresh.
                DisposableUtil.dispose(mDisposable);
                DisposableUtil.dispose(mLoadMoreDisposable);
                // Always requests page 1, whatever page the adapter has reached, because the
                // result replaces the whole list.
                HttpHandler.create(MineService.class)
                        .getComplaintList(LoginHelper.getToken(), type, 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<ComplaintRightsListBean>() {
                            @Override
                            public void onSuccess(ComplaintRightsListBean response) {
                                // A load-more can start after this refresh began, and it would
                                // append a page of the old list onto the new one, so it is
                                // cancelled before the list is replaced.
                                DisposableUtil.dispose(mLoadMoreDisposable);
                                mAdapter.updateSource(response);
                                // Ends the pull indicator on success and on failure alike.
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(ExceptionBean exceptionBean) {
                                DisposableUtil.dispose(mLoadMoreDisposable);
                                mAdapter.notifyFailure();
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mDisposable = disposable;
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void setOnAddItemClickListener() {
        mAdapter.setOnComplaintItemClickListener(new ComplaintRightsListCell.OnComplaintItemClickListener() {
            @Override
            public void onComplaintItemClick(int position) {
                Intent intent = new Intent(getActivity(), ComplaintDetailActivity.class);
                // The id comes from the item at the position the cell passes in, which is the
                // position the row was last bound at.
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
    public void onPageRefresh() {
        // Same page-1 request as pull-to-refresh, but pull-to-refresh is disabled from
        // subscription until a result arrives, so a pull cannot start a second page-1 load in
        // parallel.
        HttpHandler.create(MineService.class)
                .getComplaintList(LoginHelper.getToken(), type, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ComplaintRightsListBean>() {
                    @Override
                    public void onSuccess(ComplaintRightsListBean response) {
                        mAdapter.updateSource(response);
                        // Re-enabled on both success and failure, so the pull gesture comes back
                        // either way.
                        mRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        mAdapter.notifyFailure();
                        mRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                        mRefreshLayout.setEnabled(false);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Asks for the adapter's current page. updateSource resets it through initPage, so after a
        // refresh paging starts over.
        HttpHandler.create(MineService.class)
                .getComplaintList(LoginHelper.getToken(), type, mAdapter.getPage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ComplaintRightsListBean>() {
                    @Override
                    public void onSuccess(ComplaintRightsListBean response) {
                        // Appends to the rows already shown instead of replacing them.
                        mAdapter.updateMore(response);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        mAdapter.notifyLoadMoreFailure();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mLoadMoreDisposable = disposable;
                    }
                });
    }

    @Override
    public void onLoadMoreFailureClick() {
        // Retrying sends load-more again with whatever page the adapter now reports.
        onLoadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Running requests are cancelled. Without this, their callbacks would touch views
        // after they are destroyed.
        DisposableUtil.dispose(mDisposable);
        DisposableUtil.dispose(mLoadMoreDisposable);
    }
}
