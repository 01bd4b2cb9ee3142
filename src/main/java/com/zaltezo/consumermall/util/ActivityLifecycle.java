/*
 * Keeps track of the app's activities through the lifecycle callbacks. put stores activities under
 * string keys for get and remove, and a list holds every created activity except HomeActivity for
 * the restart methods. A count of started minus stopped activities measures how long the app stays
 * visible. The destroy callback drops finished activities from both the map and the list.
 */
package com.zaltezo.consumermall.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zaltezo.consumermall.home.HomeActivity;
import com.zaltezo.consumermall.model.local.LoginHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks,ActivityManagerHandler {

    private static final String TAG = "ActivityLifecycle";
    /**
     * Activities started but not yet stopped; zero means none of the app's activities is started.
     */
    private int visibleCount = 0;
    /**
     * Only gates the per-callback logs; the visible-duration log is always written.
     */
    private boolean DEBUG = false;
    private long beginVisibleTime;
    private WeakHashMap<String,Activity> activityMap = new WeakHashMap<>();
    private List<Activity> activityList = new ArrayList<>();

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }

    @Override
    public void put(String key, Activity value) {
        // Finishing activities are not stored; putting under an existing key overwrites the
        // earlier activity.
        if (value.isFinishing()) {
            return;
        }
        activityMap.put(key, value);
    }

    @Nullable
    @Override
    public Activity get(String key) {
        Activity activity = activityMap.get(key);
        // Null both for an unknown key and for an activity that is finishing but not yet
        // destroyed.
        if(activity != null && !activity.isFinishing()) {
            return activity;
        }
        return null;
    }

    @Override
    public void remove(String key) {
        if(activityMap.size() == 0){
            return;
        }
        Activity activity = activityMap.get(key);
        // Only a live activity is finished and unmapped here; a finishing one keeps its entry
        // until onActivityDestroyed clears it.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activityMap.remove(key);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // HomeActivity is kept out of the list so neither restart method finishes it.
        if(!(activity instanceof HomeActivity)) {
            activityList.add(activity);
        }
        if(DEBUG) Log.d(TAG,"onCreated: " + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The start time is taken only when the count leaves zero, e.g. at launch or when an
        // activity starts again after all were stopped.
        if(visibleCount == 0){
            beginVisibleTime = System.currentTimeMillis();
        }
        visibleCount++;
        if(DEBUG) Log.d(TAG,"onStarted: " + activity.getClass().getName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(DEBUG) Log.d(TAG,"onResumed: " + activity.getClass().getName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(DEBUG) Log.d(TAG,"onPaused: " + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        visibleCount--;
         if(DEBUG) {
             Log.d(TAG,"onStopped: " + activity.getClass().getName());
             Log.d(TAG,"visibleCount:  " + visibleCount);
         }
         if(visibleCount == 0){
             // Elapsed time in whole seconds, e.g. 125400 ms is logged as 125s.
             long visibleInterval = System.currentTimeMillis() - beginVisibleTime;
             Log.d(TAG, "app可见持续时间:" + visibleInterval / 1000 + "s");
         }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if(DEBUG) Log.d(TAG,"onSaveInstanceState: " + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // One activity may sit under several keys, so every entry holding this exact instance is
        // removed, through the iterator so the map is not changed behind it.
        if(activityMap.containsValue(activity)){
            Iterator<Map.Entry<String, Activity>> iterator = activityMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Activity> entry = iterator.next();
                if(activity == entry.getValue()){
                    iterator.remove();
                }
            }
            if(DEBUG) Log.d(TAG,"map remove: " + activity);
        }
        if(DEBUG) Log.d(TAG,"onDestroyed: " + activity.getClass().getName());
        if(activity instanceof HomeActivity) {
            if(DEBUG) Log.d(TAG,"app完全被销毁");
            // When HomeActivity is destroyed, the stored login info is cleared unless LoginHelper
            // reports a login.
            if(!LoginHelper.isLogin()){
                LoginHelper.clearLoginInfo(activity);
            }
        } else {
            activityList.remove(activity);
        }
    }

    @Override
    public void restart() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    @Override
    public void restart(Activity exclude) {
        for (Activity activity : activityList) {
            // Compared by reference; every other listed activity is finished.
            if(activity != exclude){
                activity.finish();
            }
        }
    }
}
