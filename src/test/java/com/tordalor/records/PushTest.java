package com.tordalor.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;
import com.tordalor.AppTestBase;
import com.tordalor.activity.sportvenue.VenueOrderDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Backend;
import server.State;

public class PushTest extends AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginRegistersForPushAndReportsTheToken() throws Exception {
        State.User u = login(1);
        await(() -> !u.xingeToken.isEmpty());
        assertEquals(XGPushConfig.getToken(app), u.xingeToken);
        assertEquals(Integer.valueOf(1), u.enablePush);
    }

    @Test
    public void passThroughMessageBecomesANotificationOpeningItsOrder() throws Exception {
        String item = Backend.obj("id", 7, "content", "您的订单已支付成功", "messageItemDetail",
                Backend.obj("messageJumpType", 1, "orderNeedPay", 0, "orderId", 4711, "stadiumId", 1)).toString();
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, Backend.obj("title", "订单通知", "messageItem", item).toString()));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("订单通知", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("您的订单已支付成功", shadowOf(shown.get(0)).getContentText());
        Intent target = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(VenueOrderDetailsActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("4711", target.getStringExtra("orderId"));

        // the push service reports the notification shown; the app keeps a record of it
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_NOTIFICATION_SHOWED).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 7L).putExtra(XGPushBaseReceiver.EXTRA_TITLE, "订单通知"));
        shadowOf(Looper.getMainLooper()).idle();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("xg_notification.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("SELECT msg_id, title FROM notification", null)) {
            c.moveToFirst();
            assertEquals(7, c.getLong(0));
            assertEquals("订单通知", c.getString(1));
        }
    }
}
