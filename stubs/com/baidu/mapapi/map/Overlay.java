/*
 * Stand-in for the Baidu map SDK's Overlay: something added to a BaiduMap; it keeps the options it
 * was made from and the map it is on.
 */
package com.baidu.mapapi.map;

public class Overlay {
    final OverlayOptions options;
    BaiduMap map;

    Overlay(OverlayOptions options) {
        this.options = options;
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.remove(this);
            map = null;
        }
    }
}
