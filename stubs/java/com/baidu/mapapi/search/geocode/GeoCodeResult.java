/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the result of a
 * forward geocoding (address to point). The app asks only for reverse geocoding, so this stand-in
 * never produces one.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
