/*
 * Lists orders fetched with the "unreceiving" filter, a page at a time, in a load-more list with
 * pull-to-refresh. A refresh resets the page to 1, cancels the latest request and empties the rows
 * before fetching. A load-more call or the "setShippingSn" EventBus event fetches the current page
 * and appends it. Each request's Disposable is also kept in a CompositeDisposable. onDestroy
 * disposes it and unregisters from the bus.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.home.mine.order.orderV2.holder.ReceiverHolder;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的订单 - 已发货
 **/
public class ReceiverFragment extends GenericFragment {
    private LoadMoreRecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    /**
     * The latest request only, so a refresh can cancel the one in progress; mDisposables collects
     * every request for onDestroy.
     */
    private Disposable mDisposable;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private ReceiverAdapter receiverAdapter;

    /**
     * The 1-based page the next request asks for; onSuccess increments it and a refresh resets it.
     */
    private int page = 1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment instance can outlive its view, so a recreated view starts again from page
        // 1.
        page = 1;
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Cancelling before clearing keeps an older page from landing in the emptied list.
                DisposableUtil.dispose(mDisposable);
                if (receiverAdapter != null) {
                    receiverAdapter.clearList();
                }
                getOrderList();
            }

            @Override
            public void onCancel() {
            }
        });

        // Registration has to happen before the "setShippingSn" event can be delivered; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                getOrderList();
            }
        });

        // The TYPE_LOADING adapter is only a placeholder; this method does not request a page
        // itself. The first successful response replaces it with a TYPE_NORMAL or TYPE_EMPTY
        // adapter.
        receiverAdapter = new ReceiverAdapter(LoadMoreAdapter.TYPE_LOADING);
        mRecyclerView.setManager();
        mRecyclerView.setLoadMoreAdapter(receiverAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DisposableUtil.dispose(mDisposable);
        // dispose cancels every request this fragment started, not only the latest one held in
        // mDisposable.
        mDisposables.dispose();
    }

    /**
     * Fetches the current page number without resetting it, so the returned rows are appended to
     * the existing list.
     */
    @Subscriber(tag = "setShippingSn")
    private void setShippingSn(){
        getOrderList();
    }

    private void getOrderList() {
        // Requests the "unreceiving" filter with the page as a string, for example "1" on the
        // first load after a refresh.
        HttpHandler.create(OrderService.class).getOrdersList(LoginHelper.getToken(),
                "unreceiving",
                page + "")

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<OrderListBean>() {
                    @Override
                    public void onSuccess(OrderListBean result) {
                        // While the RecyclerView has at most one child view, a new TYPE_NORMAL
                        // adapter replaces the current one.
                        if (mRecyclerView.getChildCount() <= 1) {
                            receiverAdapter = new ReceiverAdapter(LoadMoreAdapter.TYPE_NORMAL);
                            mRecyclerView.setLoadMoreAdapter(receiverAdapter);
                            mRecyclerView.setManager();
                        }
                        // An empty page that arrives while the list is still bare swaps in a
                        // TYPE_EMPTY adapter.
                        if (result != null && result.getList() != null && result.getList().size() == 0) {
                            if (mRecyclerView.getChildCount() <= 1) {
                                receiverAdapter = new ReceiverAdapter(LoadMoreAdapter.TYPE_EMPTY);
                                mRecyclerView.setLoadMoreAdapter(receiverAdapter);
                                mRecyclerView.setManager();
                            }
                        }
                        // Fewer than 5 rows marks the last page with the no-more text, for example
                        // 2 rows. The load-more listener set in onViewCreated stays attached.
                        if (result.getList() == null || result.getList().size() < 5) {
                            receiverAdapter.setNoloadMoreText();
                        }
                        receiverAdapter.addList(result.getList());
                        mRefreshLayout.onRefreshComplete();
                        // Only a successful response advances the page, so a failed page is asked
                        // for again with the same number.
                        page++;
                    }

                    @Override
                    public void onFailure(ExceptionBean e) {
                        // A failure only stops the refresh indicator; the rows already shown are
                        // left unchanged.
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        // The same handle goes into both fields: one for cancelling on refresh,
                        // one for cancelling everything on destroy.
                        mDisposables.add(d);
                    }
                });
    }

    @Override
    protected void bindView() {
        mRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);

    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_order_list;
    }

    /**
     * Keeps every loaded row in arrival order and binds each one with a ReceiverHolder, whatever
     * its status.
     */
    private class ReceiverAdapter extends LoadMoreAdapter {

        private List<OrderListBean.ListBean> list = new ArrayList<>();

        ReceiverAdapter(int defaultItem) {
            super(defaultItem);
        }

        private void addList(List<OrderListBean.ListBean> list) {
            if (list != null) {
                this.list.addAll(list);
            }
            notifyDataSetChanged();
        }

        private void clearList() {
            if (list != null) {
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
            // One row layout for every position, so the view type is not read.
            return new ReceiverHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_receiver_item, parent, false));
        }

        @Override
        public void loadData(CommonRcViewHolder holder, int position) {
            // The row at position is read without a bounds check, unlike
            // SendGoodsAdapter.loadData.
            if (holder instanceof ReceiverHolder) {
                ((ReceiverHolder)holder).onBindData(list.get(position));
                //数据绑定
            }
        }
    }

}
