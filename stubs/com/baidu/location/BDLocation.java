/*
 * Stand-in for the Baidu location SDK's BDLocation: one result of a LocationClient, either a fix
 * taken from Android's LocationManager or an error type.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    /** A fix from the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be had: no provider has a last known location. */
    public static final int TypeCriteriaException = 62;
    /** The network could not be used. */
    public static final int TypeNetWorkException = 63;
    /** A fix from the offline position store. */
    public static final int TypeOffLineLocation = 66;
    /** A fix from the network provider. */
    public static final int TypeNetWorkLocation = 161;
    /** The location service refused: the app lacks the location permission. */
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float direction;
    private final float radius;

    BDLocation(int locType) {
        this.locType = locType;
        this.latitude = 0;
        this.longitude = 0;
        this.direction = 0;
        this.radius = 0;
    }

    BDLocation(int locType, Location fix) {
        this.locType = locType;
        this.latitude = fix.getLatitude();
        this.longitude = fix.getLongitude();
        this.direction = fix.getBearing();
        this.radius = fix.getAccuracy();
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Bearing in degrees, 0 when the fix has none. */
    public float getDirection() {
        return direction;
    }

    /** Accuracy radius in metres, 0 when the fix has none. */
    public float getRadius() {
        return radius;
    }
}
