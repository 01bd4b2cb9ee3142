/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves. There is no map
 * server here, so reverse geocoding answers from a setting: the system property
 * "baidu.location.city" (default 北京市) names the city of any point, and "baidu.location.address"
 * (default: the city) the address. Like the SDK, the answer comes later on the main thread, to the
 * listener set at that time.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    public static final String PROPERTY_CITY = "baidu.location.city";
    public static final String PROPERTY_ADDRESS = "baidu.location.address";
    private static final String DEFAULT_CITY = "北京市";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Drops the listener, so an answer still on its way reaches nobody. */
    public void destroy() {
        listener = null;
    }

    /**
     * @return false when the option names no point, true when the request was sent
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String city = System.getProperty(PROPERTY_CITY, DEFAULT_CITY);
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.city = city;
                List<PoiInfo> poiList = new ArrayList<>();
                poiList.add(poiInfo);
                listener.onGetReverseGeoCodeResult(
                        new ReverseGeoCodeResult(System.getProperty(PROPERTY_ADDRESS, city), poiList));
            }
        });
        return true;
    }
}
