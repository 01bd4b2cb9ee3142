/*
 * Shows a paged list of the user's orders fetched from the order service with the status
 * "unconfirmed", with pull-to-refresh and load-more at the bottom. onViewCreated wires both
 * listeners and installs a loading-state adapter. getOrderList then requests the current page on
 * an IO thread and handles the result on the main thread. The handler can swap in a normal, empty
 * or failure adapter, appends rows and advances page. A pull-to-refresh and the "getPayList" event
 * both reset page to 1 and clear the rows before fetching. The latest request's Disposable is kept
 * so that it can be disposed in onDestroy.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.mine.order.OrderListBean;
import com.zaltezo.consumermall.home.mine.order.orderV2.holder.PayHolder;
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

import org.simple.eventbus.Subscriber;

public class WaitPayFragment extends GenericFragment {
    private LoadMoreRecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private PayAdapter payAdapter;
    private Disposable mDisposable;

    /**
     * One-based page number sent to the server as a string; it advances only after a successful
     * load, so after the first page succeeds it is 2 and the next load-more asks for page 2.
     */
    private int page = 1;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The listeners below dereference mRefreshLayout and mRecyclerView, so bindView must
        // already have filled them by the time this runs.
        super.onViewCreated(view, savedInstanceState);

        // The fragment object can outlive its view, so the page is reset here so that a recreated
        // view starts again from the first page.
        page = 1;

        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 is requested again after the old rows are cleared, so the reloaded first
                // page replaces the rows instead of being appended after them.
                page = 1;
                if (payAdapter != null) {
                    payAdapter.clearList();
                }
                getOrderList();
            }

            @Override
            public void onCancel() {

            }
        });
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                //滑动到底，做网络加载
                getOrderList();
            }
        });

        // The first adapter is in the loading state, so a loading view shows until the first
        // response or failure replaces the adapter.
        payAdapter = new PayAdapter(LoadMoreAdapter.TYPE_LOADING);
        mRecyclerView.setLoadMoreAdapter(payAdapter);
        mRecyclerView.setManager();
    }

    /**
     * Event-bus entry point: anything posting to this tag forces the same reset-and-reload as a
     * pull-to-refresh.
     */
    @Subscriber(tag = "getPayList")
    public void getPayList() {
        page = 1;
        if (payAdapter != null) {
            payAdapter.clearList();
        }
        getOrderList();
    }

    private void getOrderList() {
        // The refresh indicator is closed as soon as the request starts, not when the response
        // arrives.
        mRefreshLayout.onRefreshComplete();
        HttpHandler.create(OrderService.class)
                   .getOrdersList(LoginHelper.getToken(), "unconfirmed", page + "")
                   .subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribe(new TaskObserver<OrderListBean>() {
                       @Override
                       public void onSuccess(OrderListBean bean) {
                           // At most one child view means only a placeholder (loading, empty or
                           // failure) is on screen. That case is treated as the first page
                           // arriving, and it swaps in a normal adapter with an empty row list.
                           if (mRecyclerView.getChildCount() <= 1) {
                               payAdapter = new PayAdapter(LoadMoreAdapter.TYPE_NORMAL);
                               mRecyclerView.setLoadMoreAdapter(payAdapter);
                               mRecyclerView.setManager();
                           }
                           // An empty first page replaces the normal adapter just created with an
                           // empty-state one. addList below then adds nothing, because it ignores
                           // empty lists.
                           if (bean != null && bean.getList() != null && bean.getList().size() == 0 && mRecyclerView.getChildCount() <= 1) {
                               payAdapter = new PayAdapter(LoadMoreAdapter.TYPE_EMPTY);
                               mRecyclerView.setLoadMoreAdapter(payAdapter);
                               mRecyclerView.setManager();
                           }
                           // Fewer than 5 rows marks the last page. The no-more footer stops
                           // any further load-more requests until a refresh brings a new adapter.
                           if (bean.getList() == null || bean.getList().size() < 5) {
                               //设置无更多状态
                               payAdapter.setNoloadMoreText();
                           }
                           payAdapter.addList(bean.getList());
                           // The page advances even when the response was empty or short.
                           page++;
                       }

                       @Override
                       public void onFailure(ExceptionBean bean) {
                           // A failed load-more leaves the existing rows and the page number
                           // untouched, so the next load-more retries the same page; only an
                           // otherwise empty list shows the failure state.
                           if (mRecyclerView.getChildCount() <= 1) {
                               payAdapter = new PayAdapter(LoadMoreAdapter.TYPE_FAILURE);
                               mRecyclerView.setLoadMoreAdapter(payAdapter);
                               mRecyclerView.setManager();
                           }
                       }

                       @Override
                       public void onSubscribe(Disposable d) {
                           // Only the latest request is kept; an older one still running is
                           // disposed, and onDestroy disposes the latest.
                           DisposableUtil.dispose(mDisposable);
                           mDisposable = d;
                       }
                   });
    }

    @Override
    protected void bindView() {
        mRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
    }


    /**
     * Rows live in the adapter itself, so every adapter swapped in by the fragment starts with no
     * rows. Whichever adapter is current owns the list.
     */
    private class PayAdapter extends LoadMoreAdapter {
        private List<OrderListBean.ListBean> list = new ArrayList<>();

        public PayAdapter(int i) {
            super(i);
        }

        public void addList(List<OrderListBean.ListBean> list) {
            // A null or empty batch is ignored and triggers no redraw.
            if(null != list && list.size()>0){
                this.list.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void clearList(){
            if(null != list){
                list.clear();
                notifyDataSetChanged();
            }

        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(list);
        }

        @Override
        public CommonRcViewHolder getViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the list, so the row keeps the layout params of its XML.
            return new PayHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_order_pay_item, parent, false));
        }

        @Override
        public void loadData(CommonRcViewHolder holder, int position) {
            // Only PayHolder views get data; the bounds check skips any position past the end of
            // the row list.
            if (holder instanceof PayHolder) {
                if (null != list && list.size() > 0 && position < list.size()) {
                    OrderListBean.ListBean data = list.get(position);
                    ((PayHolder) holder).onBindData(data);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the last request so that its callbacks do not run against the destroyed
        // fragment.
        DisposableUtil.dispose(mDisposable);
    }
}
