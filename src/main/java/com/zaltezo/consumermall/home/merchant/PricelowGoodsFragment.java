/*
 * Shows one merchant's goods as a paged list that can be sorted by collection count, by sales, or
 * by price in either direction. The merchant id comes from the hosting activity's intent extra
 * "id". Each sort change, each pull-to-refresh and the initial setup install a new AllGoodsAdapter
 * in loading state, whose constructor resets the shared page counter, and register a load-more
 * listener that calls getGoodsList. A response is bound by initBindData only if the adapter it was
 * requested for is still current; binding appends the items, advances the page, and stops paging
 * once a page has fewer than five items. Rows with a running activity get a countdown timer, and
 * onDestroy cancels every tracked timer and the latest request.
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

public class PricelowGoodsFragment extends GenericFragment {
    private static final String TAG = "PricelowGoodsFragment";
    private LoadMoreRecyclerView mSimpleListView;
    private RefreshLayout mRefreshLayout;
    /**
     * Next page to request. Every AllGoodsAdapter constructor resets it to
     * Constant.SERVER_FIRST_INDEX, and each bound response increments it.
     */
    private int page = Constant.SERVER_FIRST_INDEX;
    /**
     * Sort key sent with each request. The default matches the people button, which initFilter
     * selects at start.
     */
    private String sort_str = "collectDesc";
    /**
     * Adapter currently attached to the list. getGoodsList compares against it to drop responses
     * meant for an earlier adapter.
     */
    private AllGoodsAdapter searchGoodsAdapter;
    private LinearLayout ll_filter;
    /**
     * Holds only the most recent request's subscription. Earlier ones are overwritten here and
     * never disposed.
     */
    private Disposable mDisposable;
    private TextView tv_people;
    private TextView tv_price;
    private TextView tv_num;
    /**
     * 0 means ascending price and any other value means descending.
     */
    private int priceOrder = 1;
    /**
     * Every timer started in loadData that has not been replaced, kept so onDestroy can stop them
     * all.
     */
    private List<ActivityCountDownTimer> mCountDownTimers = new ArrayList<>();

    /**
     * Wires the filter buttons and pull-to-refresh, then installs the first loading adapter.
     * getGoodsList is called only from the load-more listener, never directly here.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFilter();
        mRefreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onRefresh() {
                // The refresh is marked complete at once, before any data arrives. The rebuild
                // below reuses the current sort_str, so a refresh keeps the active sort.
                mRefreshLayout.onRefreshComplete();
                // Constructing the adapter resets page to the first index, so the reload starts
                // from the first page.
                searchGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
                mSimpleListView.setLoadMoreAdapter(searchGoodsAdapter);
                mSimpleListView.setManager();
                mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void onloadMore() {
                        getGoodsList();
                    }
                });
            }
        });
        // Initial list setup, identical to the refresh path.
        searchGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
        mSimpleListView.setLoadMoreAdapter(searchGoodsAdapter);
        mSimpleListView.setManager();
        mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                getGoodsList();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initFilter() {
        tv_people.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // The three buttons act as one single-choice group: each handler selects its own
                // button and clears the other two.
                tv_people.setSelected(true);
                tv_num.setSelected(false);
                tv_price.setSelected(false);
                // Switching away from price resets its arrow to the neutral icon, while priceOrder
                // keeps its last value.
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.updown_black);
                tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                // The new adapter below resets page, so results restart from the first page in the
                // new order.
                sort_str = "collectDesc";
                searchGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
                mSimpleListView.setLoadMoreAdapter(searchGoodsAdapter);
                mSimpleListView.setManager();
                mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void onloadMore() {
                        getGoodsList();
                    }
                });
            }
        });
        tv_num.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                tv_people.setSelected(false);
                tv_num.setSelected(true);
                tv_price.setSelected(false);
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.updown_black);
                tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                // Sales ranking, descending.
                sort_str = "saleDesc";
                searchGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
                mSimpleListView.setLoadMoreAdapter(searchGoodsAdapter);
                mSimpleListView.setManager();
                mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void onloadMore() {
                        getGoodsList();
                    }
                });
            }
        });
        tv_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_price is selected inside sortPriceGoods, together with its arrow icon.
                tv_people.setSelected(false);
                tv_num.setSelected(false);
                // priceOrder starts at 1, so the first tap selects 0, which is ascending price. Each
                // later tap toggles the direction.
                if (priceOrder == 0) {
                    priceOrder = 1;
                } else {
                    priceOrder = 0;
                }
                sortPriceGoods();
            }
        });
        // Starting state matches the default sort_str "collectDesc": people is selected and the
        // price arrow is neutral.
        tv_people.setSelected(true);
        tv_num.setSelected(false);
        tv_price.setSelected(false);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.updown_black);
        tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Rebuilds the list for the current priceOrder: 0 sorts ascending with the up-black/down-red arrow,
     * anything else descending with the up-red/down-black arrow.
     */
    private void sortPriceGoods() {
        List<String> list = new ArrayList<>();
        list.add("从低到高");
        list.add("从高到低");
        tv_price.setSelected(true);
        if (priceOrder == 0) {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.upblack_downred);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            sort_str = "priceAsc";
            searchGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
            mSimpleListView.setLoadMoreAdapter(searchGoodsAdapter);
            mSimpleListView.setManager();
            mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                @Override
                public void onloadMore() {
                    getGoodsList();
                }
            });
        } else {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.upred_downblack);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            sort_str = "priceDesc";
            searchGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
            mSimpleListView.setLoadMoreAdapter(searchGoodsAdapter);
            mSimpleListView.setManager();
            mSimpleListView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                @Override
                public void onloadMore() {
                    getGoodsList();
                }
            });
        }
    }

    public void getGoodsList() {
        // Captures the adapter current when the request is sent. If a sort change or refresh
        // replaces it before the response arrives, onSuccess drops the result, so items in the old
        // order never reach the new list.
        final AllGoodsAdapter requestAdapter = searchGoodsAdapter;
        // Sends the token, the sort key, the page and the merchant id, with the fixed value "act"
        // and null for the other filters. The work runs on the io scheduler and results arrive on
        // the main thread.
        HttpHandler.create(IndexService.class)
                .getGoodsList(LoginHelper.getToken(), null, null, null, null, null, sort_str, page, getActivity().getIntent().getStringExtra(
                        "id"), "act", null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<SearchListBean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                    }

                    @Override
                    public void onSuccess(SearchListBean searchListBean) {
                        if (requestAdapter != searchGoodsAdapter) {
                            return;
                        }
                        initBindData(searchListBean);
                    }

                    // Failures are ignored: page does not advance and the list shows nothing new.
                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {

                    }

                });
    }

    /**
     * Binds one page. The first response for an adapter decides between the normal and the
     * empty-state adapter, then the items are appended and paging continues or stops.
     */
    private void initBindData(SearchListBean searchListBean) {
        List<SearchListBean.ListBean> list = searchListBean.getList();
        // Exactly one child view is taken to mean the first response for this list. Swapping in
        // the normal adapter resets page to the first index, and the page++ below then moves it to
        // the second page.
        if (mSimpleListView.getChildCount() == 1 && list != null && list.size() > 0) {
            searchGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_NORMAL);
            mSimpleListView.setLoadMoreAdapter(searchGoodsAdapter);
            mSimpleListView.setManager();
        }
        // An empty or null first response gets an empty-state adapter instead.
        if (mSimpleListView.getChildCount() == 1 && (list == null || list.size() == 0)) {
            searchGoodsAdapter = new AllGoodsAdapter(LoadMoreAdapter.TYPE_EMPTY);
            mSimpleListView.setLoadMoreAdapter(searchGoodsAdapter);
            mSimpleListView.setManager();
        }
        // Fewer than five items is treated as the last page. For example, a page of 3 items shows
        // the no-more text and removes the listener, so no further requests go out until a sort
        // change or refresh installs a new listener.
        if (list == null || list.size() < 5) {
            // 没有更多数据了
            searchGoodsAdapter.setNoloadMoreText();
            mSimpleListView.setOnLoadMoreListener(null);
        }
        // addList ignores null or empty lists, so an empty page changes nothing here.
        searchGoodsAdapter.addList(list);
        // Advances even when the page was empty; in that case the listener was just removed, so no
        // request uses the new value.
        page++;
    }

    @Override
    protected void bindView() {
        mSimpleListView = (LoadMoreRecyclerView) findViewById(R.id.mSimpleListView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.mRefreshLayout);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_num = (TextView) findViewById(R.id.tv_num);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the latest request and every tracked countdown.
        DisposableUtil.dispose(mDisposable);
        for (ActivityCountDownTimer timer : mCountDownTimers) {
            timer.cancel();
        }
        mCountDownTimers.clear();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_pricelow_goods;
    }

    /**
     * Holder for one goods row. Its tv_price is the row's price text, separate from the fragment's
     * filter button of the same name.
     */
    private class AllGoodsHolder extends CommonRcViewHolder {
        private ImageView iv_pic;
        private TextView tv_price;
        private TextView tv_goods_name;
        private TextView tv_sales_num;
        private TextView tv_time;
        /**
         * Timer currently driving this row's tv_time, or null. It is kept so that a reused holder
         * can stop the timer of the item it showed before.
         */
        private ActivityCountDownTimer countDownTimer;

        public AllGoodsHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_sales_num = (TextView) itemView.findViewById(R.id.tv_sales_num);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    public class AllGoodsAdapter extends LoadMoreAdapter {

        private List<SearchListBean.ListBean> list = new ArrayList<>();

        /**
         * Besides setting the loading status, this resets the fragment's page to the first index.
         * Every place that installs a new adapter relies on this to restart paging.
         */
        public AllGoodsAdapter(int loadingStatus) {
            super(loadingStatus);
            page = Constant.SERVER_FIRST_INDEX;
            list = new ArrayList<>();
        }

        /**
         * Appends the items and refreshes the list. Null or empty input is ignored with no
         * refresh.
         */
        public void addList(List<SearchListBean.ListBean> listBeans) {
            if (listBeans != null && listBeans.size() > 0) {
                list.addAll(listBeans);
                this.notifyDataSetChanged();
            }
        }

        /**
         * Empties the items without notifying the list.
         */
        public void clearList() {
            list.clear();
        }

        @Override
        public int getCount() {
            return NullableUtil.listSize(list);
        }

        @Override
        public CommonRcViewHolder getViewHolder(ViewGroup parent, int viewType) {
            return new AllGoodsHolder(LayoutInflater.from(getActivity()).inflate(R.layout
                    .item_merchant_allgoods, parent, false));
        }

        /**
         * Fills one goods row: image, name, price and sales count, a tap that opens the detail
         * screen, and an optional activity countdown.
         */
        @Override
        public void loadData(CommonRcViewHolder holder, int position) {
            if (holder instanceof AllGoodsHolder) {
                // Positions outside the item list are left unbound.
                if (list != null && position < list.size()) {
                    AllGoodsHolder allGoodsHolder = (AllGoodsHolder) holder;
                    SearchListBean.ListBean listBean = list.get(position);
                    GlideHelper.loadImage(getActivity(), listBean.getImages_url(), allGoodsHolder.iv_pic);
                    allGoodsHolder.tv_goods_name.setText(listBean.getName());
                    // The regular price is shown first. It is overwritten below with the
                    // activity's minimum price when the activity still has time left.
                    allGoodsHolder.tv_price.setText("¥" + listBean.getShop_price());
                    allGoodsHolder.tv_sales_num.setText("销量" + listBean.getCount_sales() + "件");
                    // Opens the goods detail screen, passing the goods id as the "id" extra.
                    allGoodsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                            intent.putExtra("id", listBean.getId());
                            startActivity(intent);
                        }
                    });

                    // A reused holder may still run the previous item's timer. It is cancelled and
                    // untracked before binding, so two timers never write to the same tv_time.
                    if (allGoodsHolder.countDownTimer != null) {
                        allGoodsHolder.countDownTimer.cancel();
                        mCountDownTimers.remove(allGoodsHolder.countDownTimer);
                        allGoodsHolder.countDownTimer = null;
                    }
                    // An activity counts only while leftSecs is above zero.
                    if (listBean.getActivityInfo() != null && listBean.getActivityInfo().getLeftSecs() > 0) {
                        allGoodsHolder.tv_time.setVisibility(View.VISIBLE);
                        allGoodsHolder.tv_price.setText("¥" + listBean.getActivityInfo().getAct_min_price());
                        // Seconds are converted to milliseconds and the timer ticks every 1000 ms.
                        // For example, 90 seconds left gives a 90000 ms timer.
                        allGoodsHolder.countDownTimer = new ActivityCountDownTimer(listBean.getActivityInfo().getLeftSecs() * 1000, 1000, allGoodsHolder.tv_time);
                        allGoodsHolder.countDownTimer.start();
                        mCountDownTimers.add(allGoodsHolder.countDownTimer);
                    } else {
                        // With no running activity the countdown is hidden and the regular shop
                        // price stays.
                        allGoodsHolder.tv_time.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
