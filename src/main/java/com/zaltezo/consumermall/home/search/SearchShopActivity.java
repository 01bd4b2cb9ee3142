/*
 * Shows a paged list of shops from MerchantService, sorted by popularity, sales or credit, or
 * filtered by a province and city picked in a right-hand drawer. All of this is wired up in
 * onViewCreated, and only when the intent extra "index" is 1. Each sort tab and each filter
 * confirmation disposes the latest request, resets page, installs a fresh loading-mode
 * SearchShopAdapter and registers a load-more listener that calls one of the getShopList
 * overloads. Every reply goes through initBindData, which swaps in a normal or empty adapter on
 * the first page, stops load-more on a short page, appends the rows and advances page. The page
 * counter, creditOrder and the searchShopAdapter field are shared by all of these paths.
 */
package com.zaltezo.consumermall.home.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.merchant.MerchantActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.MerchantService;
import com.zaltezo.consumermall.model.remote.bean.ShopListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.view.FilterAreaWindow;
import com.zaltezo.consumermall.view.loadmorerecyclerview.LoadMoreAdapter;
import com.zaltezo.consumermall.view.loadmorerecyclerview.LoadMoreRecyclerView;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SearchShopActivity extends GenericActivity {
    private static final String TAG = "SearchActivity";
    private LoadMoreRecyclerView mRecyclerView;
    private SearchShopAdapter searchShopAdapter;
    private LinearLayout ll_search;
    private TextView tv_search;
    private TextView tv_back;
    private TextView tv_people;
    private TextView tv_num;
    private TextView tv_price;
    private DrawerLayout mDrawerLayout;
    private LinearLayout nav_view;
    private LinearLayout ll_filter;
    private TextView tv_filter;
    /**
     * Next page to request. It is reset to the first index on every new sort or filter and
     * incremented by initBindData after each successful reply.
     */
    private int page = Constant.SERVER_FIRST_INDEX;
    /**
     * Credit sort direction: 0 means ascending, anything else descending. It starts at 1, so the
     * first tap on tv_price flips it to 0 and loads creditAsc.
     */
    private int creditOrder = 1;
    /**
     * Only the most recent request is kept here. Disposing it before a reset stops a reply for the
     * old sort from being appended to the new adapter.
     */
    private Disposable mDisposable;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_search_shop;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The extra defaults to 0. Only the value 1 builds the list, drawer filter and tab
        // listeners; any other value leaves the screen without an adapter or listeners.
        int mIndex = getIntent().getIntExtra("index", 0);
        if (mIndex == 1) {
            tv_price.setText("信用");
            //声明侧滑菜单不可用
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
            FilterAreaWindow filterAreaWindow = new FilterAreaWindow(this);
            filterAreaWindow.setOnButtonClickListener(new FilterAreaWindow.OnButtonClickListener() {
                @Override
                public void onSure(String province_id, String city_id) {
                    Logger.d(TAG, "province_id:" + province_id + " city_id:" + city_id);
                    mDrawerLayout.closeDrawer(GravityCompat.END);
                    ll_search.setEnabled(true);
                    DisposableUtil.dispose(mDisposable);
                    page = Constant.SERVER_FIRST_INDEX;
                    searchShopAdapter = new SearchShopAdapter(LoadMoreAdapter.TYPE_LOADING);
                    mRecyclerView.setLoadMoreAdapter(searchShopAdapter);
                    mRecyclerView.setManager();
                    mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                        @Override
                        public void onloadMore() {
                            // The chosen province_id and city_id are captured here and reused for
                            // every later page, until another tab or filter replaces this
                            // listener.
                            getShopList(province_id, city_id);
                        }
                    });
                }
            });
            nav_view.addView(filterAreaWindow);

            // The first list uses collectDesc, which matches tv_people being preselected at the
            // end of this method.
            searchShopAdapter = new SearchShopAdapter(LoadMoreAdapter.TYPE_LOADING);
            mRecyclerView.setLoadMoreAdapter(searchShopAdapter);
            mRecyclerView.setManager();
            mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                @Override
                public void onloadMore() {
                    getShopList("collectDesc");
                }
            });
            ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((getIntent().getStringExtra("cat_id") == null) && (getIntent().getStringExtra("hotbrandname") == null)) {
                        //从搜索进入商家列表，直接回退
                        finish();
                    } else {
                        //除搜索外进入商家列表，点击更多进入搜索历史界面
                        Intent intent = new Intent(SearchShopActivity.this, SearchHistoryActivity.class);
                        startActivity(intent);
                    }
                }
            });
            // Opening the filter drawer disables ll_search. Only onSure re-enables it.
            tv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_search.setEnabled(false);
                    //侧滑菜单从右方自动弹出
                    mDrawerLayout.openDrawer(GravityCompat.END);
                }
            });
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            tv_people.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    tv_people.setSelected(true);
                    tv_num.setSelected(false);
                    tv_price.setSelected(false);
                    // Leaving the credit tab restores the neutral arrow on tv_price.
                    // sortCreditShop swaps in a direction arrow only when credit is the active
                    // sort.
                    Drawable drawable = ContextCompat.getDrawable(SearchShopActivity.this, R.drawable.updown_black);
                    tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    if (getIntent().getIntExtra("index", 0) != 0) {
                        DisposableUtil.dispose(mDisposable);
                        page = Constant.SERVER_FIRST_INDEX;
                        searchShopAdapter = new SearchShopAdapter(LoadMoreAdapter.TYPE_LOADING);
                        mRecyclerView.setLoadMoreAdapter(searchShopAdapter);
                        mRecyclerView.setManager();
                        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                            @Override
                            public void onloadMore() {
                                getShopList("collectDesc");
                            }
                        });
                    }
                }
            });
            tv_num.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onClick(View v) {
                    tv_people.setSelected(false);
                    tv_num.setSelected(true);
                    tv_price.setSelected(false);
                    Drawable drawable = ContextCompat.getDrawable(SearchShopActivity.this, R.drawable.updown_black);
                    tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    if (getIntent().getIntExtra("index", 0) != 0) {
                        DisposableUtil.dispose(mDisposable);
                        page = Constant.SERVER_FIRST_INDEX;
                        searchShopAdapter = new SearchShopAdapter(LoadMoreAdapter.TYPE_LOADING);
                        mRecyclerView.setLoadMoreAdapter(searchShopAdapter);
                        mRecyclerView.setManager();
                        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                            @Override
                            public void onloadMore() {
                                getShopList("saleDesc");
                            }
                        });
                    }
                }
            });
            // Each tap flips creditOrder before restarting. For example, from 1 the first tap
            // gives 0, so creditAsc loads with the upblack_downred arrow; the next tap gives 1, so
            // creditDesc loads with upred_downblack. tv_price is marked selected inside
            // sortCreditShop, once a page is requested.
            tv_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_people.setSelected(false);
                    tv_num.setSelected(false);
                    if (creditOrder == 0) {
                        creditOrder = 1;
                    } else {
                        creditOrder = 0;
                    }
                    if (getIntent().getIntExtra("index", 0) != 0) {
                        DisposableUtil.dispose(mDisposable);
                        page = Constant.SERVER_FIRST_INDEX;
                        searchShopAdapter = new SearchShopAdapter(LoadMoreAdapter.TYPE_LOADING);
                        mRecyclerView.setLoadMoreAdapter(searchShopAdapter);
                        mRecyclerView.setManager();
                        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
                            @Override
                            public void onloadMore() {
                                sortCreditShop();
                            }
                        });
                    }
                }
            });
            // Starting state: the popularity tab is selected and the credit tab shows the neutral
            // arrow, matching the collectDesc listener set above.
            tv_people.setSelected(true);
            tv_num.setSelected(false);
            tv_price.setSelected(false);
            Drawable drawable = ContextCompat.getDrawable(SearchShopActivity.this, R.drawable.updown_black);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * Called for every page, so each page uses the current creditOrder: 0 gives creditAsc with the
     * up-black/down-red arrow, else creditDesc.
     */
    private void sortCreditShop() {
        tv_price.setSelected(true);
        if (creditOrder == 0) {
            Drawable drawable = ContextCompat.getDrawable(SearchShopActivity.this, R.drawable.upblack_downred);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            getShopList("creditAsc");
        } else {
            Drawable drawable = ContextCompat.getDrawable(SearchShopActivity.this, R.drawable.upred_downblack);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            getShopList("creditDesc");
        }
    }

    /**
     * Attaches the click listener to whichever adapter is current. It runs after every reply
     * because initBindData may have just replaced the adapter.
     */
    private void setOnItemClickListener() {
        if (searchShopAdapter != null) {
            searchShopAdapter.setOnItemClickListener(new SearchShopAdapter.OnShopItemClickListener() {
                @Override
                public void onItemClick(ShopListBean.ListBean itemData) {
                    //进入商家首页
                    Intent intent = new Intent(SearchShopActivity.this, MerchantActivity.class);
                    // The merchant screen receives the shop's id under the key "id".
                    intent.putExtra("id", itemData.getId());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void bindView() {
        mRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.mRecyclerView);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_back = (TextView) findViewById(com.xiaoneng.xnchatui.R.id.tv_back);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.mDrawerLayout);
        nav_view = (LinearLayout) findViewById(R.id.nav_view);
        ll_filter = (LinearLayout) findViewById(R.id.ll_filter);
        tv_filter = (TextView) findViewById(R.id.tv_filter);
    }

    /***
     * orderType creditAsc:信用升序 creditDesc:信用降序 saleDesc:销量 collectDesc:人气
     * ***/
    private void getShopList(String orderType) {
        // goodsName comes from the intent and may be null. The same value is shown in tv_filter
        // and sent as the search keyword.
        String goodsName = getIntent().getStringExtra("goodsName");
        tv_filter.setText(goodsName);
        // Arguments are token, city, province, keyword, order type and page. Here city and
        // province are sent as empty strings, and page is sent as its decimal string.
        HttpHandler.create(MerchantService.class)
                .getShopList(LoginHelper.getToken(), "", "", goodsName, orderType, page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ShopListBean>() {
                    @Override
                    public void onSuccess(ShopListBean listBean) {
                        initBindData(listBean);
                    }

                    @Override
                    public void onFailure(ExceptionBean exception) {
                        showToast(exception.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // mDisposable keeps only the latest; mDisposables keeps all for onDestroy.
                        mDisposable = d;
                        // The composite collects every subscription so that onDestroy can dispose
                        // all of them, not just the latest.
                        mDisposables.add(d);
                    }
                });
    }

    private void getShopList(String provinceId,String cityId) {
        // In this overload the city id goes before the province id, and both keyword and order
        // type are sent as empty strings.
        HttpHandler.create(MerchantService.class)
                .getShopList(LoginHelper.getToken(), cityId, provinceId, "", "", page + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ShopListBean>() {
                    @Override
                    public void onSuccess(ShopListBean listBean) {
                        initBindData(listBean);
                    }

                    @Override
                    public void onFailure(ExceptionBean exception) {
                        showToast(exception.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    /**
     * A child count of 1 is taken to mean only the loading row is on screen, which marks the first
     * page. For a first reply of 3 shops: a normal adapter replaces the loading one, 3 < 5 shows
     * the no-more text and drops the listener, the 3 rows are appended, and page moves one past
     * the first index.
     */
    private void initBindData(ShopListBean listBean) {
        List<ShopListBean.ListBean> list = listBean.getList();
        if (mRecyclerView.getChildCount() == 1 && list != null && list.size() > 0) {
            searchShopAdapter = new SearchShopAdapter(LoadMoreAdapter.TYPE_NORMAL);
            mRecyclerView.setLoadMoreAdapter(searchShopAdapter);
            mRecyclerView.setManager();
        }
        //如果没有数据需替代
        if (mRecyclerView.getChildCount() == 1 && (list == null || list.size() == 0)) {
            searchShopAdapter = new SearchShopAdapter(LoadMoreAdapter.TYPE_EMPTY);
            mRecyclerView.setLoadMoreAdapter(searchShopAdapter);
            mRecyclerView.setManager();
        }
        // Treats 5 as the server page size. A full page of exactly 5 keeps load-more on, so the
        // next request may come back empty and end paging there.
        if (list == null || list.size() < 5) {//少于定义pagesize 说明没有更多
            searchShopAdapter.setNoloadMoreText();
            mRecyclerView.setOnLoadMoreListener(null);
        }
        setOnItemClickListener();
        searchShopAdapter.addList(list);
        // page advances after every successful reply, including short or empty ones.
        page++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The latest disposable is also inside the composite. Disposing both covers the latest
        // request and every earlier one.
        DisposableUtil.dispose(mDisposable);
        mDisposables.dispose();
    }
}
