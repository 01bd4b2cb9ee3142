/*
 * Screen for platform coupons that loads one coupon list and lets a logged-in user claim an item.
 * onViewCreated builds the adapter with this fragment as click and page-refresh listener, then
 * loads the list. The same request is sent again on pull-to-refresh, on a status-page refresh and
 * after a successful claim. Every request's Disposable is kept in mDisposable (latest only) and in
 * mDisposables, and both are disposed in onDetach.
 */
package com.zaltezo.consumermall.home.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.BidService;
import com.zaltezo.consumermall.model.remote.bean.BidListBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 平台优惠劵
 */
public class CouponAreaFragment extends GenericFragment implements
        CouponAreaAdapter.OnIndexClickListener,
        QHStatusCell.OnPageRefreshListener {

    /**
     * Assigned in bindView; they must be bound before onViewCreated runs, which uses them
     * directly.
     */
    RefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    CouponAreaAdapter mAdapter;

    //Disposable
    private Disposable mDisposable;
    /**
     * Collects every request made by this fragment, so all of them can be cut off together, not
     * just the latest one.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected int getFragmentLayout() {
        // The layout must contain the ids mRecyclerView and mRefreshLayout looked up in bindView.
        return R.layout.fragment_refresh_recyclerview;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new CouponAreaAdapter(getActivity());
        // Set before any load, so the cell created by the first updateSource already carries this
        // listener.
        mAdapter.setOnIndexClickListener(this);

        mRecyclerView.setAdapter(mAdapter);

        // Makes the adapter call onPageRefresh from its status views, for example after a failed
        // load.
        mAdapter.setOnPageRefreshListener(this);

        setOnCouponAreaList();

        setOnRefreshListener();
    }

    /**
     * Initial and post-claim load. A failure only switches the adapter to its failure state, with
     * no toast, unlike pull-to-refresh. Both callbacks end the refresh animation whether or not
     * one was running.
     */
    private void setOnCouponAreaList() {
        HttpHandler
                .create(BidService.class)
                .getPaltformCouponList(LoginHelper.getToken(),1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BidListBean>() {
                    @Override
                    public void onSuccess(BidListBean response) {

                        // Rebuilds the adapter's cell from the new response, replacing whatever
                        // was shown before.
                        mAdapter.updateSource(response);

                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        mAdapter.notifyFailure();

                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    private void setOnRefreshListener() {
        // Pull-to-refresh sends the same request as the initial load; on failure it also shows the
        // error text from ExceptionConstant.statusCovert.
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HttpHandler
                        .create(BidService.class)
                        .getPaltformCouponList(LoginHelper.getToken(),1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BidListBean>() {
                            @Override
                            public void onSuccess(BidListBean response) {

                                mAdapter.updateSource(response);

                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onFailure(ExceptionBean bean) {
                                mAdapter.notifyFailure();
                                showToast(ExceptionConstant.statusCovert(getActivity(), bean));
                                mRefreshLayout.onRefreshComplete();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                                mDisposables.add(d);
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onPageRefresh() {
        mRefreshLayout.setEnabled(false);
        HttpHandler
                .create(BidService.class)
                .getPaltformCouponList(LoginHelper.getToken(),1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BidListBean>() {
                    @Override
                    public void onSuccess(BidListBean response) {
                        mAdapter.updateSource(response);
                        mRefreshLayout.setEnabled(true);
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        mRefreshLayout.setEnabled(true);
                        mAdapter.notifyFailure();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposes all stored requests so their callbacks stop after the fragment leaves.
        DisposableUtil.dispose(mDisposable);
        // clear disposes every stored request but leaves the composite usable, so requests added
        // after a later attach are still tracked.
        mDisposables.clear();
    }

    @Override
    protected void bindView() {
        // Supplies the views used from onViewCreated onward; the ids come from
        // fragment_refresh_recyclerview.
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
    }


    /**
     * 立即领取
     * @param position
     */
    @Override
    public void onBidItemClick(int position) {
        // Without login the tap only opens LoginActivity. With login, a request is sent only for
        // items with status "1" and is_receiver "0", the ones shown as 立即领取; taps on other items
        // do nothing. Status and is_receiver must be non-null because equals is called on them.
        if(LoginHelper.isLogin()){
            if (mAdapter.getListBean(position).getStatus().equals("1")){
                if (mAdapter.getListBean(position).getIs_receiver().equals("0")){
                    // Position is the index bound in CouponAreaListCell, and getListBean resolves
                    // it against the list shown last. The claim request sends the item's id with
                    // the user's token.
                    HttpHandler
                            .create(BidService.class)
                            .getCoupon(LoginHelper.getToken(),mAdapter.getListBean(position).getId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean bean) {
                                    ToastUtil.showToast(getActivity(),bean.getMessage());
                                    // Reloads the list after a successful claim so the item's
                                    // status and label reflect the server's new state.
                                    setOnCouponAreaList();
                                }

                                @Override
                                public void onFailure(ExceptionBean bean) {
                                    // A failed claim only shows the error text; the list is not
                                    // reloaded.
                                    showToast(ExceptionConstant.statusCovert(getActivity(), bean));

                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    mDisposable = d;
                                    mDisposables.add(d);
                                }
                            });
                }
            }

        }else {
            // Taps made while logged out never reach the status checks; the user must log in and
            // tap again.
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }



}
