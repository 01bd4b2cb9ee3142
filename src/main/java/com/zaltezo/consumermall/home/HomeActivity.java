/*
 * Hosts five tab fragments in a view pager that is kept in step with a bottom navigation bar. A
 * tab changes on a bar click, on an "index" extra in a new intent, or on event-bus posts tagged
 * "ShopCart" and "getCategoryId". The cart and mine tabs open the login screen instead when the
 * user is not logged in. On creation the activity registers for event-bus posts and push messages.
 * It then loads the region list, from local storage or else from the network, and on Android 6.0+
 * asks for permissions before starting location. The first location fix is reverse-geocoded, and
 * the city of the first POI is matched against the region tree so the matching region can be
 * stored. onDestroy releases every listener, client and subscription that was started.
 */
package com.zaltezo.consumermall.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zaltezo.consumermall.MyApp;
import com.zaltezo.consumermall.base.activity.GenericActivity;
import com.zaltezo.consumermall.home.category.CategoryFragment;
import com.zaltezo.consumermall.home.discover.DiscoverFragment;
import com.zaltezo.consumermall.home.index.IndexFragment;
import com.zaltezo.consumermall.home.mine.MineFragment;
import com.zaltezo.consumermall.home.passport.LoginActivity;
import com.zaltezo.consumermall.home.shopcart.ShopCartFragment;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.model.remote.GoodsService;
import com.zaltezo.consumermall.model.remote.bean.RegionListBean;
import com.zaltezo.consumermall.net.HttpHandler;
import com.zaltezo.consumermall.net.TaskObserver;
import com.zaltezo.consumermall.net.exception.ExceptionBean;
import com.zaltezo.consumermall.util.DisposableUtil;
import com.zaltezo.consumermall.util.ExampleUtil;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.consumermall.util.NetUtil;
import com.zaltezo.consumermall.view.UnScrollViewPager;
import com.zaltezo.consumerstore.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 功能：描述，主页面
 */
public class HomeActivity extends GenericActivity {

    /**
     * Log tag used when the reverse-geocoded address is printed.
     */
    private static final String TAG = "HomeActivity";

    private UnScrollViewPager viewPager;            // ViewPager
    private HomeBottomNavigate bottomNavigate;      //底部的导航栏
    private HomePagerAdapter mPagerAdapter;     //适配器对象

    /**
     * All five are created in the HomePagerAdapter constructor and may later be replaced by
     * restored instances in instantiateItem, so other methods always reach the attached fragment.
     */
    private IndexFragment indexFragment;
    private CategoryFragment categoryFragment;
    private DiscoverFragment discoverFragment;
    private MineFragment mineFragment;
    private ShopCartFragment shopCartFragment;

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long mExitTime;// 返回键
    /**
     * Subscription to the region-list request, set in onSubscribe and disposed in onDestroy.
     */
    private Disposable mDisposable;

    /**
     * 方法用来重新的获取intent的值
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A value of -1 means the intent carried no index. Any other value is used as both a bar
        // index and a pager page, so it must be one of the HomeBottomNavigate.INDEX_ constants.
        if (intent.getIntExtra("index", -1) != -1) {
            final int currentIndex = intent.getIntExtra("index", -1);
            bottomNavigate.update(currentIndex);
            viewPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * 功能：跳转到购物车页面
     *
     * @param mode
     */
    @Subscriber(tag = "ShopCart")
    private void jumpShopCart(String mode) {
        // Moves both the bar highlight and the pager to the cart, so the two stay in step. Unlike
        // a bar click, this path does not check the login state.
        bottomNavigate.update(HomeBottomNavigate.INDEX_BUYS);
        viewPager.setCurrentItem(HomeBottomNavigate.INDEX_BUYS);
    }

