/*
 * Stand-in for the Baidu map SDK's RouteLine: one route found by a route search, with its steps,
 * length in metres and duration in seconds.
 */
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
    private final List<T> steps;
    private final int distance;
    private final int duration;

    protected RouteLine(List<T> steps, int distance, int duration) {
        this.steps = new ArrayList<>(steps);
        this.distance = distance;
        this.duration = duration;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    public List<T> getAllStep() {
        return steps;
    }
}
