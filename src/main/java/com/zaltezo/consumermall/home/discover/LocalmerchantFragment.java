/*
 * Shows a pull-to-refresh list of sellers for one region by requesting the first page of the shop
 * list from BidService with the login token, the region id and its parent id. The region comes
 * either from a SonRegionBean stored through NetUtil under that class's simple name, read on each
 * refresh, or from one posted on the EventBus tag "getSonRegionBean", which is fetched directly.
 * All requests share mDisposable, and each new subscription disposes the previous one.
 * onViewCreated builds the adapter, installs the refresh listener and starts the first refresh.
 * onDetach disposes the pending request and unregisters from the bus.
 */
package com.zaltezo.consumermall.home.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.convention.OnLoadMoreFailureClickListener;
import com.zaltezo.consumermall.base.convention.OnLoadMoreListener;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.merchant.MerchantActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.BidService;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.model.remote.bean.SellerListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements the adapter's click callback so row taps open the merchant page; the load-more
 * callbacks are present but empty.
 */
public class LocalmerchantFragment extends GenericFragment implements LocalmerchantAdapter.OnIndexClickListener,
        OnPageRefreshListener, OnLoadMoreFailureClickListener, OnLoadMoreListener {

    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private LocalmerchantAdapter mAdapter;
    /**
     * Handle of the one request in flight; every onSubscribe disposes the previous handle before
     * storing the new one, so a slow reply for an older region cannot overwrite the list of a
     * newer one.
     */
    private Disposable mDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the city chosen in CityActivity ("getSonRegionBean"); paired with onDetach.
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the posted region straight away instead of reading the stored one, and ends the
     * refresh indicator on success and on failure even though no refresh was begun here.
     */
    @Subscriber(tag = "getSonRegionBean")
    private void getSonRegionBean(RegionListBean.SonRegionBean bean) {
        String id = bean.getId();
        String parentId = bean.getParentId();
        // Arguments in order: token, region id, parent region id, first page index; the call runs
        // on the io scheduler and delivers on the main thread, so the adapter and layout are
        // touched on the UI thread.
        HttpHandler.create(BidService.class)
                .getShopList(LoginHelper.getToken(), id, parentId, Constant.SERVER_FIRST_INDEX)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<SellerListBean>() {
                    @Override
                    public void onSuccess(SellerListBean data) {
                        mAdapter.updateSource(data);
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        mAdapter.notifyFailure();
                        // Shows the failure as a toast, with the text that
                        // ExceptionConstant.statusCovert derives from the exception bean.
                        showToast(ExceptionConstant.statusCovert(getActivity(), exceptionBean));
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        DisposableUtil.dispose(mDisposable);
                        mDisposable = disposable;
                    }
                });
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_refresh_recyclerview;
    }

    @Override
    protected void bindView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than in onCreate because it needs the activity; registering this
        // fragment routes row taps to onBidItemClick.
        mAdapter = new LocalmerchantAdapter(getActivity());
        mAdapter.setOnIndexClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // The listener has to be installed before beginRefresh, otherwise the first refresh would
        // never call getLocalmerchantList.
        setOnRefreshListener();
        mRefreshLayout.beginRefresh();
    }

    @Override
    public void onBidItemClick(int position) {
        Intent intent = new Intent(getActivity(), MerchantActivity.class);
        intent.putExtra("id", mAdapter.getListBean(position).getId());
        startActivity(intent);
    }

    /**
     * Called by the refresh listener; when no region has been stored yet it sends no request and
     * only stops the refresh, leaving the list as it was.
     */
    public void getLocalmerchantList() {
        RegionListBean.SonRegionBean bean = (RegionListBean.SonRegionBean)
                NetUtil.read(getActivity(), RegionListBean.SonRegionBean.class.getSimpleName());
        if (bean != null) {
            String id = bean.getId();
            String parentId = bean.getParentId();
            HttpHandler.create(BidService.class)
                    .getShopList(LoginHelper.getToken(), id, parentId, Constant.SERVER_FIRST_INDEX)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<SellerListBean>() {
                        @Override
                        public void onSuccess(SellerListBean data) {
                            mAdapter.updateSource(data);
                            mRefreshLayout.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(ExceptionBean exceptionBean) {
                            mAdapter.notifyFailure();
                            showToast(ExceptionConstant.statusCovert(getActivity(), exceptionBean));
                            mRefreshLayout.onRefreshComplete();
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            DisposableUtil.dispose(mDisposable);
                            mDisposable = disposable;
                        }
                    });
        } else {
            // Without this the refresh indicator would keep spinning when there is no stored
            // region.
            mRefreshLayout.onRefreshComplete();
        }
    }

    private void setOnRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getLocalmerchantList();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DisposableUtil.dispose(mDisposable);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageRefresh() {
        RegionListBean.SonRegionBean bean = (RegionListBean.SonRegionBean)
                NetUtil.read(getActivity(), RegionListBean.SonRegionBean.class.getSimpleName());
        if (bean != null) {
            String id = bean.getId();
            String parentId = bean.getParentId();
            HttpHandler.create(BidService.class)
                    .getShopList(LoginHelper.getToken(), id, parentId, Constant.SERVER_FIRST_INDEX)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<SellerListBean>() {
                        @Override
                        public void onSuccess(SellerListBean data) {
                            mAdapter.updateSource(data);
                            mRefreshLayout.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(ExceptionBean exceptionBean) {
                            mAdapter.notifyFailure();
                            mRefreshLayout.onRefreshComplete();
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            DisposableUtil.dispose(mDisposable);
                            mDisposable = disposable;
                        }
                    });
        } else {
            mRefreshLayout.onRefreshComplete();
        }
    }

    /**
     * Does nothing; every request in this fragment asks for Constant.SERVER_FIRST_INDEX, so no
     * further page is loaded.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onLoadMoreFailureClick() {
    }
}
