/*
 * Shows all of the user's orders in a paged, pull-to-refresh list. Each page is fetched with the
 * login token, status "all" and the current page number, and each success appends the page to
 * AllAdapter and advances page. A refresh resets page to 1, cancels any pending request and clears
 * the rows. The recycler's adapter is swapped by state: a loading one at start, a normal one once
 * the first page arrives, and an empty one when that first page has no orders.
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
import com.zaltezo.consumermall.home.mine.order.orderV2.holder.OtherHolder;
import com.zaltezo.consumermall.home.mine.order.orderV2.holder.PayHolder;
import com.zaltezo.consumermall.home.mine.order.orderV2.holder.ReceiverHolder;
import com.zaltezo.consumermall.home.mine.order.orderV2.holder.SendGoodsHolder;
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

/**
 * 全部订单
 */
public class AllFragment extends GenericFragment {

    private LoadMoreRecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private AllAdapter allAdapter;

    /**
     * Next page to request, starting at 1; it moves on only after a success, so a failed page is
     * asked for again.
     */
    private int page = 1;
    /**
     * Subscription of the latest request, replaced on each getOrderList call and disposed on
     * refresh and in onDestroy.
     */
    private Disposable mDisposable;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset here because the fragment object can outlive its view and would otherwise keep an
        // old page number.
        page = 1;

        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Cancelling first keeps a pending response from appending an old page after the
                // rows are cleared.
                DisposableUtil.dispose(mDisposable);
                if (allAdapter != null) {
                    allAdapter.clearList();
                }
                getOrderList();
            }

            @Override
            public void onCancel() {

            }
        });

        //初始加载
        allAdapter = new AllAdapter(LoadMoreAdapter.TYPE_LOADING);

        // getOrderList is not called here; requests start only from the refresh and load-more
        // listeners.
        mRecyclerView.setLoadMoreAdapter(allAdapter);
        mRecyclerView.setManager();


        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                getOrderList();
            }
        });
    }

    /**
     * 获取订单列表
     */
    private void getOrderList() {

        // Ends any refresh indicator as soon as a request starts, whether refresh or load-more
        // started it.
        mRefreshLayout.onRefreshComplete();

        // The page goes out as a decimal string such as "1"; the call runs on the io scheduler and
        // results come back on the main thread, where the views are touched.
        HttpHandler.create(OrderService.class)
                .getOrdersList(LoginHelper.getToken(), "all", page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderListBean>() {

                    @Override
                    public void onSuccess(OrderListBean orderListBean) {
                        // At most one child means only the loading row is on screen, taken as the
                        // first page, so a normal adapter replaces the loading one before rows are
                        // added.
                        if (mRecyclerView.getChildCount() <= 1) {
                            allAdapter = new AllAdapter(LoadMoreAdapter.TYPE_NORMAL);
                            mRecyclerView.setLoadMoreAdapter(allAdapter);
                            mRecyclerView.setManager();
                        }

                        // An empty first page swaps in the empty-state adapter; an empty later
                        // page keeps the rows already shown.
                        if (orderListBean != null && orderListBean.getList() != null && orderListBean.getList().size() == 0 && mRecyclerView.getChildCount() <= 1) {
                            allAdapter = new AllAdapter(LoadMoreAdapter.TYPE_EMPTY);
                            mRecyclerView.setLoadMoreAdapter(allAdapter);
                            mRecyclerView.setManager();
                        }

                        // Fewer than 5 orders counts as the last page: the footer switches to its
                        // no-more text, which stops load-more until a refresh brings a new adapter.
                        if (orderListBean.getList() == null || orderListBean.getList().size() < 5) {
                            allAdapter.setNoloadMoreText();
                        }

                        // Example: page 1 returns 3 orders, so the footer gets its no-more text, 3
                        // rows are added and page becomes 2.
                        allAdapter.addList(orderListBean.getList());
                        mRefreshLayout.onRefreshComplete();
                        page++;
                    }

                    @Override
                    public void onFailure(ExceptionBean exception) {
                        // Only the indicator is stopped; page stays the same, so the next
                        // load-more asks for the same page.
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }
                });
    }

    @Override
    protected void bindView() {
        mRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing keeps a late response from reaching the views of a destroyed fragment.
        DisposableUtil.dispose(mDisposable);
    }

    private class AllAdapter extends LoadMoreAdapter {

        /**
         * Rows of every page loaded so far, in order; cleared on refresh.
         */
        private List<OrderListBean.ListBean> list = new ArrayList<>();

        /**
         * 构造函数
         */
        public AllAdapter(int type) {
            super(type);
        }

        public void addList(List<OrderListBean.ListBean> list) {
            // A null page is ignored, but an empty page still triggers a redraw.
            if (list == null) {
                return;
            }
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void clearList() {
            if (this.list != null) {
                this.list.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(list);
        }

        @Override
        public CommonRcViewHolder getViewHolder(ViewGroup parent, int viewType) {
            // The view type is the order status from getItemViewType. Statuses 1, 2 and 3 get
            // their own layouts, 4 to 6 share the evaluation layout, and any other value, 100
            // included, uses the generic layout.
            if (viewType == 1) {//待付款
                return new PayHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_order_pay_item, parent, false));
            } else if (viewType == 2) {//待发货
                return new SendGoodsHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_order_sendgoods_item, parent, false));
            } else if (viewType == 3) {//待收货
                return new ReceiverHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_order_receiver_item, parent, false));
            } else if (viewType == 4 || viewType == 5 || viewType == 6) {
                return new EvaluationHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_order_evaluation_item, parent, false));
            } else {
                return new OtherHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_order_all_item, parent, false));
            }
        }

        @Override
        public void loadData(final CommonRcViewHolder holder, final int position) {

            // Positions at or past the list size bind nothing.
            if (list == null || position >= list.size()) {
                return;
            }

            // Binding goes by holder class, so each row is filled by the holder that getViewHolder
            // picked for its status.
            if (holder instanceof OtherHolder) {
                ((OtherHolder) holder).onBindData(list.get(position));
            } else if (holder instanceof PayHolder) {
                //待付款
                ((PayHolder) holder).onBindData(list.get(position));
            } else if (holder instanceof ReceiverHolder) {
                //待收货
                ((ReceiverHolder) holder).onBindData(list.get(position));
            } else if (holder instanceof EvaluationHolder) {
                ((EvaluationHolder) holder).onBindData(list.get(position));
            } else if (holder instanceof SendGoodsHolder) {
                //待发货
                ((SendGoodsHolder) holder).onBindData(list.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) {

            // Out-of-range positions get 100, which none of the status branches in getViewHolder
            // matches.
            if (list == null || position >= list.size()) {
                return 100;
            }
            // The status is a numeric string, so "3" gives type 3; a status that is not a number
            // makes Integer.valueOf throw NumberFormatException.
            return Integer.valueOf(list.get(position).getStatus());
        }
    }
}
