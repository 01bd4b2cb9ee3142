/*
 * Shows one order's partial-delivery records of one type in a pull-to-refresh RecyclerView,
 * reading the type and order number from its arguments. The fragment registers itself on the
 * adapter as page-refresh, load-more and load-more-retry listener, then starts with
 * beginPageRefresh. The first load and pull-to-refresh both ask getPartialList for page 1 and
 * replace the list through updateSource. Load-more asks for mAdapter.getPage() and appends through
 * updateMore. Page-1 requests keep their subscription in mDisposable and load-more keeps it in
 * mLoadMoreDisposable, so a refresh or onDestroyView can cancel them.
 */
package com.zaltezo.consumermall.home.mine.order.orderV2.partialDelivery;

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
import com.zaltezo.consumermall.model.remote.bean.PartilaListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PartialDeliveryFragment extends GenericFragment implements OnPageRefreshListener, OnLoadMoreListener, OnLoadMoreFailureClickListener {
    /**
     * Sent as the type parameter of getPartialList; PartialMainActivity gives tab 0 TYPE_ONE and
     * tab 1 TYPE_TWO.
     */
    public static final String TYPE_ONE="1";
    public static final String TYPE_TWO="2";

    /**
     * Both values are read once in onCreate and passed unchanged to every list request.
     */
    private String type;
    private String order_sn;

    private RecyclerView mRecyclerView;
    private PartialDeliveryListAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Set in onSubscribe by the first load and by each pull-to-refresh, so it holds whichever
     * page-1 request came last.
     */
    private Disposable mDisposable;
    /**
     * Set only by onLoadMore, so a refresh can cancel an append that is still pending.
     */
    private Disposable mLoadMoreDisposable;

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
        // The arguments must be set before the fragment is created, as PartialPagerAdapter.getItem
        // does; otherwise getArguments returns null and this line throws.
        type = getArguments().getString("type");
        order_sn = getArguments().getString("order_sn");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new PartialDeliveryListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        // The listeners are registered before beginPageRefresh so the adapter can call back into
        // this fragment from the first load.
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnLoadFailureClickListener(this);
        mAdapter.setOnPageRefreshListener(this);

        setOnRefreshListener();
        setOnAddItemClickListener();

        mAdapter.beginPageRefresh();
    }

    private void setOnRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onRefresh() {
                // This cancels whichever load is still running, whether initial, load-more or an
                // earlier refresh. That keeps a late response
                // from overwriting the refreshed list.
                DisposableUtil.dispose(mDisposable);
                DisposableUtil.dispose(mLoadMoreDisposable);
                HttpHandler.create(MineService.class)
                        .getPartialList(LoginHelper.getToken(), type,order_sn,1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<PartilaListBean>() {
                            @Override
                            public void onSuccess(PartilaListBean bean) {
                                // A load-more that started while this refresh was running could
                                // still append old rows after the new list is shown, so it is
                                // cancelled again before updateSource.
                                DisposableUtil.dispose(mLoadMoreDisposable);
                                // updateSource resets the adapter's paging and replaces every row,
                                // so the next load-more starts again after page 1.
                                mAdapter.updateSource(bean);
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(ExceptionBean exceptionBean) {
                                // The adapter's notifyFailure clears the rows before it shows its
                                // failure state, so a failed refresh leaves an empty list.
                                mAdapter.notifyFailure();
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                mDisposable = disposable;
                            }
                        });

            }
        });
    }

    private void setOnAddItemClickListener() {
        mAdapter.setOnComplaintItemClickListener(new PartialDeliveryListCell.OnComplaintItemClickListener() {
            @Override
            public void onComplaintItemClick(int position) {
                Intent intent = new Intent(getActivity(), PartialDeliveryActivity.class);
                // The detail screen gets the row's invoice number under the key "id", together
                // with its order number.
                intent.putExtra("id",mAdapter.getItem(position).getinvoice_no());
                intent.putExtra("order_sn",mAdapter.getItem(position).getOrder_sn());
                startActivity(intent);
            }
        });
    }


    @Override
    public void onPageRefresh() {
        // Pull-to-refresh is off from subscribe until success or failure, so the user cannot start
        // a second page-1 request while this first load runs.
        HttpHandler.create(MineService.class)
                .getPartialList(LoginHelper.getToken(), type,order_sn,1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<PartilaListBean>() {
                    @Override
                    public void onSuccess(PartilaListBean bean) {
                        mAdapter.updateSource(bean);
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
        HttpHandler.create(MineService.class)
                .getPartialList(LoginHelper.getToken(), type,order_sn, mAdapter.getPage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<PartilaListBean>() {
                    @Override
                    public void onSuccess(PartilaListBean bean) {
                        mAdapter.updateMore(bean);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        // This puts the adapter in its retry state; tapping that state calls
                        // onLoadMoreFailureClick.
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
        // A retry runs onLoadMore again, which reads the page number from the adapter again.
        onLoadMore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the pending requests so their callbacks do not touch views after they are
        // destroyed.
        DisposableUtil.dispose(mDisposable);
        DisposableUtil.dispose(mLoadMoreDisposable);
    }
}
