/*
 * Tests the push client: registration at login, and what the app does with broadcasts shaped like
 * the push library's. Messages go in as ACTION_TEXT_MESSAGE broadcasts, the main looper is idled
 * so the receiver runs, and the notifications the app posted are read back from the shadow
 * NotificationManager. The last part checks that a shown notification is written to the
 * xg_notification.db database.
 */
package com.tordalor.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.Backend;
import server.State;

public class PushTest extends AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loginRegistersForPushAndReportsTheToken() throws Exception {
        State.User u = login(1);
        // The token reaches the backend after login returns, so the test waits for it on the
        // backend user.
        await(() -> !u.xingeToken.isEmpty());
        assertEquals(XGPushConfig.getToken(app), u.xingeToken);
        assertEquals(Integer.valueOf(1), u.enablePush);
    }

    /** A pass-through message of a paid order, as the push service hands it to the app. */
    private List<Notification> push(int id, int orderId) {
        // The message item is JSON encoded as a string inside the outer JSON; jump type 1 with an
        // order id and stadium is what the notification turns into a link to that order.
        String item = Backend.obj("id", id, "content", "您的订单已支付成功", "messageItemDetail",
                Backend.obj("messageJumpType", 1, "orderNeedPay", 0, "orderId", orderId, "stadiumId", 1)).toString();
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, Backend.obj("title", "订单通知", "messageItem", item).toString()));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns every notification posted so far, not only the newest.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void passThroughMessageBecomesANotificationOpeningItsOrder() throws Exception {
        List<Notification> shown = push(7, 4711);
        assertEquals(1, shown.size());
        assertEquals("订单通知", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("您的订单已支付成功", shadowOf(shown.get(0)).getContentText());
        Intent target = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(VenueOrderDetailsActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("4711", target.getStringExtra("orderId"));

        // a second message leaves the first notification opening its own order
        shown = push(8, 4712);
        Set<String> orders = new HashSet<String>();
        for (Notification n : shown) {
            // Both pending intents must stay live and carry their own order ids; the set equals
            // 4711 and 4712 only if the second message left the first's intent alone.
            assertFalse(shadowOf(n.contentIntent).isCanceled());
            orders.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("orderId"));
        }
        assertEquals(Set.of("4711", "4712"), orders);

        // the push service reports the notification shown; the app keeps a record of it
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_NOTIFICATION_SHOWED).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 7L).putExtra(XGPushBaseReceiver.EXTRA_TITLE, "订单通知"));
        shadowOf(Looper.getMainLooper()).idle();
        // Opened read-only; the first row of the notification table must hold message id 7 and its
        // title.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("xg_notification.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("SELECT msg_id, title FROM notification", null)) {
            c.moveToFirst();
            assertEquals(7, c.getLong(0));
            assertEquals("订单通知", c.getString(1));
        }
    }
}
