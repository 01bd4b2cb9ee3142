/*
 * Shows one merchant's goods as a paged, sortable list, loaded from IndexService with the merchant
 * id taken from the hosting activity's "id" extra. Three tabs set the sort key kept in sort_str. A
 * tab tap or a pull-to-refresh drops the pending request and installs a fresh AllGoodsAdapter,
 * whose constructor puts page back to the first index. Pages are fetched only from the list's
 * load-more callback. Each successful page appends rows and advances page until a short page ends
 * loading. Every row holder is recorded so its countdown timer can be cancelled when the fragment
 * is destroyed.
 */
package com.zaltezo.consumermall.home.merchant;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.fragment.GenericFragment;
import com.zaltezo.consumermall.home.goods.GoodsDetailActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.IndexService;
import com.zaltezo.consumermall.model.remote.bean.SearchListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.ActivityCountDownTimer;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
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

public class AllGoodsFragment extends GenericFragment
{
    private static final String TAG = "AllGoodsFragment";
    private LoadMoreRecyclerView mSimpleListView;
    private TextView tv_people,tv_price,tv_num;
    private LinearLayout ll_filter;
    /**
     * Next page number to request. getGoodsList increments it after each successful response, and
     * every AllGoodsAdapter constructor resets it, so it always counts pages for the adapter
     * currently installed.
     */
    private int page = Constant.SERVER_FIRST_INDEX;
    private RefreshLayout mRefreshLayout;
    /**
     * Sort key sent with every page request; the default matches the tv_people tab that initFilter
     * marks selected at start.
     */
    private String sort_str = "collectDesc";
    /**
     * Subscription of the latest page request, stored in onSubscribe so a tab change, a refresh or
     * onDestroy can dispose it before its result reaches a newly installed adapter.
     */
    private Disposable mDisposable;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // No request is made here; the first page is requested only when the list calls onloadMore
        // on the listener registered below.
        super.onViewCreated(view, savedInstanceState);
        initFilter();
        // Starts with a loading-type adapter, whose constructor also resets page; getGoodsList
        // swaps it for a normal or empty one once the first response arrives.
        allGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
        mSimpleListView.setManager();
        mSimpleListView.setLoadMoreAdapter(allGoodsAdapter);
        mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onloadMore()
            {
                getGoodsList();
            }
        });
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // A refresh disposes any pending request and swaps in an empty adapter, which
                // resets page to 1. The data then arrives through the load-more listener below.
                DisposableUtil.dispose(mDisposable);
                allGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
                mSimpleListView.setManager();
                mSimpleListView.setLoadMoreAdapter(allGoodsAdapter);
                // The listener is registered again because getGoodsList may have set it to null
                // after a short last page; this version also closes the refresh indicator as soon
                // as a load starts.
                mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void onloadMore()
                    {
                        mRefreshLayout.onRefreshComplete();
                        getGoodsList();
                    }
                });
            }

            @Override
            public void onCancel()
            {

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initFilter()
    {
        // Each sort tab follows the same order: update the selected states, set sort_str, dispose
        // the pending request, then install a new adapter and listener so the list restarts from
        // the first page with the new key.
        tv_people.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v)
            {
                tv_people.setSelected(true);
                tv_num.setSelected(false);
                tv_price.setSelected(false);
                // Picking a non-price tab puts the price tab back to its neutral arrow drawable.
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.updown_black);
                tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                sort_str = "collectDesc";
                // Disposing before the new adapter goes in stops a late response for the old key
                // from being appended, since onSuccess writes to whatever allGoodsAdapter holds at
                // that moment.
                DisposableUtil.dispose(mDisposable);

                allGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
                mSimpleListView.setManager();
                mSimpleListView.setLoadMoreAdapter(allGoodsAdapter);
                mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void onloadMore()
                    {
                        getGoodsList();
                    }
                });
            }
        });

        tv_num.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v)
            {
                tv_people.setSelected(false);
                tv_num.setSelected(true);
                tv_price.setSelected(false);
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.updown_black);
                tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                sort_str = "saleDesc";
                DisposableUtil.dispose(mDisposable);

                allGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
                mSimpleListView.setManager();
                mSimpleListView.setLoadMoreAdapter(allGoodsAdapter);
                mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void onloadMore()
                    {
                        getGoodsList();
                    }
                });
            }
        });

        tv_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // tv_price is not marked selected here; sortPriceGoods does that after the
                // direction has flipped.
                tv_people.setSelected(false);
                tv_num.setSelected(false);

                // priceOrder flips on every tap before sorting. It starts at 1, so the first tap gives
                // 0 and "priceAsc", and the second gives 1 and "priceDesc".
                if(priceOrder == 0)
                {
                    priceOrder = 1;
                }
                else
                {
                    priceOrder = 0;
                }
                sortPriceGoods();
            }
        });

        // Sets the initial tab state without a request; sort_str already holds collectDesc, so the
        // first load uses the tab shown as selected.
        tv_people.setSelected(true);
        tv_num.setSelected(false);
        tv_price.setSelected(false);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.updown_black);
        tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Read only by sortPriceGoods: 0 selects priceAsc and any other value selects priceDesc.
     */
    private int priceOrder = 1;
    /**
     * Applies the direction held in priceOrder. It marks tv_price selected, shows the matching arrow
     * drawable, sets sort_str and restarts the list from page 1.
     */
    private void sortPriceGoods()
    {
            tv_price.setSelected(true);
        if(priceOrder == 0)
        {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.upblack_downred);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            sort_str = "priceAsc";
        }
        else
        {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.upred_downblack);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            sort_str = "priceDesc";
        }
        // As with the other tabs, the pending request is dropped before the new adapter replaces
        // the old one.
        DisposableUtil.dispose(mDisposable);

        allGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
        mSimpleListView.setManager();
        mSimpleListView.setLoadMoreAdapter(allGoodsAdapter);
        mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onloadMore()
            {
                getGoodsList();
            }
        });
    }

    /**
     * Requests the current page with sort_str for the merchant id from the activity intent,
     * subscribing on the io scheduler and delivering on the main thread. A success may swap the
     * adapter and may end paging, then appends the rows and advances page. A failure does nothing,
     * so page stays the same and the next onloadMore asks for the same page again.
     */
    public void getGoodsList()
    {
        HttpHandler.create(IndexService.class)
                .getGoodsList(LoginHelper.getToken(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        sort_str,
                        page,
                        getActivity().getIntent().getStringExtra("id"),
                        null,
                        null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<SearchListBean>()
                        {
                            @Override
                            public void onSuccess(SearchListBean searchListBean)
                            {
                                List<SearchListBean.ListBean> list = searchListBean.getList();

                                // A single child view is taken as the first response on a fresh
                                // list. If it has goods, a normal adapter replaces the loading
                                // one. Its constructor resets page, and page++ below then moves it
                                // on. For example, with a first index of 1, a first page of 10
                                // goods leaves page at 1 after the reset, adds 10 rows and ends
                                // with page at 2.
                                if(mSimpleListView.getChildCount() == 1 && list != null && list.size() > 0)
                                {
                                    allGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_NORMAL);
                                    mSimpleListView.setLoadMoreAdapter(allGoodsAdapter);
                                    mSimpleListView.setManager();
                                }

                                // With no goods on a fresh list, an empty-type adapter is shown
                                // instead. The short-page check below then stops paging on it.
                                if(mSimpleListView.getChildCount() == 1 && ( list == null || list.size() == 0))
                                {
                                    allGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_EMPTY);
                                    mSimpleListView.setLoadMoreAdapter(allGoodsAdapter);
                                    mSimpleListView.setManager();
                                }

                                // Fewer than 5 goods is treated as the last page. For example, 3
                                // goods add 3 rows and remove the listener, while exactly 5 keep
                                // it so the next onloadMore asks for the following page. A null
                                // list also counts as the last page, and addList ignores it.
                                if(list == null || list.size() < 5)
                                {
                                    allGoodsAdapter.setNoloadMoreText();
                                    mSimpleListView.setOnLoadMoreListener(null);
                                }

                                allGoodsAdapter.addList(list);
                                // Advances even for an empty or final page; only a new adapter
                                // from a tab, a refresh or the first response resets it.
                                page++;
                            }

                            @Override
                            public void onSubscribe(Disposable d)
                            {
                                mDisposable = d;
                            }

                            @Override
                            public void onFailure(ExceptionBean exceptionBean)
                            {

                            }
                        }
                        );
    }

    @Override
    protected void bindView()
    {
        // onViewCreated and initFilter dereference these fields, so they must be set before either
        // runs.
        mSimpleListView = (LoadMoreRecyclerView) findViewById(R.id.mSimpleListView);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_num = (TextView) findViewById(R.id.tv_num);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
    }

    @Override
    public void onDestroy()
    {
        // Disposes the pending page request, then cancels the countdown of every holder in
        // mHolders, across all adapters ever created, so no timer keeps writing to tv_time after
        // the fragment is gone.
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
        for (AllGoodsHolder holder : mHolders)
        {
            if (holder.timer != null)
            {
                holder.timer.cancel();
            }
        }
    }

    @Override
    protected int getFragmentLayout()
    {
        return R.layout.fragment_allgoods;
    }

    private AllGoodsAdapter allGoodsAdapter;
    /**
     * Every holder created by any AllGoodsAdapter is appended here and none is removed; onDestroy
     * walks it to cancel timers.
     */
    private List<AllGoodsHolder> mHolders = new ArrayList<>();

    /**
     * Holds the goods gathered for one sort key. Paging is counted in the outer page field, which
     * each new instance resets.
     */
    public class AllGoodsAdapter extends LoadMoreAdapter
    {
        private List<SearchListBean.ListBean> list = new ArrayList<>();

        /**
         * Appends one page of goods; null and empty input leave the list unchanged.
         */
        public void addList(List<SearchListBean.ListBean> searchBean)
        {
            if (searchBean != null)
            {
                if (searchBean.size() > 0)
                {
                    list.addAll(searchBean);
                }
            }
        }

        public AllGoodsAdapter(int layoutType)
        {
            super(layoutType);
            // Resetting the outer page here ties paging to adapter replacement: every new adapter,
            // from a tab, a refresh or the first response, restarts counting at the first index.
            page = Constant.SERVER_FIRST_INDEX;
            list = new ArrayList<>();
        }

        @Override
        public int getCount()
        {
            return NullableUtil.listSize(list);
        }

        @Override
        public CommonRcViewHolder getViewHolder(ViewGroup parent, int viewType)
        {
            // Recorded in mHolders so onDestroy can reach this holder's timer even after its
            // adapter has been replaced.
            AllGoodsHolder holder = new AllGoodsFragment.AllGoodsHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_merchant_allgoods,parent,false));
            mHolders.add(holder);
            return holder;
        }

        @Override
        public void loadData(CommonRcViewHolder holder, int position)
        {
            if(holder instanceof AllGoodsHolder)
            {
                AllGoodsHolder allGoodsHolder = (AllGoodsHolder) holder;
                final SearchListBean.ListBean listBean = list.get(position);
                GlideHelper.loadImage(getActivity(),listBean.getImages_url(),allGoodsHolder.iv_pic);

                allGoodsHolder.tv_goods_name.setText(listBean.getName());
                // Shows the regular price first; an active promotion overwrites it further down.
                allGoodsHolder.tv_price.setText("¥"+listBean.getShop_price());
                allGoodsHolder.tv_sales_num.setText("销量" + listBean.getCount_sales() + "件");

                // Rebuilt on every bind so it captures this position's item; the detail activity
                // receives the goods id as its "id" extra.
                allGoodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                        intent.putExtra("id",listBean.getId());
                        startActivity(intent);
                    }
                });

                // Holders are recycled, so the countdown started for a previous item is cancelled
                // before rebinding. Otherwise two timers could write into the same tv_time.
                if(allGoodsHolder.timer != null)
                {
                    allGoodsHolder.timer.cancel();
                }

                // A promotion counts only while it has more than 0 seconds left. Its minimum price
                // then replaces the regular one, and a timer counts down in 1000 ms ticks; 90
                // seconds left gives a 90000 ms timer. Without one, tv_time is hidden and no timer
                // runs for this holder.
                if(listBean.getActivityInfo() != null && listBean.getActivityInfo().getLeftSecs() > 0)
                {
                    allGoodsHolder.tv_time.setVisibility(View.VISIBLE);
                    allGoodsHolder.tv_price.setText("¥" + listBean.getActivityInfo().getAct_min_price());
                    allGoodsHolder.timer = new ActivityCountDownTimer(listBean.getActivityInfo().getLeftSecs() * 1000,1000,allGoodsHolder.tv_time);
                    allGoodsHolder.timer.start();
                }
                else
                {
                    allGoodsHolder.tv_time.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Row views for one goods item, plus the countdown currently driving tv_time, if any.
     */
    private class AllGoodsHolder extends CommonRcViewHolder
    {
        private ImageView iv_pic;
        private TextView tv_price,tv_goods_name,tv_sales_num,tv_time;
        /**
         * Null until a promoted item is first bound to this holder. After that it holds the latest
         * timer, cancelled on rebinding and in onDestroy.
         */
        private ActivityCountDownTimer timer;

        public AllGoodsHolder(View view)
        {
            super(view);
            iv_pic = (ImageView) getView(R.id.iv_pic);
            tv_price = (TextView) getView(R.id.tv_price);
            tv_goods_name = (TextView) getView(R.id.tv_goods_name);
            tv_sales_num = (TextView) getView(R.id.tv_sales_num);
            tv_time = (TextView) getView(R.id.tv_time);
        }
    }
}
