/*
 * Searches the user's orders by the text in the input field and pages the results into a load-more
 * list, using a different row holder for each order status. A tap on search cancels any request
 * still running, goes back to page 1, empties the list and installs a load-more listener. That
 * listener calls the same click handler with a null view, which fetches the next page and reads
 * the input field again. The running request's Disposable is kept so a new search or onDestroy can
 * cancel it. Results arrive on the main thread, where the adapter may be swapped, rows are
 * appended and the page counter moves on.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.home.mine.order.orderV2.holder.EvaluationHolder;
import com.zaltezo.consumermall.home.mine.order.orderV2.holder.OtherHolder;
import com.zaltezo.consumermall.home.mine.order.orderV2.holder.PayHolder;
import com.zaltezo.consumermall.home.mine.order.orderV2.holder.ReceiverHolder;
import com.zaltezo.consumermall.home.mine.order.orderV2.holder.SendGoodsHolder;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.OrderService;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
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

/**
 * 订单搜索
 */
public class QueryOrderActivity extends GenericActivity{
    private EditText etOrderManage;
    private LoadMoreRecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    /**
     * Holds only the most recent request, so cancelling it stops whichever page is currently
     * loading.
     */
    private Disposable mDisposable;
    /**
     * The 1-based page number sent with the next request; onSuccess increments it and a real tap
     * resets it.
     */
    private int page = 1;
    /**
     * Null until the first successful response, which is why the click handler checks it before
     * clearing.
     */
    private AllAdapter allAdapter;
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setOnBackClickListener();
        setOnSearchClickListener();

    }

    private void setOnSearchClickListener() {
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tapped search starts again from the first page with an empty list, and loads
                // the next page whenever the list is scrolled to its end (called with no view).
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    // Cancelling first keeps a slower earlier page from appending rows after the
                    // list has been emptied for a new search.
                    mDisposable.dispose();
                }
                if (v != null) {
                    // Only a real tap resets the page and rows; a load-more call with a null view
                    // keeps both so the next page is appended.
                    page = 1;
                    if (allAdapter != null) {
                        allAdapter.clearList();
                    }
                    // The listener is set again on every tap because onSuccess removes it once a
                    // short page marks the end of the results.
                    mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                        @Override
                        public void onloadMore() {
                            onClick(null);
                        }
                    });
                }
                // Sends the "all" scope, the page as a string and the current field text; for
                // example, the third load of a search sends "3".
                HttpHandler.create(OrderService.class).getQuerryOrderList(LoginHelper.getToken(),
                        "all",
                        page+"",
                        etOrderManage.getText().toString())

                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<OrderListBean>() {
                            @Override
                            public void onSuccess(OrderListBean result) {
                                // While the RecyclerView has at most one child view, a new
                                // TYPE_NORMAL adapter replaces the current one before rows are
                                // added.
                                if (mRecyclerView.getChildCount() <= 1) {
                                    allAdapter = new AllAdapter(LoadMoreAdapter.TYPE_NORMAL);
                                    mRecyclerView.setLoadMoreAdapter(allAdapter);
                                    mRecyclerView.setManager();
                                }
                                // An empty page that arrives while the list still has at most one
                                // child swaps in a TYPE_EMPTY adapter instead.
                                if (result != null && result.getList() != null && result.getList().size() == 0) {
                                    if (mRecyclerView.getChildCount() <= 1) {
                                        allAdapter = new AllAdapter(LoadMoreAdapter.TYPE_EMPTY);
                                        mRecyclerView.setLoadMoreAdapter(allAdapter);
                                        mRecyclerView.setManager();
                                    }
                                }
                                // A page with fewer than 5 rows counts as the last one. For
                                // example, 3 rows set the no-more text and drop the load-more
                                // listener. Exactly 5 rows leave the listener in place, so
                                // scrolling to the end requests another page.
                                if (result.getList() == null || result.getList().size() < 5) {
                                    allAdapter.setNoloadMoreText();
                                    mRecyclerView.setOnLoadMoreListener(null);
                                }
                                allAdapter.addList(result.getList());
                                mRefreshLayout.onRefreshComplete();
                                // The page advances only on success, so after a failure the next
                                // load-more asks for the same page number again.
                                page++;
                            }

                            @Override
                            public void onFailure(ExceptionBean e) {
                                // A failure only ends the refresh indicator; the rows already
                                // shown stay as they are.
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                // Storing the handle here, before any result arrives, lets the
                                // next tap or onDestroy cancel this request.
                                mDisposable = d;
                            }
                        });
            }
        });
    }

    @Override
    protected void bindView() {
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        etOrderManage = (EditText) findViewById(R.id.et_order_manage);
    }

    private void setOnBackClickListener() {
        findViewById(com.xiaoneng.xnchatui.R.id.tv_back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_querty_order;
    }

    @Override
    protected void onDestroy() {
        // Cancels a search still in flight so its callbacks do not touch views after the activity
        // is gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Holds every row loaded for the current search in arrival order and picks a row holder from
     * each order's numeric status.
     */
    private class AllAdapter extends LoadMoreAdapter {
        private List<OrderListBean.ListBean> list = new ArrayList<>();

        AllAdapter(int defaultItem) {
            super(defaultItem);
        }

        void addList(List<OrderListBean.ListBean> list) {
            if (list != null) {
                this.list.addAll(list);
            }
            // The adapter is notified even when the page list is null, so the empty or no-more
            // footer state is redrawn.
            notifyDataSetChanged();
        }

        void clearList() {
            this.list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(list);
        }

        @Override
        public CommonRcViewHolder getViewHolder(ViewGroup parent, int viewType) {
            // viewType is the order status returned by getItemViewType, for example 1 maps to
            // PayHolder.
            if (viewType == 1) {//待付款
                return new PayHolder(LayoutInflater.from(QueryOrderActivity.this).inflate(R.layout.layout_order_pay_item, parent, false));
            } else if (viewType == 2) {//待发货
                return new SendGoodsHolder(LayoutInflater.from(QueryOrderActivity.this).inflate(R.layout.layout_order_sendgoods_item, parent, false));
            } else if (viewType == 3) {//已发货
                return new ReceiverHolder(LayoutInflater.from(QueryOrderActivity.this).inflate(R.layout.layout_order_receiver_item, parent, false));
            } else if (viewType == 4 || viewType == 5 || viewType == 6) {//已收货,待评价,已评价
                return new EvaluationHolder(LayoutInflater.from(QueryOrderActivity.this).inflate(R.layout.layout_order_evaluation_item, parent, false));

            } else {

                // Any other status falls through to here, and so does 100, the value
                // getItemViewType returns for positions past the rows.
                return new OtherHolder(LayoutInflater.from(QueryOrderActivity.this).inflate(R.layout.layout_order_all_item, parent, false));
            }

        }

        @Override
        public void loadData(CommonRcViewHolder holder, int position) {
            // Positions beyond the loaded rows bind nothing; these are positions for which
            // getItemViewType returned 100.
            if (list == null || position >= list.size()) {
                return;
            }
            if (holder instanceof OtherHolder) {//其他类型
                ((OtherHolder) holder).onBindData(list.get(position));
            } else if (holder instanceof PayHolder) {
                ((PayHolder) holder).onBindData(list.get(position));
            } else if (holder instanceof ReceiverHolder) {
                ((ReceiverHolder) holder).onBindData(list.get(position));
            } else if (holder instanceof EvaluationHolder) {
                ((EvaluationHolder) holder).onBindData(list.get(position));
            } else if (holder instanceof SendGoodsHolder) {
                ((SendGoodsHolder) holder).onBindData(list.get(position));

            }
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 100 for positions past the rows. Otherwise it parses the order's status
            // string, so "2" gives 2 and a SendGoodsHolder. The status has to be a decimal integer
            // string for Integer.valueOf to accept it.
            if (list == null || position >= list.size()) {
                return 100;
            } else {
                return Integer.valueOf(list.get(position).getStatus());
                //返回订单详情里面的订单状态
            }
        }
    }


}
