/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient uses.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    /** Whether the GPS provider is asked before the network provider. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * Kept only: the stand-in hands the coordinates of Android's fix on unchanged, whatever
     * coordinate system is named here.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between reports; below 1000 the client reports once per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
