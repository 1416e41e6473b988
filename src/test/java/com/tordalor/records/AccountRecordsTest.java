/*
 * Tests the account records screen against the fake backend's state. Records are appended to the
 * logged-in user's list, the screen is started, and the test waits until the adapter count reaches
 * the record rows plus the load-more footer. Rows are read through their texts after
 * populateItems, and clicks are checked through the next started activity.
 */
package com.tordalor.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tordalor.AppTestBase;
import com.tordalor.R;
import com.tordalor.activity.account.AccountDetalisActivity;
import com.tordalor.activity.sportvenue.VenueOrderDetailsActivity;
import com.tordalor.ui.selfView.PullAndMoreListView;

import org.junit.Test;

import java.util.List;

import server.State;

public class AccountRecordsTest extends AppTestBase {

    /**
     * Appends a record to the user's record list with a fresh id from the state, order status 1,
     * stadium 1 and the current time; an orderId of 0 is what the top-up rows use.
     */
    static State.Record record(State state, State.User u, int type, String name, double money, int orderId) {
        State.Record r = new State.Record();
        r.id = state.nextId();
        r.recordType = type;
        r.recordName = name;
        r.money = money;
        r.orderId = orderId;
        r.orderStatus = 1;
        r.stadiumId = 1;
        r.created = System.currentTimeMillis();
        u.records.add(r);
        return r;
    }

    @Test
    public void recordsShowNewestFirstAndAnOrderRowOpensItsOrder() throws Exception {
        State.User u = login(1);
        record(backend.state, u, 3, "账户充值", 100, 0);
        // Added after the top-up, so with newest first this booking becomes row 0.
        record(backend.state, u, 6, "场地预订", 60, 4711);

        AccountDetalisActivity screen = start(AccountDetalisActivity.class, intentOf(AccountDetalisActivity.class));
        final ListView list = (ListView) screen.findViewById(R.id.venue_details_remark_more_list);
        await(() -> list.getAdapter().getCount() == 3); // two rows and the load-more footer
        // Lays out the adapter's rows as child views so getChildAt can read them.
        shadowOf(list).populateItems();
        List<String> row = texts(list.getChildAt(0));
        assertEquals("场地预订", row.get(0));
        assertEquals("状态：已成交", row.get(1));
        assertTrue(row.contains("60"));

        list.getChildAt(1).performClick(); // a top-up has no order
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Row 0 is the booking with order 4711, so its click starts the order screen with that id
        // and the record's stadium 1 as string extras.
        list.getChildAt(0).performClick();
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(VenueOrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("4711", order.getStringExtra("orderId"));
        assertEquals("1", order.getStringExtra("stadiumId"));
    }

    /** Twelve top-ups of user 1, their records screen showing the first ten. */
    private AccountDetalisActivity twelveTopUpsShown() throws Exception {
        State.User u = login(1);
        for (int i = 1; i <= 12; i++) {
            record(backend.state, u, 3, "账户充值" + i, i, 0);
        }
        AccountDetalisActivity screen = start(AccountDetalisActivity.class, intentOf(AccountDetalisActivity.class));
        final PullAndMoreListView list = (PullAndMoreListView) screen.findViewById(R.id.venue_details_remark_more_list);
        // Eleven is ten records plus the footer, so the first page holds the newest ten, top-ups
        // 12 down to 3.
        await(() -> list.getAdapter().getCount() == 11);
        return screen;
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        AccountDetalisActivity screen = twelveTopUpsShown();
        final PullAndMoreListView list = (PullAndMoreListView) screen.findViewById(R.id.venue_details_remark_more_list);
        // Scrolling to position 10, the footer, asks for the next page; the two left, 2 and 1,
        // bring the count to 13.
        scrollTo(list, 10);
        await(() -> list.getAdapter().getCount() == 13);
        shadowOf(list).populateItems();
        // The last record row is the oldest, top-up 1, and the footer below it shows the
        // all-loaded text.
        assertEquals("账户充值1", texts(list.getChildAt(list.getChildCount() - 2)).get(0));
        assertEquals("数据已经完全加载", texts(list.getChildAt(list.getChildCount() - 1)).get(0));
    }

    @Test
    public void afterAFailedRefreshTheNextPageIsStillTheOneLoaded() throws Exception {
        AccountDetalisActivity screen = twelveTopUpsShown();
        final PullAndMoreListView list = (PullAndMoreListView) screen.findViewById(R.id.venue_details_remark_more_list);
        failedRefresh(screen.findViewById(R.id.refreshView), list);
        scrollTo(list, 10);
        // Waits for any growth, then requires exactly 13, so a page loaded twice or skipped fails
        // here.
        await(() -> list.getAdapter().getCount() > 11);
        assertEquals(13, list.getAdapter().getCount());
    }
}
