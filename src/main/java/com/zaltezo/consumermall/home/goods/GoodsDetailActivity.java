/*
 * Shows one goods item whose id arrives as the intent extra "id". onViewCreated wires the toolbar
 * and bottom-bar buttons, then getData fetches the goods info and only then builds a three-page
 * pager of summary, detail and evaluation fragments. The summary fragment is the hub: the buy and
 * add-to-cart buttons both call its selectSku, and the listener the adapter gives it routes the
 * chosen SKU back to buyNow or addCartAction. The seller id travels as the tag of the store
 * button, which the store and customer-service handlers read. Every request registers its
 * subscription so onDestroy can dispose them together.
 */
package com.zaltezo.consumermall.home.goods;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.coreapi.ChatParamsBody;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.HomeBottomNavigate;
import com.zaltezo.consumermall.home.merchant.MerchantActivity;
import com.zaltezo.consumermall.home.mine.message.SystemMessageActivity;
import com.zaltezo.consumermall.home.order.ConfirmOrderActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.IMHelper;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.IMService;
import com.zaltezo.consumermall.model.remote.ShopCartService;
import com.zaltezo.consumermall.model.remote.bean.GoodsInfoBean;
import com.zaltezo.consumermall.model.remote.bean.IMBasicBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumermall.view.MoreMenuDialog;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 商品详情页
 */

public class GoodsDetailActivity extends GenericActivity {

    private static final String TAG = "GoodsDetailActivity";

    private ViewPager mViewPager;
    private TextView actionFavourite;
    private TabLayout mTabLayout;
    private TextView tv_addShopCart;
    private TextView action_buy;
    private ImageView toolbar_back;
    private TextView action_store;
    private ImageView action_purchases;
    private View actionCustomerService;
    private ImageView action_more;
    /**
     * Null until getData succeeds, so the buy and add-to-cart handlers check it before reaching
     * the summary fragment.
     */
    private GoodsDetailPagerAdapter mPagerAdapter;
    /**
     * Set by the first successful customer-service lookup, so later taps open the chat at once
     * without another request.
     */
    private IMBasicBean imBasicBean;
    /**
     * Holds only the most recent subscription from whichever request ran last; mDisposables keeps
     * all of them.
     */
    private Disposable mDisposable;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Listeners are set before getData runs. Until the goods info arrives, buy and add-to-cart
        // taps do nothing because mPagerAdapter is still null.
        setBuyClickListener();
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addShopCart();
        setOnServiceClickListener();

