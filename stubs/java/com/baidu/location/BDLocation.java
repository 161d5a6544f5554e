/* Stand-in for the Baidu location SDK's BDLocation: a device fix. */
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final float radius;

    public BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    /** No geocoder is reachable, so a fix carries no address. */
    public String getAddrStr() {
        return "";
    }
}
