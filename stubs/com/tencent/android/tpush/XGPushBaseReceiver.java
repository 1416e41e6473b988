/*
 * Stand-in for the Tencent XG push SDK's XGPushBaseReceiver: the served SDK's service delivers
 * pushes from Tencent's servers. This receiver turns the broadcasts below into its callbacks; a
 * subclass gets them when the manifest registers it for these actions. XGPushManager sends the
 * register result; the others come from whoever plays the push service (a test).
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    /** A pass-through message: EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT. */
    public static final String ACTION_TEXT_MESSAGE = "com.tencent.android.tpush.action.TEXT_MESSAGE";
    /** A notification was shown: EXTRA_MSG_ID, EXTRA_TITLE, EXTRA_CONTENT, EXTRA_NOTIFICATION_ACTION_TYPE, EXTRA_ACTIVITY. */
    public static final String ACTION_NOTIFICATION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";
    /** A notification was clicked (EXTRA_ACTION_TYPE 0) or cleared (2): EXTRA_ACTION_TYPE, EXTRA_CUSTOM_CONTENT. */
    public static final String ACTION_NOTIFICATION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";
    /** The outcome of registerPush: EXTRA_ERROR_CODE (0 is success), EXTRA_TOKEN. */
    public static final String ACTION_REGISTER_RESULT = "com.tencent.android.tpush.action.REGISTER_RESULT";

    /** String. */
    public static final String EXTRA_CONTENT = "content";
    /** String. */
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    /** String. */
    public static final String EXTRA_TITLE = "title";
    /** long. */
    public static final String EXTRA_MSG_ID = "msg_id";
    /** int. */
    public static final String EXTRA_NOTIFICATION_ACTION_TYPE = "notification_action_type";
    /** String: the activity the notification opens. */
    public static final String EXTRA_ACTIVITY = "activity";
    /** long: 0 clicked, 2 cleared. */
    public static final String EXTRA_ACTION_TYPE = "action_type";
    /** int. */
    public static final String EXTRA_ERROR_CODE = "error_code";
    /** String. */
    public static final String EXTRA_TOKEN = "token";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_TEXT_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_NOTIFICATION_SHOWED.equals(action)) {
            onNotifactionShowedResult(context, new XGPushShowedResult(intent.getLongExtra(EXTRA_MSG_ID, 0),
                    intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
                    intent.getIntExtra(EXTRA_NOTIFICATION_ACTION_TYPE, 0), intent.getStringExtra(EXTRA_ACTIVITY)));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotifactionClickedResult(context, new XGPushClickedResult(intent.getLongExtra(EXTRA_ACTION_TYPE, 0),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
        } else if (ACTION_REGISTER_RESULT.equals(action)) {
            onRegisterResult(context, intent.getIntExtra(EXTRA_ERROR_CODE, 0),
                    new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
