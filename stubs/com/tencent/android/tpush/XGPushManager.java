/*
 * Stand-in for the Tencent XG push SDK's XGPushManager: the served SDK registers the device with
 * Tencent's push service. Here registration makes a random token once per install, keeps it in
 * SharedPreferences, and answers on the main thread: the callback's onSuccess(token, 0), then a
 * register-result broadcast to the app's XGPushBaseReceiver. Binding an account is a matter for
 * the push service, which is not here, so the account is not used.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public class XGPushManager {

    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String token = XGPushConfig.getToken(app);
        if (token.isEmpty()) {
            token = newToken();
            XGPushConfig.prefs(app).edit().putString(XGPushConfig.KEY_TOKEN, token).apply();
        }
        final String registered = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(registered, 0);
                }
                Intent intent = new Intent(XGPushBaseReceiver.ACTION_REGISTER_RESULT);
                intent.setPackage(app.getPackageName());
                intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
                intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, registered);
                app.sendBroadcast(intent);
            }
        });
    }

    private static String newToken() {
        byte[] bytes = new byte[20];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
