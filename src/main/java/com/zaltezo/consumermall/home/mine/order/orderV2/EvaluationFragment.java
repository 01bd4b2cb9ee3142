/*
 * Shows the user's orders that wait for evaluation in a paged, pull-to-refresh list, fetched with
 * status "waitcomment". The fragment registers with the default EventBus when its view is created
 * and unregisters in onDestroy. Each successful page is appended to EvaluationAdapter and advances
 * page. A refresh cancels the pending request, resets page to 1 and installs a fresh loading
 * adapter rather than clearing rows. Adapters are swapped by state: normal after the first page,
 * empty when the first page has no orders, and failure when the first request fails while only one
 * row is shown.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.home.mine.order.orderV2.holder.EvaluationHolder;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.NullableUtil;
import com.zaltezo.consumermall.view.loadmorerecyclerview.CommonRcViewHolder;
import com.zaltezo.consumermall.view.loadmorerecyclerview.LoadMoreAdapter;
import com.zaltezo.consumermall.view.loadmorerecyclerview.LoadMoreRecyclerView;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

//待评价
public class EvaluationFragment extends GenericFragment {

    private LoadMoreRecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private EvaluationAdapter evaluationAdapter;
    /**
     * Subscription of the latest request, disposed on refresh and in onDestroy.
     */
    private Disposable mDisposable;
    /**
     * Page to fetch next, starting at 1; it moves on only after a success.
     */
    private int page = 1;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        page = 1;

        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Disposing first keeps a response meant for the old list from landing in the new
                // adapter.
                DisposableUtil.dispose(mDisposable);
                page = 1;
                // A loading adapter again: its loading row asks for page 1 once, as on the first open.
                evaluationAdapter = new EvaluationAdapter(LoadMoreAdapter.TYPE_LOADING);
                mRecyclerView.setLoadMoreAdapter(evaluationAdapter);
            }

            @Override
            public void onCancel() {

            }
        });

        evaluationAdapter = new EvaluationAdapter(LoadMoreAdapter.TYPE_LOADING);

        mRecyclerView.setManager();
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                getOrderList();
            }
        });

        // No request is made here; getOrderList runs only through the load-more listener set
        // above.
        mRecyclerView.setLoadMoreAdapter(evaluationAdapter);
    }

    private void getOrderList() {

        // Same request as the full order list but with status "waitcomment"; the page is sent as
        // text, such as "2".
        HttpHandler.create(OrderService.class)
                .getOrdersList(LoginHelper.getToken(), "waitcomment", page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderListBean>() {

                    @Override
                    public void onSuccess(OrderListBean orderListBean) {
                        // One child or fewer means only the loading row is shown, so this is the
                        // first page and a normal adapter takes over.
                        if (mRecyclerView.getChildCount() <= 1) {
                            evaluationAdapter = new EvaluationAdapter(LoadMoreAdapter.TYPE_NORMAL);
                            mRecyclerView.setLoadMoreAdapter(evaluationAdapter);
                            mRecyclerView.setManager();
                        }

                        // For an empty first page, the empty-state adapter replaces the normal one
                        // set just before.
                        if (orderListBean != null && orderListBean.getList() != null && orderListBean.getList().size() == 0 && mRecyclerView.getChildCount() <= 1) {
                            evaluationAdapter = new EvaluationAdapter(LoadMoreAdapter.TYPE_EMPTY);
                            mRecyclerView.setLoadMoreAdapter(evaluationAdapter);
                            mRecyclerView.setManager();
                        }

                        // Fewer than 5 orders is treated as the last page: the footer shows its
                        // no-more text, which stops load-more until a refresh brings a new adapter.
                        if (orderListBean.getList() == null || orderListBean.getList().size() < 5) {
                            evaluationAdapter.setNoloadMoreText();
                        }

                        // Example: page 2 with 5 orders keeps load-more on, appends 5 rows and
                        // moves page to 3.
                        evaluationAdapter.addList(orderListBean.getList());
                        mRefreshLayout.onRefreshComplete();
                        page++;
                    }

                    @Override
                    public void onFailure(ExceptionBean exception) {
                        mRefreshLayout.onRefreshComplete();
                        // The failure adapter appears only when exactly one child is shown, as on
                        // the first load; later failures keep the rows and the page, so load-more
                        // retries the same page.
                        if (mRecyclerView.getChildCount() == 1) {
                            evaluationAdapter = new EvaluationAdapter(LoadMoreAdapter.TYPE_FAILURE);
                            mRecyclerView.setLoadMoreAdapter(evaluationAdapter);
                            mRecyclerView.setManager();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void bindView() {
        mRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
    }

    private class EvaluationAdapter extends LoadMoreAdapter {

        /**
         * Rows from every page loaded into this adapter; a new adapter starts empty, which is how
         * a refresh drops the old rows.
         */
        private List<OrderListBean.ListBean> list = new ArrayList<>();

        /**
         * 构造函数
         */
        public EvaluationAdapter(int type) {
            super(type);
        }

        public void addList(List<OrderListBean.ListBean> list) {
            // A null or empty page changes nothing and causes no redraw.
            if (list != null && list.size() > 0) {
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(list);
        }

        @Override
        public CommonRcViewHolder getViewHolder(ViewGroup parent, int viewType) {

            // viewType is ignored, so every row uses the evaluation layout.
            EvaluationHolder evaluationHolder = new EvaluationHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_order_evaluation_item, parent, false));

            return evaluationHolder;
        }

        @Override
        public void loadData(final CommonRcViewHolder holder, int position) {
            // Binds list.get(position) with no range check, so position must be below the list
            // size; other holder classes bind nothing.
            if (holder instanceof EvaluationHolder) {
                ((EvaluationHolder) holder).onBindData(list.get(position));
            }
        }
    }
}
