/*
 * Shows the signed-in user's favourite merchants as a paged list. Each page holds 10 entries and
 * comes from MineService with the type "shops". The first load and pull-to-refresh both ask for
 * page 1 and replace the adapter's data. Load-more asks for the adapter's current page and appends
 * the result. Every request's Disposable is stored in mDisposable, which keeps only the latest,
 * and also added to mDisposables, which onDestroyView clears. Tapping a row's more icon opens an
 * action sheet with two choices: open the merchant's page, or cancel the favourite through
 * GoodsService and remove the row when that succeeds.
 */
package com.zaltezo.consumermall.home.mine.favourite.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltezo.consumermall.base.convention.OnLoadMoreFailureClickListener;
import com.zaltezo.consumermall.base.convention.OnLoadMoreListener;
import com.zaltezo.consumermall.base.convention.OnPageRefreshListener;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.merchant.MerchantActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.MineService;
import com.zaltezo.consumermall.model.remote.bean.FavouriteMerchantListBean;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Registers itself with the adapter for the load-more, page-refresh and load-more-failure
 * callbacks, and with the cell for the per-row onItemClick and onMoreClick callbacks.
 */
public class FavouriteMerchantListFragment extends GenericFragment implements OnLoadMoreListener,OnPageRefreshListener,OnLoadMoreFailureClickListener, MerchantListCell.OnFavouriteClickListener {
    private MerchantListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs bindView to have assigned mRecyclerView and mRefreshLayout already, or setAdapter
        // on the next line dereferences null.
        mAdapter = new MerchantListAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnPageRefreshListener(this);
        mAdapter.setOnLoadFailureClickListener(this);
        // Routes row clicks back here: a long press reaches onItemClick and a tap on the more icon
        // reaches onMoreClick.
        mAdapter.setOnMerchantItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancels only the most recently subscribed request. If that is a load-more still
                // in flight, its page can no longer be appended onto the list this refresh is
                // about to replace. Older subscriptions remain in mDisposables.
                DisposableUtil.dispose(mDisposable);
                // Always asks for page 1 with a page size of 10, so a successful refresh drops
                // every page loaded so far.
                HttpHandler.create(MineService.class)
                        .getFavouriteMerchantList(LoginHelper.getToken(),"shops",1,10)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<FavouriteMerchantListBean>() {
                            @Override
                            public void onSuccess(FavouriteMerchantListBean result) {
                                // Stops the pull indicator on success and on failure alike, so the
                                // spinner never stays visible after the request ends.
                                mRefreshLayout.onRefreshComplete();
                                // updateSource replaces the whole list and resets the adapter's
                                // paging, so the next load-more starts after page 1.
                                mAdapter.updateSource(result);
                            }

                            @Override
                            public void onFailure(ExceptionBean status) {
                                mRefreshLayout.onRefreshComplete();
                                // statusCovert turns the failure status into a message for the
                                // user. The current list stays as it was.
                                showToast(ExceptionConstant.statusCovert(getActivity(),status));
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
        // Starts the first load. The fragment is registered above as the adapter's page-refresh
        // listener.
        mAdapter.beginPageRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tracked requests, so their callbacks do not touch views that are gone. Every
        // subscription is held in mDisposables.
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

    /**
     * Set in every onSubscribe of the four kinds of request, so it always points at whichever
     * request subscribed last.
     */
    private Disposable mDisposable;
    /**
     * Collects every subscription, including the favourite-cancel request, so that onDestroyView
     * can dispose them all with one clear.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    @Override
    public void onLoadMore() {
        // The page number comes from the adapter, which keeps it after updateSource resets it. The
        // page size of 10 matches the refresh requests.
        HttpHandler.create(MineService.class)
                .getFavouriteMerchantList(LoginHelper.getToken(),"shops",mAdapter.getPage(),10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<FavouriteMerchantListBean>() {
                    @Override
                    public void onSuccess(FavouriteMerchantListBean result) {
                        // updateMore appends this page's items to the list the cell already holds.
                        mAdapter.updateMore(result);

                    }

                    @Override
                    public void onFailure(ExceptionBean status) {
                        // Puts the load-more footer into its failure state. Tapping it arrives at
                        // onLoadMoreFailureClick, which calls onLoadMore again.
                        mAdapter.notifyLoadMoreFailure();
                        showToast(ExceptionConstant.statusCovert(getActivity(),status));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }


    @Override
    public void onPageRefresh() {
        HttpHandler.create(MineService.class)
                .getFavouriteMerchantList(LoginHelper.getToken(),"shops",1,10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<FavouriteMerchantListBean>() {
                    @Override
                    public void onSuccess(FavouriteMerchantListBean result) {
                        // Pull-to-refresh is turned off in onSubscribe and turned back on here, on
                        // success or failure. This keeps two page-1 requests from running at the
                        // same time.
                        mRefreshLayout.setEnabled(true);
                        mAdapter.updateSource(result);
                    }

                    @Override
                    public void onFailure(ExceptionBean status) {
                        mRefreshLayout.setEnabled(true);
                        // The adapter clears the cell's list before it shows the failure state, so
                        // no stale rows remain behind it.
                        mAdapter.notifyFailure();
                        showToast(ExceptionConstant.statusCovert(getActivity(),status));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Runs before the request starts, so the user cannot start a pull refresh
                        // while this load is pending.
                        mRefreshLayout.setEnabled(false);
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    @Override
    public void onLoadMoreFailureClick() {
        // Retries the load-more with whatever page the adapter reports at that moment.
        onLoadMore();
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onMoreClick(int position) {
        // The position was captured when the row was bound. MerchantListCell.removeItem rebinds
        // the rows below a removed one, so the position still points at the tapped merchant.
        new ActionSheetDialog(getActivity())
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getString(R.string.go_merchant), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //跳转商户页面
                                Intent intent = new Intent(getActivity(),MerchantActivity.class);
                                // The merchant id goes to MerchantActivity under the key "id". It
                                // is read through the adapter's getItem, which needs a loaded,
                                // non-null source.
                                intent.putExtra("id", mAdapter.getItem(position).getId());
                                startActivity(intent);
                                // Closes the hosting activity after the merchant page starts, so
                                // going back does not return to this list.
                                getActivity().finish();
                            }
                        })
                .addSheetItem(getString(R.string.cancel_favourite), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                //取消收藏
                                HttpHandler.create(GoodsService.class)
                                        .getFavoriteOrCannel(LoginHelper.getToken(),
                                                LoginHelper.getLoginBean().getId(),
                                                "shops",
                                                mAdapter.getItem(position).getId())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new TaskObserver<BaseBean>(){
                                            @Override
                                            public void onSuccess(BaseBean result) {
                                                showToast(result.getMessage());
                                                // The row is removed only after the server confirms.
                                                // If it was the last row, the adapter switches to
                                                // its empty view.
                                                mAdapter.removeItem(position);
                                            }

                                            @Override
                                            public void onFailure(ExceptionBean status) {
                                                showToast(ExceptionConstant.statusCovert(getActivity(),status));
                                            }

                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                mDisposable = d;
                                                mDisposables.add(d);
                                            }
                                        });
                            }
                        })
                .show();

    }


}
