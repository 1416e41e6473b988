/*
 * Stand-in for the Baidu map SDK's overlay utilities (TransitRouteOverlay): draws a transit route
 * line on a BaiduMap; see OverlayManager.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends OverlayManager {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine line) {
        routeLine = line;
    }

    @Override
    int getLineColor() {
        return 0xCC19A15F;
    }
}
