/*
 * Lists the user's favourited goods in pages of ten, with a first-page load, pull-to-refresh,
 * load-more and retry after a failed load-more. Each row offers three actions: open the goods,
 * open its seller, or unfavourite it. This fragment is registered as the adapter's page-refresh,
 * load-more, retry and row-click listener, and beginPageRefresh starts the first load. Every list
 * request reports its result to the adapter, through updateSource for page one or updateMore for
 * later pages. All list requests share mDisposable, and the unfavourite request uses
 * mFavouriteDisposable.
 */
package com.zaltezo.consumermall.home.mine.favourite.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltezo.consumermall.base.convention.OnLoadMoreFailureClickListener;
import com.zaltezo.consumermall.base.convention.OnLoadMoreListener;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.goods.GoodsDetailActivity;
import com.zaltezo.consumermall.home.merchant.MerchantActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.FavouriteGoodsListBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.dialog.ActionSheetDialog;
import com.zaltezo.consumermall.view.refresh.RefreshLayout;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：我的收藏——商品
 */

public class FavouriteGoodsListFragment extends GenericFragment implements OnPageRefreshListener, OnLoadMoreFailureClickListener, OnLoadMoreListener, GoodsListCell.OnFavouriteClickListener {
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private GoodsListAdapter mAdapter;
    /**
     * Holds the subscription of whichever list request started last: the first-page load, a
     * pull-to-refresh or a load-more. Each new request overwrites it.
     */
    private Disposable mDisposable;
    /**
     * Holds the subscription of the most recent unfavourite request, kept apart so a list load
     * does not overwrite it.
     */
    private Disposable mFavouriteDisposable;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_refresh_recyclerview;
    }

    @Override
    protected void bindView() {
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter needs the activity as its context. All listeners are wired before
        // beginPageRefresh at the end, so the first load already has its callbacks in place.
        mAdapter = new GoodsListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnPageRefreshListener(this);
        mAdapter.setOnLoadFailureClickListener(this);
        mAdapter.setOnFavouriteClickListener(this);
        setOnRefreshListener();
        mAdapter.beginPageRefresh();
    }

    /**
     * Pull-to-refresh always reloads page 1 with 10 items and replaces every row through
     * updateSource.
     */
    private void setOnRefreshListener() {
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // mDisposable holds only the latest list subscription, a page load or a load-more;
                // disposing it and any pending unfavourite call stops those responses from landing
                // on the list fetched here.
                DisposableUtil.dispose(mDisposable);
                DisposableUtil.dispose(mFavouriteDisposable);
                // The request matches onPageRefresh: token, type "goods", page 1, size 10. It
                // differs in how it ends. It stops the refresh spinner instead of toggling the
                // pull gesture, and on failure it keeps the rows already shown.
                HttpHandler.create(MineService.class)
                        .getFavouriteGoodsList(LoginHelper.getToken(), "goods", 1, 10)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<FavouriteGoodsListBean>() {
                            @Override
                            public void onSuccess(FavouriteGoodsListBean page) {
                                mRefreshLayout.onRefreshComplete();
                                mAdapter.updateSource(page);
                            }

                            @Override
                            public void onFailure(ExceptionBean exceptionBean) {
                                // A failed pull-to-refresh leaves the current rows in place and
                                // shows only the converted error message.
                                mRefreshLayout.onRefreshComplete();
                                showToast(ExceptionConstant.statusCovert(getActivity(), exceptionBean));
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the most recent list subscription and unfavourite call are cancelled, because each
        // new request overwrites its field.
        DisposableUtil.dispose(mDisposable);
        DisposableUtil.dispose(mFavouriteDisposable);
    }

    /**
     * Loads page 1 for the adapter's own page refresh. The pull gesture is switched off while the
     * request runs, so two page-one requests cannot overlap. Both outcomes switch it back on.
     */
    @Override
    public void onPageRefresh() {
        HttpHandler.create(MineService.class)
                .getFavouriteGoodsList(LoginHelper.getToken(), "goods", 1, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<FavouriteGoodsListBean>() {
                    @Override
                    public void onSuccess(FavouriteGoodsListBean page) {
                        mRefreshLayout.setEnabled(true);
                        mAdapter.updateSource(page);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        mRefreshLayout.setEnabled(true);
                        // The adapter's notifyFailure first empties the rows, so a failed page
                        // load shows the failure state, not stale data.
                        mAdapter.notifyFailure();
                        showToast(ExceptionConstant.statusCovert(getActivity(), exceptionBean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs when the request is subscribed, before any response
                        // arrives. So pulling is blocked for the whole request.
                        mRefreshLayout.setEnabled(false);
                        mDisposable = d;
                    }
                });
    }

    @Override
    public void onLoadMoreFailureClick() {
        // A retry just issues the load-more again for the page number the adapter reports now.
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The page number comes from the adapter, which calls initPage whenever updateSource
        // replaces the list. Only the size of 10 is fixed here.
        HttpHandler.create(MineService.class)
                .getFavouriteGoodsList(LoginHelper.getToken(), "goods", mAdapter.getPage(), 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<FavouriteGoodsListBean>() {
                    @Override
                    public void onSuccess(FavouriteGoodsListBean page) {
                        // updateMore appends the new rows. A null page adds nothing, but the
                        // adapter still calls notifySuccess.
                        mAdapter.updateMore(page);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        mAdapter.notifyLoadMoreFailure();
                        showToast(ExceptionConstant.statusCovert(getActivity(), exceptionBean));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Overwriting mDisposable lets a later pull-to-refresh dispose this
                        // load-more, so its page is not appended to the freshly loaded list.
                        mDisposable = d;
                    }
                });
    }

    @Override
    public void onMoreClick(int position) {
        // Opens a two-item action sheet for the row. setCancelable and setCanceledOnTouchOutside
        // are both false.
        new ActionSheetDialog(getActivity())
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getString(R.string.go_merchant), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Opens the seller's shop for the row's item and finishes the host
                                // activity, so the favourites screen is not left underneath.
                                Intent intent = new Intent(getActivity(), MerchantActivity.class);
                                // position was captured when the sheet opened, and it is read
                                // again only when the item is tapped.
                                intent.putExtra("id", mAdapter.getItem(position).getSellerId());
                                startActivity(intent);
                                getActivity().finish();
                            }
                        })
                .addSheetItem(getString(R.string.cancel_favourite), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Sent with the token, the logged-in user's id, type "goods" and
                                // the row's goods id.
                                HttpHandler.create(GoodsService.class)
                                        .getFavoriteOrCannel(LoginHelper.getToken(), LoginHelper.getLoginBean().getId(), "goods", mAdapter.getItem(position).getId())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new TaskObserver<BaseBean>() {
                                            @Override
                                            public void onSuccess(BaseBean baseBean) {
                                                showToast(baseBean.getMessage());
                                                // The row is removed only after the server reports
                                                // success, using the position from when the sheet
                                                // opened. The cell then rebinds the rows that moved
                                                // up.
                                                mAdapter.removeItem(position);
                                            }

                                            @Override
                                            public void onFailure(ExceptionBean exceptionBean) {
                                                showToast(ExceptionConstant.statusCovert(getActivity(), exceptionBean));
                                            }

                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                // Tracked apart from the list loads; a pull-to-refresh
                                                // started meanwhile still disposes this call and the
                                                // row stays.
                                                mFavouriteDisposable = d;
                                            }
                                        });

                            }
                        })
                .show();
    }

    @Override
    public void onItemClick(int position) {
        // A row tap opens the goods detail by the item's id and, as with the shop action, finishes
        // the host activity.
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("id", mAdapter.getItem(position).getId());
        startActivity(intent);
        getActivity().finish();
    }
}
