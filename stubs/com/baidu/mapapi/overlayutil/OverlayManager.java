/*
 * Stand-in for the Baidu map SDK's overlay utilities (OverlayManager): draws one route line on a
 * BaiduMap as a polyline through its steps' points with a start and a terminal marker, fits
 * the map to it, and takes them off again.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager {
    private final BaiduMap baiduMap;
    RouteLine<? extends RouteStep> routeLine;
    private final List<Overlay> overlays = new ArrayList<>();

    OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** Icon of the start marker; null draws a plain dot. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** Icon of the terminal marker; null draws a plain dot. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    abstract int getLineColor();

    public void addToMap() {
        List<LatLng> points = points();
        if (points.isEmpty()) {
            return;
        }
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).color(getLineColor())));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(0)).icon(getStartMarker()).zIndex(10)));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker()).zIndex(10)));
    }

    /** Takes what addToMap drew off the map. */
    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points()) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<>();
        if (routeLine != null) {
            for (RouteStep step : routeLine.getAllStep()) {
                for (LatLng point : step.getWayPoints()) {
                    if (points.isEmpty() || points.get(points.size() - 1) != point) {
                        points.add(point);
                    }
                }
            }
        }
        return points;
    }
}
