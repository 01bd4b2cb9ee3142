/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves. There is no
 * positioning device here, so the position comes from a setting: the system properties
 * "baidu.location.latitude" and "baidu.location.longitude" (default: the centre of Beijing,
 * 39.915, 116.404). Like the SDK, start() delivers the fixes on the main thread, one at once and
 * then one every scan span (when the span is 1000 ms or more) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String PROPERTY_LATITUDE = "baidu.location.latitude";
    public static final String PROPERTY_LONGITUDE = "baidu.location.longitude";
    private static final double DEFAULT_LATITUDE = 39.915;
    private static final double DEFAULT_LONGITUDE = 116.404;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(readCoordinate(PROPERTY_LATITUDE, DEFAULT_LATITUDE),
                    readCoordinate(PROPERTY_LONGITUDE, DEFAULT_LONGITUDE));
            // A copy, since a listener may stop the client or register another one
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private static double readCoordinate(String property, double defaultValue) {
        try {
            return Double.parseDouble(System.getProperty(property, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
