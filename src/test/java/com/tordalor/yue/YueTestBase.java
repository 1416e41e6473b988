/*
 * Helpers shared by the yue tests on top of AppTestBase: reaching the coach in backend.state,
 * selecting the coach's item ids by day and hour, booking directly at the server, checking the
 * intent an activity started, and running the main looper.
 */
package com.tordalor.yue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tordalor.AppTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.State;
import server.YueApi;

abstract class YueTestBase extends AppTestBase {

    YueApi.Coach coach() {
        return YueApi.coach(backend.state);
    }

    /** Ids of the coach's hours from..to-1 o'clock, days after today. */
    List<Integer> hours(int day, int from, int to) {
        List<Integer> ids = new ArrayList<Integer>();
        for (YueApi.Item it : coach().items.values()) {
            // Half-open range on startTime: hours(2, 9, 11) keeps items starting at 09:00 and
            // 10:00 but not 11:00, in items.values() order; the list is empty when none match.
            if (it.startTime >= State.hourOf(backend.state.dayStart(day), from)
                    && it.startTime < State.hourOf(backend.state.dayStart(day), to)) {
                ids.add(it.id);
            }
        }
        return ids;
    }

    /** The order a booking made at the server. */
    State.Order book(State.User u, List<Integer> ids) throws Exception {
        // Books through the coach's server code, bypassing the UI, and returns the stored order
        // under the id from the answer's Order object.
        int id = coach().book(backend.state, u, ids).getJSONObject("Order").getInt("orderId");
        return backend.state.orders.get(id);
    }

    /** The class the activity started last (asserted) and its intent. */
    static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity consumes the intent, so each call checks the next activity
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void idle() {
        // Runs main-looper tasks due within the next 500 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
