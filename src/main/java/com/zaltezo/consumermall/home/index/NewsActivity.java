/*
 * Shows a paged list of news items fetched with IndexService.getAnnounceList and opens
 * NewsDetailActivity for a tapped item. The first page is fetched in three cases: when the view is
 * created, on pull-to-refresh, and when the adapter asks for a page refresh. Each of these
 * replaces the adapter's rows through updateSource. onLoadMore appends the adapter's next page
 * through updateMore. Every request runs on the io scheduler, delivers on the main thread and
 * stores its subscription in the shared mDisposable field, which onDestroy disposes. onViewCreated
 * uses views that bindView looks up, so it relies on bindView having run first.
 */
package com.zaltezo.consumermall.home.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.base.convention.OnLoadMoreFailureClickListener;
import com.zaltezo.consumermall.base.convention.OnLoadMoreListener;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.IndexService;
import com.zaltezo.consumermall.model.remote.bean.NewsListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.FreeTitleBar;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Registers itself with the adapter as the page-refresh, load-more and load-more-failure listener,
 * so the adapter's footer and failure states call back into this activity.
 */
public class NewsActivity extends GenericActivity implements OnPageRefreshListener, OnLoadMoreListener, OnLoadMoreFailureClickListener {
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private NewsAdapter mAdapter;
    private FreeTitleBar fFreetitlebar;
    /**
     * Holds the subscription of whichever request subscribed most recently, because every
     * request's onSubscribe writes here.
     */
    private Disposable mDisposable;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        fFreetitlebar.setTitle("资讯新闻");

        // The adapter is created, attached and given its listeners before getNewsRefresh, so the
        // first response finds an adapter to update.
        mAdapter = new NewsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnPageRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnLoadFailureClickListener(this);
        // Starts the first-page load at once. On success the rows are replaced and the refresh
        // indicator ends. On failure the adapter's failure state is shown.
        getNewsRefresh();


        // Both listeners use mAdapter, so they can only be set after the adapter exists.
        setOnRefreshListener();
        setOnItemClickListener();
    }

    private void setOnRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes Constant.SERVER_FIRST_INDEX, not the adapter's current page, so a
                // pull-to-refresh starts the list over from the first page.
                HttpHandler.create(IndexService.class)
                        .getAnnounceList(LoginHelper.getToken(), Constant.SERVER_FIRST_INDEX)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<NewsListBean>() {
                            @Override
                            public void onSuccess(final NewsListBean data) {
                                // NewsAdapter.updateSource clears the cell and calls initPage
                                // before setting the new rows, so paging starts again from this
                                // response.
                                mAdapter.updateSource(data);
                                // The pull indicator is ended on success and on failure, so the
                                // layout can be pulled again either way.
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(ExceptionBean exceptionBean) {
                                // NewsAdapter.notifyFailure empties the list cell before showing
                                // the failure state, so rows from before a failed refresh are not
                                // kept.
                                mAdapter.notifyFailure();
                                showToast(ExceptionConstant.statusCovert(NewsActivity.this, exceptionBean));
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // An earlier pending request is disposed first, so only the
                                // latest subscription is kept for onDestroy.
                                DisposableUtil.dispose(mDisposable);
                                mDisposable = d;
                            }
                        });
            }

            // Cancelling a pull does nothing here; a request that has already started runs on to
            // its callbacks.
            @Override
            public void onCancel() {

            }
        });
    }

    private void setOnItemClickListener() {
        mAdapter.setOnNewsItemClickListener(new NewsListCell.OnNewsItemClickListener() {

            @Override
            public void onNewsItemClick(int position) {
                Intent intent = new Intent(NewsActivity.this,NewsDetailActivity.class);
                // Passes the tapped row's id under the key "id", which NewsDetailActivity reads
                // back. The position is relative to NewsListCell, as captured when the row was
                // bound.
                intent.putExtra("id",mAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void bindView() {
        // Every network callback uses these views, so they must be looked up before any request is
        // started.
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        fFreetitlebar = findViewById(R.id.fb_news_title);
    }


    /**
     * Asks for the adapter's next page and appends it. On failure the footer shows its failure
     * state, whose tap asks again, and a toast the message; the refresh layout is not changed.
     */
    @Override
    public void onLoadMore() {
        // The page number comes from mAdapter.getPage(). A successful response is appended through
        // updateMore rather than replacing the rows.
        HttpHandler.create(IndexService.class)
                .getAnnounceList(LoginHelper.getToken(), mAdapter.getPage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<NewsListBean>() {
                    @Override
                    public void onSuccess(final NewsListBean data) {
                        mAdapter.updateMore(data);
                        // Also ends the pull indicator in case one is showing when the page
                        // arrives.
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        mAdapter.notifyLoadMoreFailure();
                        showToast(ExceptionConstant.statusCovert(NewsActivity.this, exceptionBean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    /**
     * Called by the adapter when it wants a full reload. It fetches the first page, the same as a
     * pull-to-refresh.
     */
    @Override
    public void onPageRefresh() {
        HttpHandler.create(IndexService.class)
                .getAnnounceList(LoginHelper.getToken(), Constant.SERVER_FIRST_INDEX)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<NewsListBean>() {
                    @Override
                    public void onSuccess(final NewsListBean data) {
                        mAdapter.updateSource(data);
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // On failure it only re-enables the refresh layout and shows a toast.
                        // Unlike getNewsRefresh it does not call notifyFailure, so the adapter's
                        // current rows and state stay as they were.
                        mRefreshLayout.setEnabled(true);

                        showToast(ExceptionConstant.statusCovert(NewsActivity.this, exceptionBean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    @Override
    public void onLoadMoreFailureClick() {
        // The retry goes through onLoadMore, which reads the page number again from
        // mAdapter.getPage().
        onLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the stored subscription stops its callbacks from reaching this activity's
        // views after destruction.
        DisposableUtil.dispose(mDisposable);
    }


    /**
     * Initial load called from onViewCreated. On success it follows the same path as
     * pull-to-refresh. On failure it both marks the adapter failed and ends the refresh indicator.
     */
    public void getNewsRefresh() {


        HttpHandler.create(IndexService.class)
                .getAnnounceList(LoginHelper.getToken(), Constant.SERVER_FIRST_INDEX)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<NewsListBean>() {
                    @Override
                    public void onSuccess(final NewsListBean data) {
                        mAdapter.updateSource(data);
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        mAdapter.notifyFailure();
                        showToast(ExceptionConstant.statusCovert(NewsActivity.this, exceptionBean));
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });

    }

}
