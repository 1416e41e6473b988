/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes map status changes.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return status == null ? null : new MapStatusUpdate(status, null);
    }

    /** Centres the box and zooms so that it fits the view. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return bounds == null ? null : new MapStatusUpdate(null, bounds);
    }
}
