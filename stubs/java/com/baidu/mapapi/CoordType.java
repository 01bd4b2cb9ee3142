/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: the coordinate
 * systems the map API can use.
 */
package com.baidu.mapapi;

public enum CoordType {
    /** Baidu latitude/longitude */
    BD09LL
}
