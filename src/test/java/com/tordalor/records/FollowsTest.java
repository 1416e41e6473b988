/*
 * Tests the followed venues screen. The user's focus list on the fake backend holds venue ids, the
 * screen lists those venues above a load-more footer, and unfollowing goes to the backend and
 * removes the row. The second test changes the backend while the screen is in the background and
 * checks the reload on return.
 */
package com.tordalor.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.tordalor.AppTestBase;
import com.tordalor.R;
import com.tordalor.activity.attention.SpAttentionActivity;
import com.tordalor.activity.sportvenue.VenueBookActivity;
import com.tordalor.net.parse.MainListItem.MainListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.State;

public class FollowsTest extends AppTestBase {

    @Test
    public void followedVenuesListLatestFirstAndUnfollowRemovesOne() throws Exception {
        State.User u = login(1);
        // Venue 1 is added after venue 4 and appears first, the latest-first order the test
        // checks.
        u.focus.addAll(Arrays.asList(4, 1));

        SpAttentionActivity screen = start(SpAttentionActivity.class, intentOf(SpAttentionActivity.class));
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 3); // two venues and the load-more footer
        shadowOf(list).populateItems();
        assertEquals(Arrays.asList("五道口羽毛球馆", "4.", "5", "取消关注", "查看场馆"), texts(list.getChildAt(0)));
        assertEquals("朝阳公园网球场", texts(list.getChildAt(1)).get(0));

        list.getChildAt(0).findViewById(R.id.venue_attention_item_more).performClick();
        Intent venue = shadowOf(screen).getNextStartedActivity();
        assertEquals(VenueBookActivity.class.getName(), venue.getComponent().getClassName());
        assertEquals("1", ((MainListItem) venue.getSerializableExtra("listItem")).stadiumId);

        // The follow button of row 0 unfollows venue 1; the adapter drops from 3 to 2 and the
        // backend's list no longer holds it.
        list.getChildAt(0).findViewById(R.id.venue_attention_item_attention).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertFalse(u.focus.contains(1));
        shadowOf(list).populateItems();
        assertEquals("朝阳公园网球场", texts(list.getChildAt(0)).get(0));
    }

    @Test
    public void venuesUnfollowedElsewhereAreGoneOnReturn() throws Exception {
        State.User u = login(1);
        u.focus.addAll(Arrays.asList(4, 1));
        ActivityController<SpAttentionActivity> screen =
                Robolectric.buildActivity(SpAttentionActivity.class, intentOf(SpAttentionActivity.class)).setup();
        final ListView list = (ListView) screen.get().findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == 3);
        u.focus.clear();
        // Cycling through restart and resume makes the screen load again after the backend's focus
        // list was emptied.
        screen.pause().stop().restart().start().resume();
        // The latest dialog closing marks the end of the reload before the count is read.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list.getAdapter().getCount()); // the footer only
    }
}
