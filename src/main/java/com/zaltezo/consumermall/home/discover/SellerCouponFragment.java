/*
 * Shows the coupon list for the region saved on the device and lets a logged-in user claim a
 * coupon from it. The region is read back from NetUtil storage, and its id and parent id go with
 * the login token to getSellerCouponList for the first page. The same request is issued on first
 * display, on pull-to-refresh and from onPageRefresh, and each path resets the refresh layout in
 * its own way. A tap on a row reaches onBidItemClick, which either opens the login screen or calls
 * getCoupon and then reloads the list. Every subscription lands in one CompositeDisposable that
 * onDetach clears.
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
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.BidService;
import com.zaltezo.consumermall.model.remote.bean.BidListBean;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Registers itself as the adapter's click listener in onViewCreated, so row taps arrive at
 * onBidItemClick.
 */
public class SellerCouponFragment extends GenericFragment implements SellerCouponAdapter.OnIndexClickListener
        , OnPageRefreshListener, OnLoadMoreFailureClickListener, OnLoadMoreListener {

    private RecyclerView mRecyclerView;
    private SellerCouponAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Holds only the latest subscription. Each new request overwrites it; every subscription is
     * also kept in mCompositeDisposable, which onDetach clears.
     */
    private Disposable mDisposable;
    /**
     * Collects the subscriptions from all four request paths (first load, pull-to-refresh,
     * onPageRefresh and claim); clear() disposes them all while leaving the container usable for
     * later adds.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before setOnCouponAreaList runs, because its callbacks write into
        // mAdapter. mRecyclerView must already have been bound by bindView at this point.
        mAdapter = new SellerCouponAdapter(getActivity());
        mAdapter.setOnIndexClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Loads the first page as soon as the view exists; setOnRefreshListener only wires later
        // gestures and does not fetch anything itself.
        setOnCouponAreaList();
        setOnRefreshListener();
    }

    /**
     * 区域店铺优惠券列表
     */
    private void setOnCouponAreaList() {
            // The region is stored under the nested class's simple name, "SonRegionBean". When
            // nothing is stored the result is null and no request is made.
            RegionListBean.SonRegionBean sonRegionBean = (RegionListBean.SonRegionBean) NetUtil.read(getActivity(), RegionListBean.SonRegionBean.class.getSimpleName());
           if (sonRegionBean != null) {
            String id = sonRegionBean.getId();
            // The region's parent id is what goes out as the provinceId argument.
            String provinceId = sonRegionBean.getParentId();
            // Runs the call on the io scheduler and delivers results on the main thread, where the
            // adapter and refresh-layout updates in the callbacks must happen.
            HttpHandler.create(BidService.class).getSellerCouponList(LoginHelper.getToken(), id, provinceId, Constant.SERVER_FIRST_INDEX)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<BidListBean>() {
                        @Override
                        public void onSuccess(BidListBean bidListBean) {
                            mAdapter.updateSource(bidListBean);
                            mRefreshLayout.onRefreshComplete();
                        }

                        @Override
                        public void onFailure(ExceptionBean exceptionBean) {
                            mAdapter.notifyFailure();
                            // Unlike the pull-to-refresh path, this load also shows a toast with
                            // the error turned into text by ExceptionConstant.statusCovert.
                            showToast(ExceptionConstant.statusCovert(getActivity(), exceptionBean));
                            mRefreshLayout.onRefreshComplete();
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mDisposable = disposable;
                            mCompositeDisposable.add(disposable);
                        }
                    });
        }else{
           // With no saved region the refresh layout is still told the refresh is complete, so it
           // does not stay in its refreshing state.
           mRefreshLayout.onRefreshComplete();
       }
    }

    private void setOnRefreshListener() {
        // Repeats the first-page request of setOnCouponAreaList on each pull-to-refresh, except
        // that a failure marks the adapter as failed without showing a toast.
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RegionListBean.SonRegionBean sonRegionBean = (RegionListBean.SonRegionBean) NetUtil.read(getActivity(), RegionListBean.SonRegionBean.class.getSimpleName());
                if (sonRegionBean!= null) {
                    String id = sonRegionBean.getId();
                    String provinceId = sonRegionBean.getParentId();
                    HttpHandler.create(BidService.class).getSellerCouponList(LoginHelper.getToken(), id, provinceId, Constant.SERVER_FIRST_INDEX)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BidListBean>() {
                                @Override
                                public void onSuccess(BidListBean bidListBean) {
                                    mAdapter.updateSource(bidListBean);
                                    mRefreshLayout.onRefreshComplete();
                                }

                                @Override
                                public void onFailure(ExceptionBean exceptionBean) {
                                    mAdapter.notifyFailure();
                                    mRefreshLayout.onRefreshComplete();
                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    mDisposable = disposable;
                                    mCompositeDisposable.add(disposable);
                                }
                            });
                }else{
                    mRefreshLayout.onRefreshComplete();
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public void onPageRefresh() {
        // Disables pull-to-refresh while this load runs, so a gesture cannot start a second
        // request at the same time. Every outcome re-enables it: success, failure and a missing
        // region.
        mRefreshLayout.setEnabled(false);
        RegionListBean.SonRegionBean sonRegionBean = (RegionListBean.SonRegionBean) NetUtil.read(getActivity(), RegionListBean.SonRegionBean.class.getSimpleName());
        if (sonRegionBean != null) {
        String id = sonRegionBean.getId();
        String provinceId = sonRegionBean.getParentId();
            HttpHandler.create(BidService.class).getSellerCouponList(LoginHelper.getToken(), id, provinceId, Constant.SERVER_FIRST_INDEX)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<BidListBean>() {
                        @Override
                        public void onSuccess(BidListBean bidListBean) {
                            mAdapter.updateSource(bidListBean);
                            mRefreshLayout.setEnabled(true);
                        }

                        @Override
                        public void onFailure(ExceptionBean exceptionBean) {
                            mRefreshLayout.setEnabled(true);
                            mAdapter.notifyFailure();
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            mDisposable = disposable;
                            mCompositeDisposable.add(disposable);
                        }
                    });
        }else{
            mRefreshLayout.setEnabled(true);
            mRefreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void onLoadMoreFailureClick() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposes the latest request explicitly, then clears the composite. Clearing disposes
        // every request still running, so their callbacks no longer reach mAdapter or
        // mRefreshLayout after detach.
        DisposableUtil.dispose(mDisposable);
        mCompositeDisposable.clear();
    }

    @Override
    protected void bindView() {
        // Looks up the list and refresh views from the layout returned by getFragmentLayout;
        // onViewCreated relies on both being set.
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
    }

    /**
     * A claim is sent only when the user is logged in, the item's status is "1" and its
     * is_receiver flag is "0". Other states are ignored without feedback. Both values must be
     * non-null, because equals() is called on them.
     */
    @Override
    public void onBidItemClick(int position) {
        if (LoginHelper.isLogin()) {
            if (mAdapter.getListBean(position).getStatus().equals("1")) {
                if (mAdapter.getListBean(position).getIs_receiver().equals("0")) {
                    // Sends the tapped row's coupon id with the login token. On success it shows
                    // the server's message and then reloads the first page through
                    // setOnCouponAreaList, which also calls onRefreshComplete on the refresh
                    // layout.
                    HttpHandler.create(BidService.class).getCoupon(LoginHelper.getToken(), mAdapter.getListBean(position).getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean baseBean) {
                                    ToastUtil.showToast(getActivity(), baseBean.getMessage());
                                    setOnCouponAreaList();
                                }

                                @Override
                                public void onFailure(ExceptionBean exceptionBean) {
                                    showToast(ExceptionConstant.statusCovert(getActivity(), exceptionBean));
                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {
                                    mDisposable = disposable;
                                    mCompositeDisposable.add(disposable);
                                }
                            });
                }
            }
        } else {
            // A user who is not logged in is sent to LoginActivity instead, whatever the row's
            // status or flag.
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

    }

    @Override
    public void onLoadMore() {
    }

    @Override
    protected int getFragmentLayout() {
        // Both ids looked up in bindView must exist in this layout.
        return R.layout.fragment_refresh_recyclerview;
    }
}
