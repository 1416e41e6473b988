/*
 * Stand-in for the Baidu map SDK's overlay utilities (DrivingRouteOverlay): draws a driving route
 * line on a BaiduMap; see OverlayManager.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends OverlayManager {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        routeLine = line;
    }

    @Override
    int getLineColor() {
        return 0xCC3385FF;
    }
}
