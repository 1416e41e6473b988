/*
 * Stand-in for the Baidu map SDK's RoutePlanSearch: the served search asks Baidu's route servers.
 * This one works the route out itself: one leg of one step straight between the two nodes, its
 * length the great-circle (haversine) distance in metres, its duration that length at a speed for
 * the mode (driving 30 km/h, transit 20 km/h, walking 4.5 km/h; transit legs under 1 km are walked).
 * The result goes to the listener on the main thread, after the search call has returned.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RoutePlanSearch {
    private static final double EARTH_RADIUS = 6371008.8;
    private static final double DRIVING_SPEED = 30 / 3.6;
    private static final double TRANSIT_SPEED = 20 / 3.6;
    private static final double WALKING_SPEED = 4.5 / 3.6;
    private static final int TRANSIT_MIN_DISTANCE = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    /**
     * No SDK initialization is needed before this call here, whereas Baidu's own RoutePlanSearch
     * expects SDKInitializer to have been initialized with a context first.
     */
    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        DrivingRouteLine line = null;
        List<LatLng> points = leg(option.from, option.to);
        if (points != null) {
            // This length is the straight great-circle span between the two nodes, so it is never
            // more than the road or track distance Baidu's route servers report for the same
            // points.
            int distance = distance(points);
            DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep(points,
                    "从起点驾车" + lengthText(distance) + "到达终点");
            line = new DrivingRouteLine(Arrays.asList(step), distance, duration(distance, DRIVING_SPEED));
        }
        final DrivingRouteResult result = new DrivingRouteResult(line);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        WalkingRouteLine line = null;
        List<LatLng> points = leg(option.from, option.to);
        if (points != null) {
            int distance = distance(points);
            WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep(points,
                    "从起点步行" + lengthText(distance) + "到达终点");
            line = new WalkingRouteLine(Arrays.asList(step), distance, duration(distance, WALKING_SPEED));
        }
        final WalkingRouteResult result = new WalkingRouteResult(line);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        TransitRouteLine line = null;
        List<LatLng> points = leg(option.from, option.to);
        if (points != null) {
            int distance = distance(points);
            TransitRouteLine.TransitStep step;
            int duration;
            if (distance < TRANSIT_MIN_DISTANCE) {
                step = new TransitRouteLine.TransitStep(points, TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING,
                        "从起点步行" + lengthText(distance) + "到达终点");
                duration = duration(distance, WALKING_SPEED);
            } else {
                step = new TransitRouteLine.TransitStep(points, TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE,
                        "从起点乘公交" + lengthText(distance) + "到达终点");
                duration = duration(distance, TRANSIT_SPEED);
            }
            line = new TransitRouteLine(Arrays.asList(step), distance, duration);
        }
        final TransitRouteResult result = new TransitRouteResult(line);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetTransitRouteResult(result);
                }
            }
        });
        return true;
    }

    /** The leg's points, or null when a node or its location is missing. */
    private static List<LatLng> leg(PlanNode from, PlanNode to) {
        if (from == null || to == null || from.location == null || to.location == null) {
            return null;
        }
        List<LatLng> points = new ArrayList<>();
        points.add(from.location);
        points.add(to.location);
        return points;
    }

    private static int distance(List<LatLng> points) {
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            metres += haversine(points.get(i - 1), points.get(i));
        }
        return (int) Math.round(metres);
    }

    static double haversine(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static int duration(int distance, double speed) {
        return (int) Math.round(distance / speed);
    }

    private static String lengthText(int metres) {
        return metres < 1000 ? metres + "米" : String.format(Locale.US, "%.1f公里", metres / 1000.0);
    }
}
