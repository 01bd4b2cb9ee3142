/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the request
 * settings of a LocationClient. The stand-in keeps them all; the client uses the scan span.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network together */
        Hight_Accuracy
    }

    boolean openGps;
    boolean needAddress;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    /** ms between fixes; below 1000 means a single fix */
    int scanSpan;
    String addrType;
    boolean cacheDisabled;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }
}
