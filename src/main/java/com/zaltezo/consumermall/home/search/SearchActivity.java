/*
 * Lists search results either as goods or as shops, chosen by the "index" intent extra (0 or
 * missing means goods), with a sort bar and a filter drawer on the right edge. onViewCreated
 * builds the one matching cell, adds the matching filter view to nav_view, wires the sort buttons
 * and loads the first list sorted by "collectDesc". Every list request, whether from a sort button
 * or from the drawer's confirm callback, first disposes the previous one through mDisposable, so
 * only the newest response reaches the cell. priceOrder is the shared state that flips the price
 * or credit button between ascending and descending.
 */
package com.zaltezo.consumermall.home.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmemex.combineview.v1.LinearRecyclerAdapter;
import com.zaltezo.consumermall.Constant;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.goods.GoodsDetailActivity;
import com.zaltezo.consumermall.home.merchant.MerchantActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.IndexService;
import com.zaltezo.consumermall.model.remote.MerchantService;
import com.zaltezo.consumermall.model.remote.bean.BrandBean;
import com.zaltezo.consumermall.model.remote.bean.SearchListBean;
import com.zaltezo.consumermall.model.remote.bean.ShopListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.NetworkExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.view.FilterAreaWindow;
import com.zaltezo.consumermall.view.FilterWindow;
import com.zaltezo.consumerstore.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SearchActivity extends GenericActivity {

    private static final String TAG = "SearchActivity";
    private RecyclerView mRecyclerView;
    private TextView tv_people;
    private TextView tv_num;
    private TextView tv_price;
    private LinearLayout ll_search;
    private TextView tv_search;
    private TextView tv_back;
    /**
     * Only one of searchListCell and searchShopListCell is created, depending on the index extra;
     * the other stays null. setOnItemClickListener and the request callbacks rely on the matching
     * one existing.
     */
    private SearchListCell searchListCell;
    /**
     * Holds only the latest list request; each new list request disposes it first, while
     * mDisposables holds every request for onDestroy.
     */
    private Disposable mDisposable;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private DrawerLayout mDrawerLayout;
    private LinearLayout nav_view;
    private LinearLayout ll_filter;
    private TextView tv_filter;
    private SearchShopListCell searchShopListCell;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onViewCreated(Bundle savedInstanceState) {

        LinearRecyclerAdapter linearAdapter = new LinearRecyclerAdapter(this);
        // Locked closed so a swipe cannot open the filter drawer; tv_search opens it in code,
        // which this lock mode still allows.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

        // A missing index extra reads as 0, so goods mode is the default.
        if (getIntent().getIntExtra("index", 0) == 0){

            searchListCell = new SearchListCell();
            linearAdapter.addCell(searchListCell);
            // The goods filter window sits inside the drawer; its confirm callback runs the filter
            // request and leaves the sort-bar selection unchanged.
            FilterWindow filterPopupWindow = new FilterWindow(this);
            filterPopupWindow.setOnButtonClickListener(new FilterWindow.OnButtonClickListener() {
                @Override
                public void onSure(String sort, String brand_id, String cat_id, String name) {

                    // Closing the drawer and re-enabling ll_search undoes what tv_search did when
                    // it opened the drawer.
                    mDrawerLayout.closeDrawer(Gravity.END);
                    ll_search.setEnabled(true);
                    getGoodsList(sort, brand_id, cat_id, name);
                }
            });
            nav_view.addView(filterPopupWindow);
            // Started after the window is added to nav_view; the brand list arrives later and is
            // appended with addItem.
            initRecommend(filterPopupWindow);

            getGoodsList("collectDesc");

        } else {

            // In shop mode the third sort button is relabelled and sorts by credit through
            // sortCreditShop instead of by price.
            tv_price.setText("信用");
            searchShopListCell = new SearchShopListCell();
            linearAdapter.addCell(searchShopListCell);

            // Shop mode puts an area filter in the drawer instead; its confirm callback sends the
            // chosen province and city.
            FilterAreaWindow filterAreaWindow = new FilterAreaWindow(this);
            filterAreaWindow.setOnButtonClickListener(new FilterAreaWindow.OnButtonClickListener() {
                @Override
                public void onSure(String province_id, String city_id) {

                    Logger.d(TAG, "province_id:" + province_id + " city_id:" + city_id);
                    mDrawerLayout.closeDrawer(Gravity.END);
                    ll_search.setEnabled(true);
                    getShopList(province_id, city_id);
                }
            });
            nav_view.addView(filterAreaWindow);

            // Same default sort as goods mode, matching tv_people being marked selected at the end
            // of this method.
            getShopList("collectDesc");
        }

        linearAdapter.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(linearAdapter);
        // Must run after this mode's cell has been created above, since it picks the cell by
        // checking searchListCell for null.
        setOnItemClickListener();

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a cat_id or hotbrandname extra, this screen is closed with finish();
                // with either one, SearchHistoryActivity is opened on top of it.
                if (getIntent().getStringExtra("cat_id") == null && getIntent().getStringExtra("hotbrandname") == null){

                    finish();

                } else {

                    Intent intent = new Intent(SearchActivity.this, SearchHistoryActivity.class);
                    startActivity(intent);
                }
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ll_search stays disabled while the drawer is open and is enabled again only by a
                // filter window's confirm callback.
                ll_search.setEnabled(false);
                mDrawerLayout.openDrawer(Gravity.END);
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
                // Picking another sort resets the price/credit arrow to neutral. priceOrder is left as
                // it is.
                Drawable drawableRight = ContextCompat.getDrawable(SearchActivity.this, R.drawable.updown_black);
                tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

                // Re-reads the index extra to pick goods or shops, matching the cell chosen in
                // onViewCreated.
                if (getIntent().getIntExtra("index", 0) == 0){

                    getGoodsList("collectDesc");
                } else {

                    getShopList("collectDesc");
                }
            }
        });

        // Sales sort: requests "saleDesc" for goods or shops, with the same button and arrow reset
        // as tv_people.
        tv_num.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {

                tv_people.setSelected(false);
                tv_num.setSelected(true);
                tv_price.setSelected(false);
                Drawable drawableRight = ContextCompat.getDrawable(SearchActivity.this, R.drawable.updown_black);
                tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

                if (getIntent().getIntExtra("index", 0) == 0){

                    getGoodsList("saleDesc");
                } else {

                    getShopList("saleDesc");
                }
            }
        });

        // Unlike the other two buttons, this one does not reset the arrow here; sortPriceGoods or
        // sortCreditShop sets the arrow for the new direction and marks tv_price selected.
        tv_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_people.setSelected(false);
                tv_num.setSelected(false);

                // toggles the sort direction
                if (priceOrder == 0){

                    priceOrder = 1;
                } else {

                    priceOrder = 0;
                }

                // The toggle above runs before sorting, so the first tap uses priceOrder 0 (ascending).
                if (getIntent().getIntExtra("index", 0) == 0){

                    sortPriceGoods();
                } else {

                    sortCreditShop();
                }
            }
        });

        // Initial state of the sort bar, matching the "collectDesc" request already started above.
        tv_people.setSelected(true);
        tv_num.setSelected(false);
        tv_price.setSelected(false);
        Drawable drawableRight = ContextCompat.getDrawable(this, R.drawable.updown_black);
        tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
    }

    /**
     * Worked example: a price tap flips 1 to 0 and requests priceAsc; a tap on tv_people leaves it
     * at 0; the next price tap flips it to 1 and requests priceDesc.
     */
    private int priceOrder = 1;
    /**
     * Marks the credit button selected, shows the arrow drawable for the current priceOrder, and
     * reloads shops with "creditAsc" for 0 or "creditDesc" for 1. It only reads priceOrder; the
     * click handler flips it.
     */
    private void sortCreditShop() {

        tv_price.setSelected(true);

        if (priceOrder == 0){

            Drawable drawableRight = ContextCompat.getDrawable(SearchActivity.this, R.drawable.upblack_downred);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
            getShopList("creditAsc");
        } else {

            Drawable drawableRight = ContextCompat.getDrawable(SearchActivity.this, R.drawable.upred_downblack);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
            getShopList("creditDesc");
        }
    }

    /**
     * Goods counterpart of sortCreditShop: priceOrder 0 requests "priceAsc" with the
     * upblack_downred arrow, and any other value requests "priceDesc" with upred_downblack.
     */
    private void sortPriceGoods() {

        tv_price.setSelected(true);

        if (priceOrder == 0){

            Drawable drawableRight = ContextCompat.getDrawable(SearchActivity.this, R.drawable.upblack_downred);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
            getGoodsList("priceAsc");
        } else {

            Drawable drawableRight = ContextCompat.getDrawable(SearchActivity.this, R.drawable.upred_downblack);
            tv_price.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
            getGoodsList("priceDesc");
        }
    }

    /**
     * Loads the recommended brand list once and hands the result to the goods filter window
     * through addItem; a failure is ignored, leaving the window without those items.
     */
    private void initRecommend(final FilterWindow filterPopupWindow) {

        //筛选推荐列表
        Observable<BrandBean> observable_index = HttpHandler
                .create(GoodsService.class)
                .getBrandList("recommend");
        observable_index.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BrandBean>() {
                    @Override
                    public void onSuccess(BrandBean bean) {

                        filterPopupWindow.addItem(bean);
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept apart from the list requests, so starting a new list request
                        // leaves this one running; onDestroy disposes all started requests.
                        mDisposables.add(d);
                    }
                });
    }

    /**
     * Opens goods detail or the merchant page for the tapped row, passing the row's id under "id";
     * the branch depends on whether searchListCell was created.
     */
    private void setOnItemClickListener() {

        if (searchListCell != null){

            searchListCell.setOnItemClickListener(new SearchListCell.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("id", searchListCell.getItem(position).getId());
                    startActivity(intent);
                }
            });
        } else {

            searchShopListCell.setOnItemClickListener(new SearchShopListCell.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    Intent intent = new Intent(SearchActivity.this, MerchantActivity.class);
                    intent.putExtra("id", searchShopListCell.getItem(position).getId());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void bindView() {

        // Looks up every view the handlers use; onViewCreated dereferences these fields, so they
        // must be bound before it runs.
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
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

    /**
     * Request used by the goods filter drawer. The chosen sort goes in the third argument, and the
     * filter's brand, name and category go in their own slots. The goodsName and seller_cat_id
     * extras are not sent, while seller_id from the intent still is, and the page is always
     * Constant.SERVER_FIRST_INDEX.
     */
    public void getGoodsList(String category, String brand_id, String cat_id, String name) {

        Observable<SearchListBean> observable = HttpHandler.create(IndexService.class)
                .getGoodsList(LoginHelper.getToken(), brand_id, category, name, null, cat_id, null, Constant.SERVER_FIRST_INDEX, getIntent().getStringExtra("seller_id"), null, null);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<SearchListBean>() {
                    @Override
                    public void onSuccess(SearchListBean bean) {

                        searchListCell.updateSource(bean);
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        // Only network failures notify the cell; other failures leave the current
                        // list shown.
                        if (bean instanceof NetworkExceptionBean) {
                            searchListCell.notifyFailure();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposes the previous list request before replacing it, so a slower
                        // earlier response cannot overwrite this one's results.
                        DisposableUtil.dispose(mDisposable);
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    /**
     * 获取商品列表
     */
    public void getGoodsList(String orderBy) {

        // Each call shows the intent's goodsName in tv_filter and sends it with cat_id,
        // seller_cat_id and seller_id from the intent. orderBy goes in the seventh argument, where
        // the filter overload passes null.
        String name = getIntent().getStringExtra("goodsName");
        tv_filter.setText(name);
        String cat_id = getIntent().getStringExtra("cat_id");
        String seller_cat_id = getIntent().getStringExtra("seller_cat_id");

        Observable<SearchListBean> observable = HttpHandler.create(IndexService.class)
                .getGoodsList(LoginHelper.getToken(), null, null,null, name, cat_id, orderBy, Constant.SERVER_FIRST_INDEX, getIntent().getStringExtra("seller_id"), null, seller_cat_id);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<SearchListBean>() {
                    @Override
                    public void onSuccess(SearchListBean bean) {

                        searchListCell.updateSource(bean);
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        if (bean instanceof NetworkExceptionBean) {
                            searchListCell.notifyFailure();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableUtil.dispose(mDisposable);
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    /**
     * 获取商家列表
     */
    private void getShopList(String orderBy) {

        String name = getIntent().getStringExtra("goodsName");
        tv_filter.setText(name);

        // The two empty strings fill the slots the area overload uses for city_id and province_id,
        // so this request carries only the keyword and sort.
        Observable<ShopListBean> observable = HttpHandler.create(MerchantService.class)
                .getShopList(LoginHelper.getToken(), "", "", name, orderBy, "1");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ShopListBean>() {
                    @Override
                    public void onSuccess(ShopListBean bean) {

                        searchShopListCell.updateSource(bean);
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        if (bean instanceof NetworkExceptionBean) {
                            searchShopListCell.notifyFailure();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shop requests share mDisposable with goods requests, so any new list
                        // request cancels the one still pending.
                        DisposableUtil.dispose(mDisposable);
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    /**
     * 获取商家列表
     */
    private void getShopList(String province_id, String city_id) {

        // The area filter sends city_id and province_id with an empty keyword and sort, so the
        // goodsName extra and the chosen sort button are not applied to this request.
        Observable<ShopListBean> observable = HttpHandler.create(MerchantService.class)
                .getShopList(LoginHelper.getToken(), city_id, province_id, "", "", "1");
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<ShopListBean>() {
                    @Override
                    public void onSuccess(ShopListBean bean) {

                        searchShopListCell.updateSource(bean);
                    }

                    @Override
                    public void onFailure(ExceptionBean bean) {
                        if (bean instanceof NetworkExceptionBean) {
                            searchShopListCell.notifyFailure();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        DisposableUtil.dispose(mDisposable);
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing the composite cancels every request still in flight, including the
        // recommendation load, so no callback touches the cells after the activity is gone.
        super.onDestroy();
        DisposableUtil.dispose(mDisposable);
        mDisposables.dispose();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_search;
    }
}
