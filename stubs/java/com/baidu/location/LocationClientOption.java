/* Stand-in for the Baidu location SDK's options; the scan span is the update interval. */
package com.baidu.location;

public class LocationClientOption {
    int scanSpan = 1000;
    boolean openGps;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
