package com.zaltezo.consumermall.home.passport;

import android.app.Activity;
import android.app.Application;

import com.zaltezo.consumermall.util.ActivityManagerHandler;

import java.util.HashMap;
import java.util.Map;

/** Keeps the activity registry the verify-phone screens put themselves into (MyApp's role). */
public class PassportTestApp extends Application {
    public final Map<String, Activity> activities = new HashMap<>();

    public ActivityManagerHandler getActivityManagerHandler() {
        return new ActivityManagerHandler() {
            public void put(String key, Activity value) { activities.put(key, value); }
            public Activity get(String key) { return activities.get(key); }
            public void remove(String key) { activities.remove(key); }
            public void restart() { }
            public void restart(Activity keep) { }
        };
    }
}
