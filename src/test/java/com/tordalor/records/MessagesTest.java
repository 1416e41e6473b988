/*
 * Tests the unread badge, the message center's groups and a group's detail list against messages
 * the fake backend holds for user 1. Reading is checked on both sides: the client counter
 * Constants.readMessageCount and row markers change on screen, and readStatus changes on the
 * backend's messages. The second test empties the backend's list first, to check the empty view
 * against a later pull-down refresh.
 */
package com.tordalor.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalor.AppTestBase;
import com.tordalor.R;
import com.tordalor.activity.main.MainActivity;
import com.tordalor.activity.message.MessageCenterActivity;
import com.tordalor.activity.message.MessageDetailActivity;
import com.tordalor.activity.sportvenue.VenueDetailsActivity;
import com.tordalor.common.Constants;
import com.tordalor.net.parse.MainListItem.MainListItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.State;

public class MessagesTest extends AppTestBase {

    @Test
    public void unreadBadgeMessageGroupsAndADetailOpeningItsVenue() throws Exception {
        State.User u = login(1);
        MainActivity main = start(MainActivity.class, intentOf(MainActivity.class));
        final TextView badge = (TextView) main.findViewById(R.id.unReadTv);
        // The badge shows the unread count as text; it is awaited because it arrives after the
        // main screen starts.
        await(() -> "3".equals(badge.getText().toString()));

        main.findViewById(R.id.top_rightFl).performClick();
        MessageCenterActivity center = next(main, MessageCenterActivity.class);
        final ListView groups = (ListView) center.findViewById(R.id.listView);
        await(() -> groups.getAdapter().getCount() == 4); // one row per type and the footer
        shadowOf(groups).populateItems();
        assertEquals("欢迎使用，账户余额可直接支付订单", texts(groups.getChildAt(0)).get(0));
        List<String> product = texts(groups.getChildAt(1));
        assertEquals("五道口羽毛球馆黄金时段场地竞拍进行中", product.get(0));
        // The last text of the group row is 1, the count shown for that group.
        assertEquals("1", product.get(product.size() - 1));

        // Opening group 1 raises the client's read counter to 1 and hides that row's unread marker
        // with GONE.
        shadowOf(groups).performItemClick(1);
        assertEquals(1, Constants.readMessageCount);
        shadowOf(groups).populateItems();
        assertEquals(View.GONE, groups.getChildAt(1).findViewById(R.id.unreadTv).getVisibility());
        MessageDetailActivity detail = next(center, MessageDetailActivity.class);
        final ListView items = (ListView) detail.findViewById(R.id.listView);
        await(() -> items.getAdapter().getCount() == 2);
        shadowOf(items).populateItems();
        List<String> item = texts(items.getChildAt(0));
        // Texts 2 and 3 of the first item are its title and the new marker.
        assertEquals(Arrays.asList("五道口羽毛球馆黄金时段场地竞拍进行中", "新"), item.subList(2, 4));
        for (State.Message m : u.messages) {
            assertEquals(m.messageType == 0 ? 1 : 0, m.readStatus); // reading the group read it
        }

        // An item's click opens its venue with product 2001 and stadium 1 in the list item, after
        // which its unread marker turns INVISIBLE rather than GONE.
        items.getChildAt(0).performClick();
        Intent venue = shadowOf(detail).getNextStartedActivity();
        assertEquals(VenueDetailsActivity.class.getName(), venue.getComponent().getClassName());
        MainListItem target = (MainListItem) venue.getSerializableExtra("listItem");
        assertEquals("2001", target.productId);
        assertEquals("1", target.stadiumId);
        shadowOf(items).populateItems();
        assertEquals(View.INVISIBLE, items.getChildAt(0).findViewById(R.id.unreadTv).getVisibility());
    }

    @Test
    public void theNoMessagesViewGoesWhenARefreshBringsMessages() throws Exception {
        State.User u = login(1);
        // A copy keeps the messages so they can be put back once the screen has shown its empty
        // state.
        List<State.Message> all = new ArrayList<State.Message>(u.messages);
        u.messages.clear();
        MessageCenterActivity center = start(MessageCenterActivity.class, intentOf(MessageCenterActivity.class));
        final View empty = center.findViewById(R.id.sp_attention_ll);
        await(() -> empty.getVisibility() == View.VISIBLE);
        u.messages.addAll(all);
        pullDown(center.findViewById(R.id.refreshView));
        final ListView groups = (ListView) center.findViewById(R.id.listView);
        await(() -> groups.getAdapter().getCount() == 4);
        assertEquals(View.GONE, empty.getVisibility());
    }
}
