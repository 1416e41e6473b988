/*
 * Stand-in for the Baidu map SDK's SDKInitializer: the served SDK loads its native map engine and
 * checks its key with Baidu's servers, none of which runs on the JVM. Nothing needs loading here;
 * it only checks its argument as the SDK does.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
    }
}
