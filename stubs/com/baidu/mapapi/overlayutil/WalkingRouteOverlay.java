/*
 * Stand-in for the Baidu map SDK's overlay utilities (WalkingRouteOverlay): draws a walking route
 * line on a BaiduMap; see OverlayManager.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

public class WalkingRouteOverlay extends OverlayManager {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        routeLine = line;
    }

    @Override
    int getLineColor() {
        return 0xCCF08519;
    }
}
