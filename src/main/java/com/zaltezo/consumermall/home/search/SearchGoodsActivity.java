/*
 * Shows a paged list of goods from the goods-list service, sorted by popularity, sales or price,
 * or narrowed by a filter drawer. Every sort tap or filter confirm starts a new run: page goes
 * back to the first index, the previous request is disposed, a fresh loading adapter is installed
 * and a new load-more listener is registered, and that listener then drives each page request.
 * Both getGoodsList overloads hand their results to initBindData, which picks the adapter on the
 * first page, stops paging on a short page and advances page. Beyond the drawer lock, nothing is
 * set up unless the intent's index extra is 0.
 */
package com.zaltezo.consumermall.home.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.goods.GoodsDetailActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.IndexService;
import com.zaltezo.consumermall.model.remote.bean.BrandBean;
import com.zaltezo.consumermall.model.remote.bean.SearchListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.view.FilterWindow;
import com.zaltezo.consumermall.view.loadmorerecyclerview.LoadMoreAdapter;
import com.zaltezo.consumermall.view.loadmorerecyclerview.LoadMoreRecyclerView;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchGoodsActivity extends GenericActivity {


    private LoadMoreRecyclerView mRecyclerView;
    private TextView tv_search;
    private LinearLayout ll_search;
    private TextView tv_people;
    private TextView tv_num;
    private TextView tv_price;
    private TextView tv_back;
    private DrawerLayout mDrawerLayout;
    private LinearLayout nav_view;
    private LinearLayout ll_filter;
    private TextView tv_filter;
    private SearchGoodsAdapter searchGoodsAdapter;
    /**
     * page is the next page to request; it starts at 1 and rises after every successful load.
     * priceOrder is the price sort direction read by sortPriceGoods: 0 sorts ascending, anything else
     * descending.
     */
    private int page = Constant.SERVER_FIRST_INDEX,priceOrder = 1;
    /**
     * Holds the most recent page request; each page request overwrites it. Every subscription is
     * also kept in mDisposables, which onDestroy disposes.
     */
    private Disposable mDisposable;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private static final String TAG = "SearchGoodsActivity";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_search_goods;
    }

    @Override
    protected void bindView() {
        mRecyclerView = findViewById(R.id.mRecyclerView);
        ll_search = findViewById(R.id.ll_search);
        tv_search = findViewById(R.id.tv_search);
        tv_people = findViewById(R.id.tv_people);
        tv_num = findViewById(R.id.tv_num);
        tv_price = findViewById(R.id.tv_price);
        tv_back = findViewById(com.xiaoneng.xnchatui.R.id.tv_back);
        mDrawerLayout = findViewById(R.id.mDrawerLayout);
        nav_view = findViewById(R.id.nav_view);
        ll_filter = findViewById(R.id.ll_filter);
        tv_filter = findViewById(R.id.tv_filter);

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Swipe gestures can't open the right-hand filter drawer; it opens only when tv_search
        // calls openDrawer, which a locked-closed mode still allows.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        // A missing index extra counts as 0, the only value for which the rest of this method does
        // anything.
        final int intExtra = getIntent().getIntExtra("index", 0);

        if (intExtra == 0) {
            // The filter window is built once, placed inside the drawer's nav_view, and filled
            // with recommended brands by initRecommend.
            final FilterWindow filterPopupWindow = new FilterWindow(this);
            filterPopupWindow.setOnButtonClickListener(new FilterWindow.OnButtonClickListener() {
                @Override
                public void onSure(final String min_price, final String max_price, final String cat_id, final String brand_id) {
                    mDrawerLayout.closeDrawer(Gravity.END);
                    // Re-enables the search bar that tv_search disabled when it opened the drawer.
                    ll_search.setEnabled(true);
                    page = Constant.SERVER_FIRST_INDEX;
                    // Disposing before the new adapter is installed keeps a page from the previous
                    // run from reaching initBindData, where it would be appended to the new
                    // adapter and advance page.
                    DisposableUtil.dispose(mDisposable);
                    searchGoodsAdapter = new SearchGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
                    mRecyclerView.setLoadMoreAdapter(searchGoodsAdapter);
                    mRecyclerView.setManager();
                    mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                        @Override
                        public void onloadMore() {
                            getGoodsList(min_price, max_price, cat_id, brand_id);
                        }
                    });

                }
            });
            nav_view.addView(filterPopupWindow);
            initRecommend(filterPopupWindow);

            ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the screen was opened with a category or a hot brand name, the search bar
                    // leads to the search history screen; otherwise it closes this screen.
                    String cat_id = getIntent().getStringExtra("cat_id");
                    String name = getIntent().getStringExtra("hotbrandname");
                    if (cat_id != null || name != null) {
                        Intent intent = new Intent(SearchGoodsActivity.this, SearchHistoryActivity.class);
                        startActivity(intent);
                    } else {
                        SearchGoodsActivity.this.finish();
                    }
                }
            });
            tv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search bar stays disabled while the drawer is open, until onSure enables
                    // it again.
                    ll_search.setEnabled(false);
                    mDrawerLayout.openDrawer(Gravity.END);
                }
            });

            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchGoodsActivity.this.finish();
                }
            });
            tv_people.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void onClick(View v) {
                    // Popularity sort selects this tab and resets the price icon to the neutral
                    // up-down drawable, because the directional price icons are set only by
                    // sortPriceGoods.
                    tv_people.setSelected(true);
                    tv_num.setSelected(false);
                    tv_price.setSelected(false);
                    Drawable drawable = ContextCompat.getDrawable(SearchGoodsActivity.this, R.drawable.updown_black);
                    tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                    // This repeats the outer index check and holds, since the listener is only
                    // installed when index is 0; the reset matches onSure, and pages then load
                    // with collectDesc.
                    if (getIntent().getIntExtra("index", 0) == 0) {
                        page = Constant.SERVER_FIRST_INDEX;
                        DisposableUtil.dispose(mDisposable);
                        searchGoodsAdapter = new SearchGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
                        mRecyclerView.setLoadMoreAdapter(searchGoodsAdapter);
                        mRecyclerView.setManager();
                        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                            @Override
                            public void onloadMore() {
                                getGoodsList("collectDesc");
                            }
                        });
                    }
                }
            });
            // Sales sort works like the popularity tab, with saleDesc as the sort key.
            tv_num.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                public void onClick(View v) {
                    tv_people.setSelected(false);
                    tv_num.setSelected(true);
                    tv_price.setSelected(false);
                    Drawable drawable = ContextCompat.getDrawable(SearchGoodsActivity.this, R.drawable.updown_black);
                    tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    if (getIntent().getIntExtra("index", 0) == 0) {
                        page = Constant.SERVER_FIRST_INDEX;
                        DisposableUtil.dispose(mDisposable);
                        searchGoodsAdapter = new SearchGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
                        mRecyclerView.setLoadMoreAdapter(searchGoodsAdapter);
                        mRecyclerView.setManager();
                        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                            @Override
                            public void onloadMore() {
                                getGoodsList("saleDesc");
                            }
                        });
                    }
                }
            });
            // Each tap flips the price direction. priceOrder starts at 1, so the first tap gives 0
            // (priceAsc), the second 1 (priceDesc). sortPriceGoods reads priceOrder on every page, so
            // all pages of one run share a direction.
            tv_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tv_price itself is not selected here; sortPriceGoods selects it when the
                    // first page of the run is requested.
                    tv_people.setSelected(false);
                    tv_num.setSelected(false);
                    if (priceOrder == 0) {
                        priceOrder = 1;
                    } else {
                        priceOrder = 0;
                    }
                    if (getIntent().getIntExtra("index", 0) == 0) {
                        page = Constant.SERVER_FIRST_INDEX;
                        DisposableUtil.dispose(mDisposable);
                        searchGoodsAdapter = new SearchGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
                        mRecyclerView.setLoadMoreAdapter(searchGoodsAdapter);
                        mRecyclerView.setManager();
                        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                            @Override
                            public void onloadMore() {
                                sortPriceGoods();
                            }
                        });
                    }
                }
            });

            // Initial state: popularity tab selected and a neutral price icon, the same state a
            // tap on the popularity tab sets.
            tv_people.setSelected(true);
            tv_num.setSelected(false);
            tv_price.setSelected(false);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.updown_black);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            // No request is made directly here; the first page, sorted collectDesc, is requested
            // through the load-more listener like every later page.
            searchGoodsAdapter = new SearchGoodsAdapter(LoadMoreAdapter.TYPE_LOADING);
            mRecyclerView.setLoadMoreAdapter(searchGoodsAdapter);
            mRecyclerView.setManager();
            mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                @Override
                public void onloadMore() {
                    getGoodsList("collectDesc");
                }
            });
        }
    }

    /**
     * Runs once per page of a price run. It selects the price tab and sets the icon for the
     * current priceOrder: 0 shows upblack_downred and requests priceAsc, and any other value shows
     * upred_downblack and requests priceDesc. Because the value is read on each page, the icon is
     * set again on every page.
     */
    private void sortPriceGoods() {
        tv_price.setSelected(true);
        if (priceOrder == 0) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.upblack_downred);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            getGoodsList("priceAsc");
        } else {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.upred_downblack);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            getGoodsList("priceDesc");
        }
    }

    /**
     * Fetches the recommended brand list and adds it to the filter window on the main thread; a
     * failure is ignored, leaving the window without those items. The subscription goes into
     * mDisposables only, so a page reset never cancels it.
     */
    private void initRecommend(final FilterWindow filterPopupWindow) {
        HttpHandler.create(GoodsService.class).getBrandList("recommend")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BrandBean>() {
                    @Override
                    public void onSuccess(BrandBean bean) {
                        filterPopupWindow.addItem(bean);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposables.add(disposable);
                    }
                });
    }

    /**
     * Reattaches the row click handler after each page, since initBindData may have replaced
     * searchGoodsAdapter and a new adapter starts without a listener. A tapped row opens
     * GoodsDetailActivity with the item's id as the id extra.
     */
    private void setOnItemClickListener() {
        if (searchGoodsAdapter != null) {

            searchGoodsAdapter.setOnItemClickListener(new SearchGoodsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(SearchListBean.ListBean data) {
                    Intent intent = new Intent(SearchGoodsActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("id", data.getId());
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Filter request: sends the token, then max_price before min_price, brand_id, cat_id, the
     * current page and the intent's seller_id, with the goods name, sort and other slots null. The
     * result goes to initBindData on the main thread; an error only shows a toast, and page stays
     * unchanged.
     */
    public void getGoodsList(String min_price, String max_price, String cat_id, String brand_id) {
        HttpHandler.create(IndexService.class).getGoodsList(LoginHelper.getToken(),max_price,min_price, brand_id, null, cat_id, null, page, getIntent().getStringExtra("seller_id"), null,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<SearchListBean>() {
                    @Override
                    public void onSuccess(SearchListBean searchListBean) {
                        initBindData(searchListBean);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        showToast(exceptionBean.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Recording the latest subscription lets a reset dispose the page still in
                        // flight; adding it to mDisposables covers onDestroy.
                        mDisposable = disposable;
                        mDisposables.add(disposable);
                    }
                });
    }

    /**
     * Applies one page of results. The adapter type is chosen only while the recycler holds
     * exactly one child view: with data it becomes TYPE_NORMAL, and with a null or empty list it
     * becomes TYPE_EMPTY. In every other case items are appended to the current adapter.
     */
    private void initBindData(SearchListBean searchListBean) {

        List<SearchListBean.ListBean> data = searchListBean.getList();

        if (mRecyclerView.getChildCount() == 1 && data != null && data.size() > 0) {
            searchGoodsAdapter = new SearchGoodsAdapter(LoadMoreAdapter.TYPE_NORMAL);
            mRecyclerView.setLoadMoreAdapter(searchGoodsAdapter);
            mRecyclerView.setManager();
        }

        if (mRecyclerView.getChildCount() == 1 && (data == null || data.size() == 0)) {
            searchGoodsAdapter = new SearchGoodsAdapter(LoadMoreAdapter.TYPE_EMPTY);
            mRecyclerView.setLoadMoreAdapter(searchGoodsAdapter);
            mRecyclerView.setManager();
        }
        // A page with fewer than 5 items, or a null list, ends the run: the no-more text is shown
        // and the load-more listener is removed. For example, pages of 5, 5 and 3 items load three
        // pages and stop, while a page of exactly 5 keeps paging, so the next page may come back
        // empty.
        if (data == null || data.size() < 5) {
            searchGoodsAdapter.setNoloadMoreText();
            mRecyclerView.setOnLoadMoreListener(null);

        }
        setOnItemClickListener();
        // addList ignores null, yet page still advances, so page counts the successful responses
        // in this run; a first index of 1 becomes 2 after the first page.
        searchGoodsAdapter.addList(data);
        page++;
    }

    /**
     * Sorted request: reads the goods name, cat_id, seller_cat_id and brand_id from the intent on
     * every page and sends them with the sort key and the current page, with both price bounds
     * null. The goods name is also shown in tv_filter on every call.
     */
    public void getGoodsList(String sort) {

        String goodsName = getIntent().getStringExtra("goodsName");
        tv_filter.setText(goodsName);
        String cat_id = getIntent().getStringExtra("cat_id");
        String seller_cat_id = getIntent().getStringExtra("seller_cat_id");
        String brand_id = getIntent().getStringExtra("brand_id");
        HttpHandler.create(IndexService.class).getGoodsList(LoginHelper.getToken(),null,null, brand_id, goodsName, cat_id, sort, page, getIntent().getStringExtra("seller_id"), null, seller_cat_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<SearchListBean>() {
                    @Override
                    public void onSuccess(SearchListBean searchListBean) {
                        initBindData(searchListBean);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        showToast(exceptionBean.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                        mDisposables.add(disposable);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDisposable is also held in mDisposables, so the composite dispose covers it as well;
        // once disposed, the composite also disposes anything added to it later.
        DisposableUtil.dispose(mDisposable);
        mDisposables.dispose();
    }
}