    /**
     * 功能：跳转到分类页面，并展示出来当前的相应的数据
     *
     * @param categoryId
     */
    @Subscriber(tag = "getCategoryId")
    private void getCategoryId(String categoryId) {
        // The pager and bar move to the category tab first, and then the category fragment is told
        // which primary category to select.
        viewPager.setCurrentItem(HomeBottomNavigate.INDEX_CATEGORY);
        bottomNavigate.update(HomeBottomNavigate.INDEX_CATEGORY);
        // categoryFragment is whichever instance instantiateItem last recorded, so a fragment
        // restored by the FragmentManager still receives the id.
        categoryFragment.setPrimarySelectedPosition(categoryId);

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // bindView must already have assigned viewPager and bottomNavigate, because everything
        // below uses them.
        MyApp.addActivity(HomeActivity.this);

        // 注册EventBus
        EventBus.getDefault().register(this);
        // 初始化极光推送
        JPushInterface.init(getApplicationContext());

        // The receiver is registered here and unregistered in onDestroy.
        registerMessageReceiver();
        // The adapter constructor creates all five fragments and fills the fields that getItem
        // returns.
        mPagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
        // Starts on the home page, matching the bar's initial selectedIndex of INDEX_HOME.
        viewPager.setCurrentItem(HomeBottomNavigate.INDEX_HOME);
        // There are only five pages, so a limit of 5 puts every page in range of any current page.
        // Once created, no page is torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        bottomNavigate.setOnNavigateItemClickListener(new HomeBottomNavigate.OnNavigateItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A click on the tab that is already selected does nothing.
                if (!bottomNavigate.isSelected(position)) {
                    // The cart and mine tabs need a login. Without one, the login screen opens and
                    // the current tab, highlight and page stay as they were.
                    if ((position == HomeBottomNavigate.INDEX_BUYS || position == HomeBottomNavigate.INDEX_MINE)) {
                        if (!LoginHelper.isLogin()) {
                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            return;
                        }
                    }
                    viewPager.setCurrentItem(position);
                    bottomNavigate.update(position);
                }
            }
        });
        // 加载城市数据并开始定位
        saveCityData();
    }

    /**
     * 初始化定位与逆地理编码
     */
    private void initGeoCoder() {
        // The geocoder is created before the client starts, so mSearch is non-null when
        // MyLocationListener receives the first fix.
        mSearch = GeoCoder.newInstance();
        mLocationClient = new LocationClient(this);
        // 设置定位监听
        mLocationClient.registerLocationListener(myListener);
        //调用设置定位参数的方法
        setLocationOption();
        // 开始进行定位活动
        mLocationClient.start();
    }


    @Override
    protected void onCreateViewBefore(Bundle savedInstanceState) {
        super.onCreateViewBefore(savedInstanceState);
        // Stores this activity under the key "main" before its view is created.
        getActivityManagerHandler().put("main", this);

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_home;
    }


    @Override
    protected void onCreateViewCompleted() {

    }

    /**
     * 功能：首页各个Fragment的适配器
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {

        /**
         * Creating the adapter assigns all five fragment fields of the outer activity.
         */
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
            categoryFragment = new CategoryFragment();
            indexFragment = new IndexFragment();
            discoverFragment = new DiscoverFragment();
            mineFragment = new MineFragment();
            shopCartFragment = new ShopCartFragment();

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored by the FragmentManager replaces the field set in the constructor.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Each fragment class appears once, so its type alone identifies which field to
            // overwrite.
            if (fragment instanceof IndexFragment) {
                indexFragment = (IndexFragment) fragment;
            } else if (fragment instanceof CategoryFragment) {
                categoryFragment = (CategoryFragment) fragment;
            } else if (fragment instanceof DiscoverFragment) {
                discoverFragment = (DiscoverFragment) fragment;
            } else if (fragment instanceof ShopCartFragment) {
                shopCartFragment = (ShopCartFragment) fragment;
            } else if (fragment instanceof MineFragment) {
                mineFragment = (MineFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position outside the five INDEX_ cases returns null. getCount is 5, so the pager
            // only asks for positions 0 to 4.
            Fragment fragment = null;
            switch (position) {
                case HomeBottomNavigate.INDEX_HOME:
                    fragment = indexFragment;
                    break;
                case HomeBottomNavigate.INDEX_CATEGORY:
                    fragment = categoryFragment;
                    break;
                case HomeBottomNavigate.INDEX_PURCHASES:
                    fragment = discoverFragment;
                    break;
                case HomeBottomNavigate.INDEX_BUYS:
                    fragment = shopCartFragment;
                    break;
                case HomeBottomNavigate.INDEX_MINE:
                    fragment = mineFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // One page for each HomeBottomNavigate.INDEX_ constant, 0 to 4.
            return 5;
        }

    }

    /**
     * 功能：onBackPressed() 方法的重写，两次返回才退出
     */
    @Override
    public void onBackPressed() {
        // Example: mExitTime is 0 and the user presses back, so a toast shows and mExitTime
        // becomes the current time t. A second press at t+1500 gives a gap of 1500, which is not
        // above 2000, so super finishes the activity. A second press at t+2500 shows the toast
        // again and resets the timer.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            showToast(R.string.msg_app_exit);
            mExitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void bindView() {
        // Runs before onViewCreated, which relies on these two fields.
        viewPager = (UnScrollViewPager) findViewById(R.id.viewPager);
        bottomNavigate = (HomeBottomNavigate) findViewById(R.id.bottomNavigate);
    }

    // 极光推送的内容--------------开始

    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    /**
     * Only broadcasts with this action are handled by MessageReceiver. The KEY_ constants name the
     * extras it reads.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static boolean isForeground = false;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Gives this receiver high priority among receivers of ordered broadcasts for the action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Logger.d(HomeActivity.class.getSimpleName(), intent.getAction());
                // The message line is always added. The extras line is added only when
                // ExampleUtil.isEmpty reports extras as non-empty. For example, message "hi" with
                // no extras gives "message : hi\n".
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    setCostomMsg(showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the built text to both the log and a toast.
     */
    private void setCostomMsg(String msg) {
        Logger.d(HomeActivity.class.getSimpleName(), msg);
        showToast(msg);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share SDK so it can finish its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 功能：用来销毁资源，以及销毁注册的资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止定位
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        // Balances the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
        DisposableUtil.dispose(mDisposable);
        UMShareAPI.get(this).release();
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
        }

    }


    // -----------------------------------------------遍历转换过程
    /**
     * 功能：递归查找与当前城市名称匹配的地区，找到后保存到本地
     */
    private void matchCity(String currentCity, List<RegionListBean.SonRegionBean> sonRegionList) {
        // Searches depth-first for a region whose name equals currentCity exactly. A match at one
        // level stops scanning its siblings. A match inside an earlier sibling's subtree does not
        // stop the outer loop, so a name that appears in several branches can be written more than
        // once. A null currentCity never matches. Example: with [Province A with son [City X]] and
        // currentCity "City X", A does not match, the search recurses into A's son, X matches and
        // is written.
        final int sonSize = sonRegionList.size();
        for (int i = 0; i < sonSize; i++) {
            final RegionListBean.SonRegionBean sonRegionBean = sonRegionList.get(i);
            if (sonRegionBean.getRegionName().equals(currentCity)) {
                NetUtil.write(HomeActivity.this, sonRegionBean);
                break;
            } else {
                if (null != sonRegionBean.getSon()) {
                    matchCity(currentCity, sonRegionBean.getSon());
                }

            }
        }
    }
    // -----------------------------------------------遍历转换增加结束的地方

    //-----------------------百度地图相关的信息的想内容1 -- 开始
    public LocationClient mLocationClient = null;

    // 定位监听
    public MyLocationListener myListener = new MyLocationListener();
    // 搜索逆地址的对象
    private GeoCoder mSearch;

    /**
     * Receives location fixes from mLocationClient and starts reverse geocoding with mSearch.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // A null fix is ignored and the client keeps running, so a later fix can still arrive.
            if (location == null) {
                return;
            }
            // The option requests a fix every 1000 ms, but the client is stopped at the first
            // non-null fix, so only one location is geocoded.
            mLocationClient.stop();
            // The coordinates are bd09ll, the type set in setLocationOption.
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            // 开启逆地址的处理方式
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
            // 设置逆地理编码结果的监听
            mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                /**
                 * 功能：描述，逆地理编码结果，根据定位到的城市匹配本地地区数据
                 *
                 * @param result
                 */
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    Logger.d(TAG, result.getAddress());
                    // Reads the region list that saveCityData stored before location was started.
                    RegionListBean regionListBean = (RegionListBean) NetUtil.read(HomeActivity.this, RegionListBean.class.getSimpleName());
                    // Goes on only when the cached regions exist and the result has at least one
                    // POI. The city of the first POI is the one matched.
                    if (null != regionListBean && null != result && null != result.getPoiList() && result.getPoiList().size() > 0) {
                        final PoiInfo poiInfo = result.getPoiList().get(0);
                        final String city = poiInfo.city;
                        final List<RegionListBean.SonRegionBean> list = regionListBean.getList();
                        matchCity(city, list);
                    }
                }

            });

        }
    }

    /**
     * 功能：用来实现设置定位参数的方法
     */
    private void setLocationOption() {
        // Needs mLocationClient to be constructed already, as initGeoCoder does before calling
        // this, because the last step applies the option to it.
        LocationClientOption option = new LocationClientOption();
        // 是否打开GPS
        option.setOpenGps(true);
        // 是否需要地址信息,默认为不需要，即参数为false
        option.setIsNeedAddress(true);
        //可选，设置定位模式，默认高精度,LocationMode.Hight_Accuracy：高精度；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //可选，设置返回经纬度坐标类型，默认gcj02,gcj02:国测局坐标；bd09ll:百度经纬度坐标；bd09:百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");

        //可选，设置发起定位请求的间隔，int类型，单位ms,如果设置为0，则代表单次定位，即仅定位一次，默认为0,如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(1000);
        //可选，设置定位同时是否需要返回地址描述,默认为false，设置为true表示位置描述信息包含地址信息和位置语义化信息；设置为false表示不包含
        option.setAddrType("all");
        // 禁用缓存
        option.disableCache(true);
        // 应用定位参数
        mLocationClient.setLocOption(option);
    }
    //-----------------------百度地图相关的信息的想内容1 -- 结束



    //----------------------------------------------6.0以后权限的申请的相关的模块

    /**
     * 请求权限方法的调用
     */
    public void requestLocationPermissions() {
        // RxPermissions emits one Boolean that is true only when all three permissions are
        // granted. A denied phone-state permission therefore also stops location from starting.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // 获得指定的权限的内容
                            initGeoCoder();
                        } else {
                            // Location never starts in this branch. The toast asks the user to
                            // enable the permission by hand.
                            showToast("未获取到定位权限,请手动开启权限！");
                        }
                    }
                });
    }


    //----------------------------------------------6.0以后权限的申请的相关的模块------结束

    /**
     * 功能：加载城市数据（本地没有时从网络获取并保存），然后开始定位
     */
    private void saveCityData() {
        // Looks up the region list stored under RegionListBean's simple name, the same key
        // onGetReverseGeoCodeResult reads.
        final Object regionListBean = NetUtil.read(this, RegionListBean.class.getSimpleName());
        // Both branches end in the same version-dependent start of location, but only once region
        // data is available.
        if (null != regionListBean) {
            // 本地已有城市数据
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //动态获取权限内容
                requestLocationPermissions();
            } else {
                //6.0以前版本API 的设备用此方法
                initGeoCoder();
            }
        } else {
            // 从网络加载城市数据
            final Observable<RegionListBean> regions = HttpHandler.create(GoodsService.class).getRegions();
            // The request runs on an IO thread and reports on the main thread, because the
            // callbacks show toasts and request permissions.
            regions.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TaskObserver<RegionListBean>() {
                        @Override
                        public void onSuccess(RegionListBean regionListBean) {
                            // The list is stored before location starts, so the reverse-geocode
                            // callback can read it.
                            NetUtil.write(HomeActivity.this, regionListBean);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                //动态获取权限内容
                                requestLocationPermissions();
                            } else {
                                //6.0以前版本API 的设备用此方法
                                initGeoCoder();
                            }
                        }

                        // When the request fails, location is not started for the life of this
                        // activity.
                        @Override
                        public void onFailure(ExceptionBean exceptionBean) {
                            // 出现错误的时候，不做处理
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // 保存订阅，销毁时取消
                            HomeActivity.this.mDisposable = disposable;
                        }
                    });
        }

    }


}