        action_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the seller id set when getData succeeds. Before that, or if the fetch
                // failed, a tap does nothing.
                if (action_store.getTag() != null) {
                    String sellerId = action_store.getTag().toString();
                    Intent intent = new Intent(GoodsDetailActivity.this, MerchantActivity.class);
                    intent.putExtra("id", sellerId);
                    startActivity(intent);
                }

            }
        });

        action_purchases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoodsDetailActivity.this, HomeActivity.class);
                intent.putExtra("index", HomeBottomNavigate.INDEX_BUYS);
                // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a
                // new one, and the index extra picks its bottom tab.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        action_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> menuStringList = new ArrayList<>();
                menuStringList.add("消息");
                menuStringList.add("首页");
                List<Integer> menuIconList = new ArrayList<>();
                menuIconList.add(R.drawable.ic_message);
                menuIconList.add(R.drawable.ic_home);
                MoreMenuDialog menuDialog = new MoreMenuDialog(GoodsDetailActivity.this, menuStringList, menuIconList);
                menuDialog.setOnMenuItemClickListener(new MoreMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onNext(int which, List<String> list) {
                        // which is the tapped row. 0 is the message entry; any other row is
                        // treated as home.
                        if (which == 0) {
                            Intent intent = new Intent(GoodsDetailActivity.this, SystemMessageActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(GoodsDetailActivity.this, HomeActivity.class);
                            intent.putExtra("index", HomeBottomNavigate.INDEX_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivity(intent);
                        }
                    }
                });
                menuDialog.showMenu(action_more);
            }
        });

        actionFavourite();

        // Called last so every listener exists before the pager and its fragments appear.
        getData();
    }

    /**
     * Only registers a listener. The cart request is made only when the summary fragment later
     * calls onShopcart on the OnSkuListener set in the adapter.
     */
    private void addShopCart() {
        tv_addShopCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPagerAdapter != null && mPagerAdapter.goodsSummaryFragment != null) {
                    mPagerAdapter.goodsSummaryFragment.selectSku();
                }
            }
        });
    }

    /**
     * Fetches the goods info for the intent's id with the stored token on the io scheduler and
     * handles the result on the main thread. Success is the only place the pager is built and the
     * seller id is stored.
     */
    private void getData() {
        HttpHandler.create(GoodsService.class)
                .getGoodsInfo(LoginHelper.getToken()
                        , getIntent().getStringExtra("id"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<GoodsInfoBean>() {
                    @Override
                    public void onSuccess(GoodsInfoBean goodsInfoBean) {
                        // Kept as the store button's tag for the store and customer-service
                        // handlers; the customer-service handler casts it to String.
                        action_store.setTag(goodsInfoBean.getSeller_id());
                        Logger.d(TAG, goodsInfoBean.toString());
                        // A new adapter on each success; it builds the three fragments with this
                        // goodsInfoBean in their arguments.
                        mPagerAdapter = new GoodsDetailPagerAdapter(getSupportFragmentManager(), goodsInfoBean);
                        // The adapter's getCount is this array's length, so the three titles fix
                        // the page count at 3 and must be set before setAdapter.
                        mPagerAdapter.setTitleArray(new String[]{"商品", "详情", "评价"});
                        mViewPager.setAdapter(mPagerAdapter);
                        // With three pages, a limit of 3 keeps all of them built, so the summary
                        // fragment the buy buttons reach stays alive while other tabs show.
                        mViewPager.setOffscreenPageLimit(3);
                        mTabLayout.setupWithViewPager(mViewPager);

                        // is_collect 0 clears the favourite state and 1 sets it; any other value
                        // leaves it unchanged.
                        if (goodsInfoBean.getIs_collect() == 0) {
                            actionFavourite.setSelected(false);
                        } else if (goodsInfoBean.getIs_collect() == 1) {
                            actionFavourite.setSelected(true);
                        }

                        // When the goods carries activity info the add-to-cart button is hidden,
                        // leaving only the buy path.
                        if(goodsInfoBean.getActivityInfo() != null){
                            tv_addShopCart.setVisibility(View.GONE);
                        }

                    }

                    // On failure nothing is shown and the pager stays without an adapter.
                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    private void actionFavourite() {
        actionFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until the request ends, by success or failure, so repeated taps can't
                // send overlapping toggles.
                actionFavourite.setEnabled(false);
                // One call both adds and removes the favourite; the reply code tells which
                // happened.
                HttpHandler.create(GoodsService.class)
                        .getFavoriteOrCannel(LoginHelper.getToken()
                                , LoginHelper.getLoginBean().getId()
                                , "goods"
                                , getIntent().getStringExtra("id"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TaskObserver<BaseBean>() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void onSuccess(BaseBean baseBean) {

                                actionFavourite.setEnabled(true);
                                // Code 100 marks the item as favourited and the server success
                                // code marks it as removed. The server message is shown in either
                                // case.
                                if (baseBean.getCode() == 100) {//收藏
                                    actionFavourite.setSelected(true);
                                }
                                if (baseBean.getCode() == ExceptionConstant.CODE_SERVER_SUCCESS) {//取消收藏
                                    actionFavourite.setSelected(false);
                                }
                                ToastUtil.showToast(GoodsDetailActivity.this, baseBean.getMessage());
                            }

                            @Override
                            public void onFailure(ExceptionBean exceptionBean) {
                                actionFavourite.setEnabled(true);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                                mDisposables.add(d);
                            }
                        });
            }
        });
    }

    /**
     * The buy button calls the same selectSku as add-to-cart. The difference comes only from which
     * OnSkuListener method, onBuy or onShopcart, the summary fragment calls.
     */
    private void setBuyClickListener() {
        action_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPagerAdapter != null && mPagerAdapter.goodsSummaryFragment != null) {
                    mPagerAdapter.goodsSummaryFragment.selectSku();
                }
            }
        });

    }

    private void setOnServiceClickListener() {
        actionCustomerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap fetches the seller's chat info, caches it and opens a chat
                // carrying this goods id. Later taps reuse the cached group and open the chat with
                // no goods parameters.
                if (imBasicBean == null) {
                    // Uses the seller id tag from getData; the cast yields null if the goods info
                    // has not arrived yet.
                    HttpHandler.create(IMService.class)
                            .getIMBasicInfoBySeller(LoginHelper.getToken(), (String) action_store.getTag())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new TaskObserver<IMBasicBean>() {
                                @Override
                                public void onSuccess(IMBasicBean imBasicBean) {
                                    // Cached before the chat opens, so a second tap skips this
                                    // request.
                                    GoodsDetailActivity.this.imBasicBean = imBasicBean;
                                    ChatParamsBody chatParamsBody = new ChatParamsBody();
                                    chatParamsBody.itemparams.appgoodsinfo_type = 1;
                                    chatParamsBody.itemparams.clientgoodsinfo_type = 1;
                                    chatParamsBody.itemparams.goods_id = getIntent().getStringExtra("id");
                                    IMHelper.startChat(GoodsDetailActivity.this, imBasicBean.getIm_group(), chatParamsBody);
                                }

                                @Override
                                public void onFailure(ExceptionBean exceptionBean) {
                                    // Code 10017 opens login with this class name and the goods
                                    // id, so login has what it needs to reopen this page. The page
                                    // then finishes itself. Any other failure shows its message.
                                    if (exceptionBean.getCode() == ExceptionConstant.CODE_TOKEN_EXPIRATION) {
                                        Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                                        intent.putExtra("className", GoodsDetailActivity.class.getName());
                                        intent.putExtra("id", getIntent().getStringExtra("id"));
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        showToast(ExceptionConstant.statusCovert(GoodsDetailActivity.this, exceptionBean));
                                    }

                                }

                                @Override
                                public void onSubscribe(Disposable d) {
                                    mDisposable = d;
                                    mDisposables.add(d);
                                }
                            });
                } else {
                    IMHelper.startChat(GoodsDetailActivity.this, imBasicBean.getIm_group(), null);
                }
            }
        });
    }

    /**
     * Looks up every view field. The handlers attached in onViewCreated use these fields, so this
     * must run before them.
     */
    @Override
    protected void bindView() {
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        actionFavourite = (TextView) findViewById(R.id.action_favourite);
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        action_buy = (TextView) findViewById(R.id.action_buy);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        tv_addShopCart = (TextView) findViewById(R.id.action_join_purchase);
        action_store = (TextView) findViewById(R.id.action_store);
        action_purchases = (ImageView) findViewById(R.id.action_purchases);
        actionCustomerService = findViewById(R.id.action_customer_service);
        action_more = (ImageView) findViewById(R.id.action_more);

    }


    /**
     * Serves three fixed fragment instances built from one goods info bean, and connects the
     * summary fragment's callbacks to this activity's pager and purchase methods.
     */
    private class GoodsDetailPagerAdapter extends FragmentPagerAdapter {

        /**
         * Null until setTitleArray is called; getCount and getPageTitle both read it.
         */
        private String[] titleArray;
        /**
         * Created at field initialisation so the constructor can set its arguments and listeners.
         * getItem returns these same instances rather than building new ones; instantiateItem puts
         * a restored summary fragment in this one's place.
         */
        private GoodsSummaryFragment goodsSummaryFragment = new GoodsSummaryFragment();
        private GoodsPresentationFragment goodsPresentationFragment;
        private GoodsEvaluateFragment goodsEvaluateFragment;

        public void setTitleArray(String[] titleArray) {
            this.titleArray = titleArray;
        }

        public GoodsDetailPagerAdapter(FragmentManager fm, GoodsInfoBean goodsInfoBean) {
            super(fm);
            Bundle goodsSummaryBundle = new Bundle();
            // The summary and detail fragments each get the whole bean under its simple class name
            // as the key.
            goodsSummaryBundle.putSerializable(GoodsInfoBean.class.getSimpleName(), goodsInfoBean);

            goodsSummaryFragment.setArguments(goodsSummaryBundle);
            goodsSummaryFragment.setOnEvaluationListener(new GoodsSummaryFragment.OnEvaluationListener() {
                @Override
                public void onCheckAll() {
                    // "Check all" in the summary jumps to page 2, the evaluation tab.
                    mViewPager.setCurrentItem(2);
                }
            });

            goodsPresentationFragment = new GoodsPresentationFragment();
            Bundle presentationBundle = new Bundle();
            presentationBundle.putSerializable(GoodsInfoBean.class.getSimpleName(), goodsInfoBean);
            goodsPresentationFragment.setArguments(presentationBundle);
            // Gets no arguments; it reads the goods id from the activity's intent.
            goodsEvaluateFragment = new GoodsEvaluateFragment();


            goodsSummaryFragment.setOnSkuListener(new GoodsSummaryFragment.OnSkuListener() {
                @Override
                public void onShopcart(String skuId, int currCount) {
                    // Both paths first ask the summary fragment whether the chosen delivery area
                    // is served. If not, a toast asks for a suitable area and no request is sent.
                    if (goodsSummaryFragment.checkIsSendLocal()) {
                        addCartAction(skuId, currCount);
                    } else {
                        ToastUtil.showToast(GoodsDetailActivity.this, "请选择合适的配送区域");
                    }
                }

                @Override
                public void onBuy(String skuId, int currCount, String addressId) {
                    if (goodsSummaryFragment.checkIsSendLocal()) {
                        buyNow(skuId, currCount, addressId);
                    } else {
                        ToastUtil.showToast(GoodsDetailActivity.this, "请选择合适的配送区域");
                    }
                }
            });

        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 return null. getCount keeps the pager from asking for them
            // while titleArray has three entries.
            if (position == 0) return goodsSummaryFragment;
            else if (position == 1) return goodsPresentationFragment;
            else if (position == 2) return goodsEvaluateFragment;

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns the fragment the FragmentManager already holds for
            // this position, and calls getItem only when there is none.
            Object fragment = super.instantiateItem(container, position);
            // On a rebuilt screen the pager hands back the summary fragment it restored, not the
            // one made here: that one gets these listeners and stands for it from now on.
            if (fragment instanceof GoodsSummaryFragment && fragment != goodsSummaryFragment) {
                ((GoodsSummaryFragment) fragment).setOnEvaluationListener(goodsSummaryFragment.mEvaluationListener);
                ((GoodsSummaryFragment) fragment).setOnSkuListener(goodsSummaryFragment.onSkuListener);
                goodsSummaryFragment = (GoodsSummaryFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // For example, the three titles set in getData give 3 pages.
            return titleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArray[position];
        }

    }

    /**
     * When the user is not logged in, this opens login and stops. Otherwise it adds the SKU
     * through the cart service with type "buyNow" and, on success, opens order confirmation with
     * the same address id and type.
     */
    private void buyNow(String skuId, int currCount, String addressId) {
        if (!LoginHelper.isLogin()) {
            startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
            return;
        }
        // currCount is sent as text, so a count of 2 becomes "2".
        HttpHandler.create(ShopCartService.class)
                .addCartAction(LoginHelper.getToken(), getIntent().getStringExtra("id"), skuId, currCount + "", "buyNow")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        //跳转订单确认页
                        Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderActivity.class);
                        // The address chosen in the summary fragment is passed on so the
                        // confirmation page starts with it.
                        intent.putExtra("address_id", addressId);
                        intent.putExtra("type", "buyNow");
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        ToastUtil.showToast(GoodsDetailActivity.this, exceptionBean.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });

    }


    /**
     * Unlike buyNow, this also refuses an account whose status is anything but "1". A null login
     * bean skips that check.
     */
    private void addCartAction(String skuId, int currCount) {
        if (!LoginHelper.isLogin()) {
            startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
            return;
        }
        if (LoginHelper.getLoginBean() != null) {
            if (!LoginHelper.getLoginBean().getStatus().equals("1")) {
                showToast("账户异常，无法购物");
                return;
            }
        }
        // An empty type string marks this as a plain cart add, unlike the "buyNow" type in buyNow.
        HttpHandler.create(ShopCartService.class)
                .addCartAction(LoginHelper.getToken(), getIntent().getStringExtra("id"), skuId, currCount + "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        ToastUtil.showToast(GoodsDetailActivity.this, baseBean.getMessage());
                        // Posts an empty event under the tag getShopcartList so any subscriber to
                        // that tag can reload the cart list.
                        EventBus.getDefault().post("", "getShopcartList");
                    }

                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {
                        ToastUtil.showToast(GoodsDetailActivity.this, exceptionBean.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        mDisposables.add(d);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request in this class also adds its subscription to mDisposables in
        // onSubscribe, so all of them are disposed here.
        DisposableUtil.dispose(mDisposable);
        mDisposables.dispose();
    }
}
