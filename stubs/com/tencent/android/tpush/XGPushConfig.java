/*
 * Stand-in for the Tencent XG push SDK's XGPushConfig: the served SDK talks to Tencent's push
 * service. Here the device token is the one XGPushManager.registerPush made for this install and
 * kept in SharedPreferences.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static final String PREFS = "xg_push_stand_in";
    static final String KEY_TOKEN = "token";

    private XGPushConfig() {
    }

    /** Nothing to switch: the stand-in logs nothing of its own. */
    public static void enableDebug(Context context, boolean debug) {
    }

    /** The install's token, or "" before the first registration. */
    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
