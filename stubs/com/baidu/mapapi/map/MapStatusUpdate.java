/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map status, either a (partial)
 * status or a box to fit into the view.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** The status after this update, for a view of width w and height h pixels. */
    MapStatus applyTo(MapStatus current, int w, int h) {
        if (status != null) {
            return status.over(current);
        }
        LatLng center = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2);
        float zoom = current.zoom;
        double dx = BaiduMap.worldX(bounds.northeast.longitude) - BaiduMap.worldX(bounds.southwest.longitude);
        double dy = BaiduMap.worldY(bounds.southwest.latitude) - BaiduMap.worldY(bounds.northeast.latitude);
        if (w > 0 && h > 0 && (dx > 0 || dy > 0)) {
            // world size in pixels at which the box fills 80% of the view
            double world = Math.min(dx > 0 ? 0.8 * w / dx : Double.MAX_VALUE, dy > 0 ? 0.8 * h / dy : Double.MAX_VALUE);
            zoom = (float) Math.floor(Math.log(world / BaiduMap.TILE) / Math.log(2));
        }
        return new MapStatus(center, zoom, Float.NaN).over(current);
    }
}
