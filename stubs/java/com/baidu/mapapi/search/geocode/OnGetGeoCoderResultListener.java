/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the callback of a
 * GeoCoder's requests.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
