/*
 * Robolectric tests for the invitation order screen, the invitation search day picker and its
 * filter popup, run against the in-process backend held by the base class. Most tests first put an
 * order in backend.state, either by booking coach hours at the server or by taking one already
 * there. They then start InvitationOrderActivity with that orderId and wait until the coach row
 * shows, which marks the order as loaded. Payment tests drive the lifecycle through an
 * ActivityController, so the return from ChargeActivity can be replayed. Tests that must act
 * before the order arrives start the activity while holding the backend's monitor.
 */
package com.tordalor.yue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.sportvenue.VenueBookActivity;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.InvitationOrderParseEntity;
import com.tordalor.net.parse.InvitationSelectParseEntity;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.yue.main.dialog.InvitationPageSelectDialog;
import com.tordalor.yue.order.InvitationOrderActivity;
import com.tordalor.yue.search.InvitationSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import server.State;
import server.YueApi;

public class InvitationTest extends YueTestBase {

    /**
     * Starts the order screen for o and blocks until the coach's name is among commentLv's texts,
     * so callers can read a loaded order at once.
     */
    InvitationOrderActivity open(State.Order o) throws Exception {
        InvitationOrderActivity a = start(InvitationOrderActivity.class,
                intentOf(InvitationOrderActivity.class).putExtra("orderId", o.orderId));
        final View rows = a.findViewById(R.id.commentLv);
        await(() -> texts(rows).contains("李教练"));
        return a;
    }

    /**
     * Returns the first order in the map's iteration order, or null when the map is empty. Called
     * before any booking, it yields an order already in the state, which the tests below treat as
     * finished.
     */
    State.Order pastOrder() {
        for (State.Order o : backend.state.orders.values()) {
            return o;
        }
        return null;
    }

    @Test
    public void paidOrderShowsDetailAndLinksTheVenue() throws Exception {
        // hours(2, 9, 11) takes the coach's items starting at 09:00 and 10:00 two days ahead; two
        // hours at 150 each give the 300元 total and the 09:00-11:00 range checked below.
        State.Order o = book(login(1), hours(2, 9, 11));
        InvitationOrderActivity a = open(o);
        List<String> t = texts(a.findViewById(R.id.orderDetailFv));
        assertTrue(t.contains("300元"));
        assertTrue(t.contains("五道口羽毛球馆"));
        assertTrue(t.contains("海淀区成府路28号"));
        // The date in front of the time depends on today, so only the time suffix is matched.
        assertTrue(t.stream().anyMatch(x -> x.endsWith("  09:00-11:00")));
        // The last entry counts the order's two items as two hours.
        assertEquals(List.of("李教练", "8年教龄  150元/小时", "150", "消费:(x2小时)"), texts(a.findViewById(R.id.commentLv)));
        // Commenting is not offered on this paid order that has not yet finished.
        assertEquals(View.GONE, a.findViewById(R.id.commitBt).getVisibility());
        a.findViewById(R.id.stadiumDetailTv).performClick();
        Intent venue = started(a, VenueBookActivity.class);
        assertEquals("1", ((MainListItem) venue.getSerializableExtra("listItem")).stadiumId);
        // The extra's default is true, so this passes only if the activity put false explicitly.
        assertFalse(venue.getBooleanExtra("showMsg", true));
    }

    @Test
    public void orderItemKeepsItsHoursAndTotal() throws Exception {
        State.Order o = book(login(1), hours(2, 9, 11));
        // Parses the server's JSON for the order without the UI: the merged item must start at the
        // first hour's start, end at the second hour's end and cost 300.
        InvitationOrderParseEntity order = new InvitationOrderParseEntity();
        order.parser(coach().orderJson(backend.state, o).toString());
        InvitationOrderParseEntity.InvitationOrderEntity item = order.data.get(0);
        List<YueApi.Item> its = coach().itemsOf(o);
        assertEquals(its.get(0).startTime, item.startTime);
        assertEquals(its.get(1).endTime, item.endTime);
        assertEquals(300, item.totalPrice);
    }

    @Test
    public void unpaidOrderIsPaidFromTheBalanceAndShowsPaidOnReturn() throws Exception {
        State.User u = login(1);
        // With a zero balance the booking stays unpaid; the balance is raised only afterwards, so
        // the activity can pay from it: 500 - 300 leaves the 200 checked below.
        u.account = 0;
        State.Order o = book(u, hours(2, 9, 11));
        u.account = 500;
        // A controller instead of start() lets the test step the lifecycle after the charge screen
        // closes.
        ActivityController<InvitationOrderActivity> c = Robolectric.buildActivity(InvitationOrderActivity.class,
                intentOf(InvitationOrderActivity.class).putExtra("orderId", o.orderId)).setup();
        // On an unpaid order the activity opens the charge screen by itself.
        await(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        ChargeActivity charge = next(c.get(), ChargeActivity.class);
        await(charge::isFinishing);
        assertEquals(200, u.account, 0.001);
        // Replays the return from payment; on resume the order is reloaded and now shows as paid,
        // with commenting hidden.
        c.pause().stop().restart().resume();
        await(() -> texts(c.get().findViewById(R.id.orderDetailFv)).contains("300元"));
        assertEquals(View.GONE, c.get().findViewById(R.id.commitBt).getVisibility());
    }

    @Test
    public void finishedOrderShowsItsHeaderAndIsCommentedOnce() throws Exception {
        login(1);
        State.Order o = pastOrder();
        InvitationOrderActivity a = open(o);
        assertTrue(texts(a.findViewById(R.id.orderDetailFv)).containsAll(List.of("300元", "五道口羽毛球馆")));
        ImageView icon = (ImageView) a.findViewById(R.id.orderSuccessIv);
        // The header icon must be the finished-order drawable, which marks this order as finished.
        assertEquals(R.drawable.icon_invitation_order_finish, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) a.findViewById(R.id.writeCommentEv)).setText("讲解很清楚");
        // Submits a rating of 4 with the comment text.
        a.findViewById(R.id.commitBt).performClick();
        // the reloaded row shows the stored comment
        await(() -> "讲解很清楚".equals(((TextView) a.findViewById(R.id.commentTv)).getText().toString()));
        assertEquals(4, ((RatingBar) a.findViewById(R.id.ratingBar)).getRating(), 0);
        // Index 1, since one comment already exists before this test comments;
        // commitBeforeTheOrderLoadsIsIgnored checks that count of 1.
        YueApi.Comment c = coach().comments.get(1);
        assertEquals(1, c.userId);
        assertEquals(o.orderId, c.orderId);
        assertEquals(4, c.rate);
        // a second comment on the order is refused
        a.findViewById(R.id.commitBt).performClick();
        // The refused second comment brings up a dialog; once it has closed, the store must still
        // hold 2 comments.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, coach().comments.size());
    }

