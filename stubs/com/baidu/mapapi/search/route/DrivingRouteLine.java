/*
 * Stand-in for the Baidu map SDK's DrivingRouteLine: a driving route and its steps.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    DrivingRouteLine(List<DrivingStep> steps, int distance, int duration) {
        super(steps, distance, duration);
    }

    public static class DrivingStep extends RouteStep {
        private final String instructions;

        DrivingStep(List<LatLng> wayPoints, String instructions) {
            super(wayPoints);
            this.instructions = instructions;
        }

        /**
         * Here this is one sentence naming the mode and the straight-line length, not the
         * road-by-road driving directions Baidu's served steps carry.
         */
        public String getInstructions() {
            return instructions;
        }
    }
}
