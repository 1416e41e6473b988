/*
 * Stand-in for the Baidu map SDK's WalkingRouteResult: the route lines of a walking route search.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private final List<WalkingRouteLine> routeLines = new ArrayList<>();

    WalkingRouteResult(WalkingRouteLine line) {
        if (line == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        } else {
            routeLines.add(line);
        }
    }

    /** Empty when the search failed. */
    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