    @Test
    public void searchOffersSevenDaysOneSelected() throws Exception {
        // Day tags for the coming seven days, laid out as children of the first row of gv.
        InvitationSearchActivity a = start(InvitationSearchActivity.class, intentOf(InvitationSearchActivity.class));
        ViewGroup gv = (ViewGroup) a.findViewById(R.id.gv);
        Calendar today = Calendar.getInstance();
        List<String> days = texts(gv);
        assertEquals(7, days.size());
        // The first tag reads year.month.day/weekday for today, built with the same CommonUtils
        // helpers.
        assertEquals(CommonUtils.getYear(today) + "." + CommonUtils.getMonth(today) + "." + CommonUtils.getDay(today)
                + "/" + CommonUtils.getDayofWeek2(today), days.get(0));
        TextView first = (TextView) ((ViewGroup) gv.getChildAt(0)).getChildAt(0);
        TextView second = (TextView) ((ViewGroup) gv.getChildAt(0)).getChildAt(1);
        // Selection is single: after first and then second are clicked, only second carries the on
        // background.
        first.performClick();
        second.performClick();
        assertEquals(R.drawable.back_sparring_choice_off, shadowOf(first.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.back_sparring_choice_on, shadowOf(second.getBackground()).getCreatedFromResId());
        // day tags read on both placeholders, which differ
        assertTrue(contrast(first) >= 3 && contrast(second) >= 3);
        assertNotEquals(backColor(first), backColor(second));
        // Clicking the selected tag again deselects it.
        second.performClick();
        assertEquals(R.drawable.back_sparring_choice_off, shadowOf(second.getBackground()).getCreatedFromResId());
        // The top-left button closes the search screen.
        a.findViewById(R.id.top_left_btn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void returnFromPaymentUnpaidStaysOnTheOrder() throws Exception {
        State.User u = login(1);
        // A zero balance with no top-up keeps the order unpaid through the return.
        u.account = 0;
        State.Order o = book(u, hours(2, 9, 11));
        ActivityController<InvitationOrderActivity> c = Robolectric.buildActivity(InvitationOrderActivity.class,
                intentOf(InvitationOrderActivity.class).putExtra("orderId", o.orderId)).setup();
        await(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        // Consumes the charge screen's intent, so the null check below sees only what starts after
        // the return.
        started(c.get(), ChargeActivity.class);
        final ViewGroup rows = (ViewGroup) c.get().findViewById(R.id.commentLv);
        // Emptying the rows means their reappearance proves the order was reloaded on resume.
        rows.removeAllViews();
        c.pause().stop().restart().resume();
        await(() -> rows.getChildCount() > 0);
        // Back from payment still unpaid, the activity stays on the order and does not open
        // payment again.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void commitBeforeTheOrderLoadsIsIgnored() throws Exception {
        login(1);
        InvitationOrderActivity a;
        // Holding the backend's monitor keeps the order from loading until the click has happened.
        synchronized (backend) {
            a = start(InvitationOrderActivity.class, intentOf(InvitationOrderActivity.class).putExtra("orderId", pastOrder().orderId));
            a.findViewById(R.id.commitBt).performClick();
        }
        final View rows = a.findViewById(R.id.commentLv);
        await(() -> texts(rows).contains("李教练"));
        // After the order has loaded, only the comment that was there before remains: the early
        // click stored nothing.
        assertEquals(1, coach().comments.size());
    }

    @Test
    public void filterPopupWithoutCategoriesOpensEmpty() throws Exception {
        InvitationSearchActivity a = start(InvitationSearchActivity.class, intentOf(InvitationSearchActivity.class));
        // The popup is built with null as its third argument and given an empty category map.
        InvitationPageSelectDialog popup = new InvitationPageSelectDialog(a, a.findViewById(R.id.gv), null);
        popup.setData(new HashMap<String, LinkedList<InvitationSelectParseEntity.InvitationTypeEntity>>());
        ListView left = (ListView) popup.popupWindow.getContentView().findViewById(R.id.h_pop_list);
        // With no categories, the left list's adapter has nothing to show.
        assertEquals(0, left.getAdapter().getCount());
    }
}
