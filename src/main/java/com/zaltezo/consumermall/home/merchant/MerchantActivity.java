/*
 * Shows one shop, named by the "id" intent extra: a header filled from a shop-info request, a
 * ViewPager of three tabs, and buttons for chat, favorite, cart, messages, search and categories.
 * onViewCreated wires every click listener and starts the shop-info request, while the chat and
 * favorite requests run on taps. Every request subscribes on the io scheduler and delivers on the
 * main thread, so its callbacks touch views directly. Each subscription is recorded in mDisposable
 * and mDisposables for onDestroy. The seller id is read from the intent at each use and passed on
 * as "seller_id" to the search and category screens.
 */
package com.zaltezo.consumermall.home.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.home.HomeBottomNavigate;
import com.zaltezo.consumermall.home.mine.message.SystemMessageActivity;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.model.local.IMHelper;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.IMService;
import com.zaltezo.consumermall.model.remote.MerchantService;
import com.zaltezo.consumermall.model.remote.bean.IMBasicBean;
import com.zaltezo.consumermall.model.remote.bean.ShopInfoBean;
import com.zaltezo.consumermall.net.BaseBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.net.exception.ExceptionConstant;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.GlideHelper;
import com.zaltezo.consumermall.util.ToastUtil;
import com.zaltezo.consumerstore.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MerchantActivity extends GenericActivity {
    private static final String TAG = "MerchantActivity";
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private MerchantAdapter merchantAdapter;
    private TextView tv_goods_cart,tv_shopcart,tv_collect_num,tv_merchant_name,tv_year,tv_favorite,tv_im;
    private ImageView iv_message,iv_back,iv_merchant,iv_favorite,iv_rank;
    private LinearLayout ll_collect,ll_search,ll_favorite;
    /**
     * Holds only the latest subscription from any request below, because each onSubscribe
     * overwrites it; mDisposables keeps all of them.
     */
    private Disposable mDisposable;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Chat group info cached after the first successful chat request. While it is null, every tap
     * on tv_im sends a new request. Once it is set, taps open chat with no network call.
     */
    private IMBasicBean imBasicBean;
    private ShopInfoBean value;



    @Override
    protected void bindView() {
        ll_search=findViewById(R.id.ll_search);
        iv_merchant=findViewById(R.id.iv_merchant);
        tv_merchant_name=findViewById(R.id.tv_merchant_name);
        ll_collect=findViewById(R.id.ll_collect);
        mTabLayout=findViewById(R.id.mTabLayout);
        tv_goods_cart=findViewById(R.id.tv_goods_cart);
        tv_shopcart=findViewById(R.id.tv_shopcart);
        tv_im=findViewById(R.id.tv_im);
        mViewPager=findViewById(R.id.mViewPager);
        tv_collect_num=findViewById(R.id.tv_collect_num);
        iv_back=findViewById(R.id.iv_back);
        tv_year=findViewById(R.id.tv_year);
        tv_favorite=findViewById(R.id.tv_favorite);
        iv_message=findViewById(R.id.iv_message);
        tv_goods_cart=findViewById(R.id.tv_goods_cart);
        iv_message=findViewById(R.id.iv_message);
        tv_goods_cart=findViewById(R.id.tv_goods_cart);
        iv_favorite=findViewById(R.id.iv_favorite);
        ll_favorite=findViewById(R.id.ll_favorite);
        iv_rank=findViewById(R.id.iv_rank);

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The pager has three pages, so a limit of 3 keeps every tab's fragment alive once
        // created, and moving between tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        // The adapter attaches its fragments through this activity's support FragmentManager.
        // setupWithViewPager then makes one tab per page, labelled by getPageTitle.
        merchantAdapter=new MerchantAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(merchantAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        /*在线咨询
          未登录跳转到登录页面再次进入或者直接登录跳转到im跟商家聊天*/
        tv_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap, and any tap after a failed request, fetches the seller's chat
                // info with the current token. On success the info is cached and chat opens on its
                // im_group.
                if (imBasicBean==null){
                    HttpHandler.create(IMService.class)
                            .getIMBasicInfoBySeller(LoginHelper.getToken(),getIntent().getStringExtra("id")).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<IMBasicBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable=d;
                            mDisposables.add(d);
                        }

                        @Override
                        public void onSuccess(IMBasicBean value) {
                            // Cached so later taps take the else branch below and skip the
                            // request.
                            imBasicBean=value;
                            IMHelper.startChat(MerchantActivity.this,imBasicBean.getIm_group(),null);
                        }

                        @Override
                        public void onFailure(ExceptionBean exceptionBean) {
                            //未登录情况下需登录
                            if (exceptionBean.getCode() == ExceptionConstant.CODE_TOKEN_EXPIRATION) {
                                // Only code 10017 leads to login. Other failures show their message. The
                                // class name and seller id go with the intent so the login screen
                                // can bring the user back to this shop. finish() removes this
                                // instance from the stack.
                                Intent intent=new Intent(MerchantActivity.this, LoginActivity.class);
                                intent.putExtra("className",MerchantActivity.class.getName());
                                intent.putExtra("id",getIntent().getStringExtra("id"));
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other failure code shows the text that
                                // ExceptionConstant.statusCovert builds from the exception bean,
                                // and the user stays on this screen.
                                showToast(ExceptionConstant.statusCovert(MerchantActivity.this, exceptionBean));
                            }
                        }
                    });
                }else {
                    IMHelper.startChat(MerchantActivity.this,imBasicBean.getIm_group(),null);
                }

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //按照id获取信息
        HttpHandler.create(MerchantService.class).getShopInfo(LoginHelper.getToken(),getIntent().getStringExtra("id")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<ShopInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable=d;
                mDisposables.add(d);
            }

            @Override
            public void onSuccess(ShopInfoBean value) {
                 GlideHelper.loadImage(MerchantActivity.this,value.getLogo(),iv_merchant);
                 tv_merchant_name.setText(value.getName());
                 tv_collect_num.setText(value.getCollect_num());
                 // Appends the year character to the value, so a year of 3 shows as "3年".
                 tv_year.setText(value.getYear()+"年");
                GlideHelper.loadImage(MerchantActivity.this,value.getRank_icon(),iv_rank);
                // An is_collect of 0 selects the not-collected style: merchant_collect_h icon,
                // white background and red 收藏 text. Any other value selects the collected style:
                // merchant_collect_w icon, red background and white 已收藏 text. The favorite toggle
                // below sets the same two styles, so a change to one style must be repeated there.
                if (value.getIs_collect()==0){
                    iv_favorite.setImageResource(R.drawable.merchant_collect_h);
                    ll_favorite.setBackgroundColor(getResources().getColor(R.color.white));
                    tv_favorite.setText("收藏");
                    tv_favorite.setTextColor(getResources().getColor(R.color.red));
                }else {
                    iv_favorite.setImageResource(R.drawable.merchant_collect_w);
                    ll_favorite.setBackgroundColor(getResources().getColor(R.color.red));
                    tv_favorite.setText("已收藏");
                    tv_favorite.setTextColor(getResources().getColor(R.color.white));

                }
            }

            // A failed shop-info request is ignored. No message is shown, and the header views
            // keep their inflated state.
            @Override
            public void onFailure(ExceptionBean exceptionBean) {

            }
        });

        //收藏或者取消
        tv_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends the current user's id, the type "shops" and this shop's id to
                // getFavoriteOrCannel. The screen does not track the current state itself; the
                // reply code alone decides the button style.
                HttpHandler.create(GoodsService.class).getFavoriteOrCannel(LoginHelper.getToken(),LoginHelper.getLoginBean().getId(),"shops",getIntent().getStringExtra("id")).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new TaskObserver<BaseBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable=d;
                        mDisposables.add(d);
                    }

                    @Override
                    public void onSuccess(BaseBean value) {
                        // A toast appears only for CODE_SERVER_SUCCESS and for code 100. Any other
                        // reply code leaves the screen unchanged and shows nothing.
                        if (value.getCode()==ExceptionConstant.CODE_SERVER_SUCCESS||value.getCode()==100){
                            ToastUtil.showToast(MerchantActivity.this,value.getMessage());
                        }
                        //显示未收藏状态
                        if (value.getCode()==ExceptionConstant.CODE_SERVER_SUCCESS){
                            iv_favorite.setImageResource(R.drawable.merchant_collect_h);
                            ll_favorite.setBackgroundColor(getResources().getColor(R.color.white));
                            tv_favorite.setText("收藏");
                            tv_favorite.setTextColor(getResources().getColor(R.color.red));
                        }
                        //显示已收藏状态
                        if (value.getCode()==100){
                            iv_favorite.setImageResource(R.drawable.merchant_collect_w);
                            ll_favorite.setBackgroundColor(getResources().getColor(R.color.red));
                            tv_favorite.setText("已收藏");
                            tv_favorite.setTextColor(getResources().getColor(R.color.white));
                        }
                    }

                    // Errors from the toggle request are ignored, so the button keeps its previous
                    // style.
                    @Override
                    public void onFailure(ExceptionBean exceptionBean) {

                    }
                });
            }
        });
        tv_shopcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens HomeActivity on the INDEX_BUYS bottom tab. FLAG_ACTIVITY_REORDER_TO_FRONT
                // brings an existing HomeActivity in the task to the front instead of creating
                // another. finish then removes this shop screen, so Back does not return to it.
                Intent intent=new Intent(MerchantActivity.this,HomeActivity.class);
                intent.putExtra("index",HomeBottomNavigate.INDEX_BUYS);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        });
        iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MerchantActivity.this, SystemMessageActivity.class);
                startActivity(intent);
            }
        });
        //搜索全部商品
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MerchantSearchActivity passes this "seller_id" on unchanged to SearchActivity
                // together with the typed text.
                Intent intent=new Intent(MerchantActivity.this, MerchantSearchActivity.class);
                intent.putExtra("seller_id",getIntent().getStringExtra("id"));
                startActivity(intent);
            }
        });
        //商家商品分类
        tv_goods_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_goods_cart opens the shop's category tree. MerchantGoodsCategoryListActivity
                // reads the same "seller_id" key to request the categories.
                Intent intent=new Intent(MerchantActivity.this, MerchantGoodsCategoryListActivity.class);
                intent.putExtra("seller_id",getIntent().getStringExtra("id"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every observer in this class also adds its disposable to mDisposables, so every
        // request is disposed here.
        DisposableUtil.dispose(mDisposable);
        // After it is disposed, the composite also disposes anything added to it later, which
        // covers a request whose onSubscribe arrives after this point.
        mDisposables.dispose();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_merchant;
    }

    private class MerchantAdapter extends FragmentPagerAdapter{
        /**
         * Titles in page order. getCount returns this array's length, so a new tab needs both a
         * title here and a branch in getItem.
         */
        private String[] titleArray={"全部商品","特价商品","店铺优惠券"};
        public MerchantAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for the
            // position. Position 0 gets AllGoodsFragment, 1 gets PricelowGoodsFragment, and any
            // other position, here only 2, gets CouponFragment.
            if (position==0){
                return new AllGoodsFragment();
            }else if (position==1){
                return new PricelowGoodsFragment();
            }else {
                return new CouponFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager passes positions from 0 to getCount()-1, so the index always falls inside
            // titleArray.
            return titleArray[position];
        }

        @Override
        public int getCount() {
            return titleArray.length;
        }
    }
}
