/*
 * Helpers around the push SDK: registering the device, optionally bound to an account; reporting
 * its push token and push setting to the app server; and turning pushed message JSON into local
 * notifications. A successful registration calls setTagsToOurService, which POSTs through
 * SpJsonRequest. sendNotification parses the message, gets a target intent from CommonUtils, drops
 * one message kind while the venue-details screen is running, and posts a notification whose id is
 * also the PendingIntent request code.
 */
package com.tordalor.pushserive_xg;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.activity.sportvenue.VenueDetailsActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.listener.OnDoWorkListener;
import com.tordalor.net.parse.message.MessageDetailParseEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class XGPushUtils {

    /**
     * Uses the user's phone number from UserManger as the account.
     */
    private static void registerAccount(Context context) {
        XGPushConfig.enableDebug(context, true);
        registerAccount(UserManger.getInstance().getPhone(context), context);
    }

    public static void registerAccount(String account, final Context context) {
        XGPushConfig.enableDebug(context, true);
        XGIOperateCallback callback = new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // Once the device has a token, it is reported to the server with no listener.
                Log.d("TPush", "注册成功，设备token为：" + data);
                //向个人服务器注册TAG
                setTagsToOurService(context, null);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        };
        // A null or empty account registers the device only, without binding an account.
        if (account != null && !"".equals(account)) {
            // Passes the application context, not the caller's.
            XGPushManager.registerPush(context.getApplicationContext(), account, callback);
        } else {
            XGPushManager.registerPush(context.getApplicationContext(), callback);
        }
    }

    public static void setTagsToOurService(final Context context, final OnDoWorkListener listener) {
        String url = "http://api.example/tordalorAPI/tordalor-web/messages/setting";
        JSONObject paramsJson = new JSONObject();
        try {
            // Reads the token the SDK holds now, so calling this before registration succeeds may
            // send no usable token.
            paramsJson.put("xingeToken", XGPushConfig.getToken(context));
            SharedPreferenceUtils instance = SharedPreferenceUtils.getInstance();
            int push = instance.getInt("enable_push_code", context);
            // A stored -1 is sent as 1, the enabled setting.
            if (push == -1) {
                push = 1;
            }
            paramsJson.put("enablePush", push);
            paramsJson.put("deviceType", 0);
            paramsJson.put("iosEnv", 0);
            paramsJson.put("userId", Constants.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No headers map and no entity are passed, so the success listener gets null and only
        // reports success.
        SpJsonRequest req = new SpJsonRequest(context, url, paramsJson.toString(), null,
                null, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                Log.i("XGPushUtils", "设置标签成功");
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.i("XGPushUtils", "设置标签失败");
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
        // Queued with no tag.
        req.start();
    }

    /**
     * notify
     *
     * @param context
     * @param customContent
     * @param title
     * @param content
     * @param id
     */
    public static void sendNotification(Context context,
                                        String customContent, String title, String content, int id) {
        Intent intent = null;
        PendingIntent pIntent;
        Notification notif = null;
        NotificationCompat.Builder builder;
        NotificationManager m_NotificationManager;
        MessageDetailParseEntity.MessageDetailEntity mMessageDetailEntity = new MessageDetailParseEntity.MessageDetailEntity();
        try {
            // customContent is the "messageItem" JSON; if it fails to parse, intent stays null and
            // a notification is still posted with a blank intent.
            mMessageDetailEntity.parser(customContent);
            intent = notificationToActivity(mMessageDetailEntity, context);
        	Log.i("XGPushUtils","sendNotification:"+mMessageDetailEntity.toString());
            // Messages of type 0, subtype 3 are dropped while VenueDetailsActivity is running; the
            // caller still advances its counter.
            if (mMessageDetailEntity.messageType == 0 && mMessageDetailEntity.messageSubType == 3) {
                if (SPTopBarView.isActivityRunning(context, VenueDetailsActivity.class.getName())) {
                    Log.i("XGPushUtils", "该消息被屏蔽");
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Gives the PendingIntent an intent even when the parse failed or CommonUtils returned
        // none.
        if (intent == null) {
            intent = new Intent();
        }
        // setFlags replaces any flags the intent already had; NEW_TASK is needed to start an
        // activity from outside an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id is used as request code so each notification keeps its own PendingIntent.
        pIntent = getPendIntent(context, intent, id);

        notif = new Notification();
        builder = new NotificationCompat.Builder(context);
        builder.setTicker(content, null);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeStream(context.getResources().openRawResource(R.drawable.ic_launcher)));
        builder.setContentTitle(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pIntent);
        // 设置自动取消
        builder.setAutoCancel(true);
        // 系统默认声音、振动和灯光
        builder.setDefaults(Notification.DEFAULT_ALL);
        // 设置完成后生成 notification
        notif = builder.build();
        m_NotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification, which is why the caller
        // passes a new count each time.
        m_NotificationManager.notify(id, notif);
    }

    /**
     * 根据消息类型跳转相应页面
     */
    public static Intent notificationToActivity(MessageDetailParseEntity.MessageDetailEntity messageEntity, Context context) {
        // The target screen for each message type is chosen in CommonUtils.
        return CommonUtils.getCustomIntent(context, messageEntity);
    }

    /**
     * 获取PendIntent
     *
     * @param ctx
     * @param intent
     * @param id 通知id, 作请求码, 使每条通知的PendingIntent各自独立
     * @return
     */
    private static PendingIntent getPendIntent(Context ctx, Intent intent, int id) {
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code and
        // matching intent before making this one, so a reused id drops the older notification's
        // action.
        return PendingIntent.getActivity(ctx, id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }
}
