/*
 * Application entry point that installs multidex and tracks activity lifecycles. It also sets up
 * the IM and login helpers and the push, share and map SDKs, and keeps a static list of activities
 * that can be finished in bulk. onCreate runs these steps in a fixed order. The static helpers
 * walk the list to close screens and clear the IM login flag.
 */
package com.zaltezo.consumermall;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.model.local.IMHelper;
import com.zaltezo.consumermall.model.local.LoginHelper;
import com.zaltezo.consumermall.util.ActivityLifecycle;
import com.zaltezo.consumermall.util.ActivityManagerHandler;
import com.zaltezo.consumermall.util.Logger;
import com.zaltezo.im.IMCore;
import com.zaltezo.pay.core.PayUtil;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends MultiDexApplication {
    /**
     * Static and shared across the app. It is filled only through addActivity here and walked by
     * both finish methods.
     */
    public static List<Activity> list_activity = new ArrayList<>();

    {
        // This is an instance initializer, so the share platform keys are registered when the
        // Application object is constructed, before attachBaseContext and onCreate.
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET","http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    private ActivityLifecycle activityLifecycle;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so classes in secondary dex files
        // can load before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();


        //activity生命周期监听
        activityLifecycle = new ActivityLifecycle();
        // Registered first so the listener sees every activity created afterwards.
        // getActivityManagerHandler returns this same object.
        registerActivityLifecycleCallbacks(activityLifecycle);

        //initialize
        initialize();

        //设置debug状态
        openModuleDebug();

        //将资源配置重置为默认配置
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        // setToDefaults resets fields such as font scale to their default values, and the next
        // line applies them to the app's resources.
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        JPushInterface.setDebugMode(true);    //设置开启日志,发布时请关闭日志

        JPushInterface.init(this);         // 初始化 JPush

        Config.DEBUG = true;  // U-Share SDK 调试模式
        // Turns off the share SDK's thread-pool use before UMShareAPI.get initializes it on the
        // following line.
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(this);

        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.BD09LL);

    }

    public ActivityManagerHandler getActivityManagerHandler() {
        // Null until onCreate has run.
        return activityLifecycle;
    }

    private void openModuleDebug() {
        Logger.enableDebug(true);
        PayUtil.setDebug(false);
        IMCore.setDebug(true);
    }

    private void initialize() {
        //im
        IMCore.initialize(getApplicationContext());
        LoginHelper.initialize(getApplicationContext());

    }

    public static void addActivity(Activity activity){
        list_activity.add(activity);
    }

    public static void finishHomeActivity(){
        for (Activity activity : list_activity) {
            // Matches by simple class name. Each matching instance is finished, and the IM login
            // flag is cleared for each match.
            if(activity.getClass().getSimpleName().equals(HomeActivity.class.getSimpleName())){
                activity.finish();
                IMHelper.setIsLogin(false);
            }
        }
    }
    public static void finishActivity(){
        // Finishes every tracked activity and clears the login flag once per activity, so an empty
        // list leaves the flag unchanged.
        for (Activity activity : list_activity) {
            activity.finish();
            IMHelper.setIsLogin(false);
        }
    }
}
