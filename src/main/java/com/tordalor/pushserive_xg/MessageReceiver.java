/*
 * Handles the push SDK's callbacks. Register, unregister and tag results are turned into status
 * text and logged. Shown notifications are stored with the current local time through
 * NotificationService, and clicks are logged. Pass-through messages do most of the work: their
 * JSON content becomes a local notification through XGPushUtils.sendNotification, numbered by a
 * counter kept in the "user_setting" preferences.
 */
package com.tordalor.pushserive_xg;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信鸽推送广播接收器
 */
public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    private void show(Context context, String text) {
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        // Either argument may be null, and then nothing is stored.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        XGNotification notific = new XGNotification();
        notific.setMsg_id(notifiShowedRlt.getMsgId());
        notific.setTitle(notifiShowedRlt.getTitle());
        notific.setContent(notifiShowedRlt.getContent());
        notific.setNotificationActionType(notifiShowedRlt
                .getNotificationActionType());
        notific.setActivity(notifiShowedRlt.getActivity());
        // Local time as "yyyy-MM-dd HH:mm:ss".
        notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Calendar.getInstance().getTime()));
        NotificationService.getInstance(context).save(notific);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // 0 means success; any other code is added to the failure text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // The tag name is quoted in the text, e.g. "news" then the success suffix.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Type 0 is a click and type 2 a clear; any other type leaves the text empty.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
            String customContent = message.getCustomContent();
            // String.valueOf logs "null" when there is no custom content.
            Log.i("PUSHSERVICE", String.valueOf(customContent));
        } else if (message.getActionType() == 2L) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }
        show(context, text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    @Override
    // 消息透传
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        Log.i("onTextMessage", text);

        String customMsg = message.getCustomContent();
        String contentJson = message.getContent();


        SharedPreferenceUtils preferenceUtils = SharedPreferenceUtils.getInstance("user_setting");
        // The count lives in the "user_setting" preferences file, which is separate from the
        // default one.
        int push_count = preferenceUtils.getInt("push_count", context);
        // Incremented before use so each message gets a fresh id, e.g. a stored 5 gives this
        // message id 6.
        push_count++;
        try {
            // The content must hold "title" and "messageItem", and messageItem is a JSON string
            // parsed again for "content"; getString throws when either key is missing, so no
            // notification is posted.
            JSONObject json = new JSONObject(contentJson);
            String title = json.getString("title");
            String customContent = json.getString("messageItem");
            XGPushUtils
                    .sendNotification(context, customContent, title, new JSONObject(customContent).optString("content"),push_count);
            // Saved only after sendNotification returns, so a JSON failure leaves the stored count
            // unchanged and the next message reuses that id.
            preferenceUtils.setInt("push_count", push_count, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
