/*
 * Stand-in for the Baidu map SDK's UiSettings. The stand-in map has no gestures or compass to
 * switch, so the settings are kept only; taps reach the map's click listeners either way.
 */
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean allGesturesEnabled = true;
    boolean compassEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
