/*
 * Stand-in for the Baidu map SDK's RouteStep: one step of a route line, with the points it passes.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteStep {
    private final List<LatLng> wayPoints;

    protected RouteStep(List<LatLng> wayPoints) {
        this.wayPoints = new ArrayList<>(wayPoints);
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
