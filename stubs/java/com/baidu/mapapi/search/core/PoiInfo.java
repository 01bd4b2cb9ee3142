/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a point of interest
 * of a search result; the app reads its city.
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String city;
}
