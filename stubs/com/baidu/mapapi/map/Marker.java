/*
 * Stand-in for the Baidu map SDK's Marker: an icon overlay at one point, handed to the map's
 * marker click listener when tapped.
 */
package com.baidu.mapapi.map;

public final class Marker extends Overlay {

    Marker(MarkerOptions options) {
        super(options);
    }
}
