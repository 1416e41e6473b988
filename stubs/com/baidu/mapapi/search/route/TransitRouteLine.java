/*
 * Stand-in for the Baidu map SDK's TransitRouteLine: a public transport route and its steps.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    TransitRouteLine(List<TransitStep> steps, int distance, int duration) {
        super(steps, distance, duration);
    }

    public static class TransitStep extends RouteStep {
        private final TransitRouteStepType stepType;
        private final String instructions;

        TransitStep(List<LatLng> wayPoints, TransitRouteStepType stepType, String instructions) {
            super(wayPoints);
            this.stepType = stepType;
            this.instructions = instructions;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        public String getInstructions() {
            return instructions;
        }

        /**
         * The search stub only ever builds BUSLINE or WAKLING steps, so no result from it has a
         * SUBWAY step.
         */
        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }
    }
}
