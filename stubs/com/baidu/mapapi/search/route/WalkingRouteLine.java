/*
 * Stand-in for the Baidu map SDK's WalkingRouteLine: a walking route and its steps.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    WalkingRouteLine(List<WalkingStep> steps, int distance, int duration) {
        super(steps, distance, duration);
    }

    public static class WalkingStep extends RouteStep {
        private final String instructions;

        WalkingStep(List<LatLng> wayPoints, String instructions) {
            super(wayPoints);
            this.instructions = instructions;
        }

        /**
         * Here this is one sentence for the whole straight leg, not the turn-by-turn walking
         * directions Baidu's served steps carry.
         */
        public String getInstructions() {
            return instructions;
        }
    }
}
