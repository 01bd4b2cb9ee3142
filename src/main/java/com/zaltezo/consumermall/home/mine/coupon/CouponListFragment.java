/*
 * Loads and shows one category of the user's coupons, chosen by the "type" argument. A
 * LinearRecyclerAdapter holds a single CouponListCell. Both the cell's page refresh and the
 * pull-to-refresh layout request page 1 of the coupon list with the login token and user id, then
 * pass the result to the cell on the main thread through updateSource or notifyFailure. Tapping a
 * row opens a merchant page, a search or the home screen, depending on the coupon's user type.
 */
package com.zaltezo.consumermall.home.mine.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.merchant.MerchantActivity;
import com.zaltezo.consumermall.home.search.SearchActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumermall.view.status.QHStatusCell;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

public class CouponListFragment extends GenericFragment implements QHStatusCell.OnPageRefreshListener {

    /**
     * These values are sent as the type of the coupon-list request and are passed in by
     * CouponListActivity's adapter.
     */
    public static final String TYPE_UNUSE = "unuse";
    public static final String TYPE_USED = "used";
    public static final String TYPE_EXPIRED = "expired";

    private RecyclerView mRecyclerView;
    private CouponListCell couponListCell;
    /**
     * Set once in onCreate from the arguments. getArguments must be non-null, so the fragment has
     * to be created with a Bundle.
     */
    private String type;
    private RefreshLayout mRefreshLayout;


    /**
     * Holds only the most recent request; earlier requests stay reachable through mDisposables.
     */
    private Disposable mDisposable;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearRecyclerAdapter adapter = new LinearRecyclerAdapter(getActivity());
        couponListCell = new CouponListCell();
        adapter.addCell(couponListCell);
        adapter.setLayoutManager(new LinearLayoutManager((getActivity())));
        mRecyclerView.setAdapter(adapter);
        // Registered before any refresh starts, so that beginPageRefresh can reach onPageRefresh.
        couponListCell.setOnPageRefreshListener(this);
        setOnRefreshListener();
        setItemClickListener();
        // A type of "NO" loads at once when the view is created. Every other type waits for
        // onFirstUserVisible, so an off-screen tab does not load until it is shown. For any given
        // type, exactly one of the two checks fires.
        if ("NO".equals(type)){
            couponListCell.beginPageRefresh();
        }

    }

    @Override
    protected void onFirstUserVisible() {
        if (!"NO".equals(type)){
            couponListCell.beginPageRefresh();
        }
    }

    private void setOnRefreshListener() {
        mRefreshLayout.setOnRefreshListener(
                new RefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Sends the same request as onPageRefresh, but leaves the refresh layout
                        // enabled and only ends its refresh indicator.
                        HttpHandler.create(MineService.class)
                                .getCouponList(LoginHelper.getToken(), LoginHelper.getLoginBean().getId(), type,1)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new TaskObserver<CouponListBean>() {
                                    @Override
                                    public void onSuccess(CouponListBean couponListBean) {
                                        couponListCell.updateSource(couponListBean);
                                        mRefreshLayout.onRefreshComplete();
                                    }

                                    @Override
                                    public void onFailure(ExceptionBean exceptionBean) {
                                        couponListCell.notifyFailure();
                                        mRefreshLayout.onRefreshComplete();
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        // Kept so onDestroyView can cancel the request. mDisposable
                                        // holds the latest subscription, mDisposables all of them.
                                        mDisposable = d;
                                        mDisposables.add(d);
                                    }
                                });
                    }

                    // Nothing is cancelled here; a request already in flight still completes and
                    // updates the cell.
                    @Override
                    public void onCancel() {

                    }
                }
        );
    }


    private void setItemClickListener() {
        couponListCell.setOnCouponItemClickListener(new CouponListCell.OnCouponItemClickListener() {
            @Override
            public void onCouponItemClick(int position) {
                // Each branch reads the item again by position. Type 1 opens MerchantActivity with
                // the seller id. Types 2 and 6 open SearchActivity with the first entry of
                // user_type_str as cat_id. Type 5 posts "ShopCart" on EventBus, opens HomeActivity
                // and finishes the host activity. Any other type does nothing.
                if (couponListCell.getItem(position).getUser_type().toString().equals("1")) {
                    Intent intent = new Intent(getActivity(), MerchantActivity.class);
                    intent.putExtra("id", couponListCell.getItem(position).getSeller_id());
                    startActivity(intent);
                } else if (couponListCell.getItem(position).getUser_type().toString().equals("2") || couponListCell.getItem(position).getUser_type().toString().equals("6")) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("cat_id", couponListCell.getItem(position).getUser_type_str().get(0));
                    startActivity(intent);
                } else if (couponListCell.getItem(position).getUser_type().toString().equals("5")) {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    EventBus.getDefault().post("ShopCart", "ShopCart");
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing stops later callbacks from touching couponListCell and mRefreshLayout once the
        // view is gone. clear disposes every subscription that was added and keeps mDisposables
        // usable if the view is created again.
        DisposableUtil.dispose(mDisposable);
        mDisposables.clear();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void bindView() {
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
    }

    @Override
    public void onPageRefresh() {
        HttpHandler.create(MineService.class)
                .getCouponList(LoginHelper.getToken(), LoginHelper.getLoginBean().getId(), type,1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<CouponListBean>() {
                    @Override
                    public void onSuccess(CouponListBean couponListBean) {
                        couponListCell.updateSource(couponListBean);
                        mRefreshLayout.setEnabled(true);
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        couponListCell.notifyFailure();
                        mRefreshLayout.setEnabled(true);
                        mRefreshLayout.onRefreshComplete();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mRefreshLayout.setEnabled(false);
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }
}
