/*
 * Covers venue pages and the hourly booking grid against the test backend: browsing, picking hours
 * into a cart, paying from the balance, and the refusal, top-up and login paths. Pages are opened
 * from a main-list row whose product id is 1000 plus the stadium id. Grid rows are courts and
 * cells are hours from 8:00, so tests tap a (row, hour) cell. slot(...) then finds the matching
 * backend State.Slot to check who holds it and what it cost. Prices are read from the seed rather
 * than written out, because weekday and weekend prices differ.
 */
package com.tordalor.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.activity.sportvenue.VenueBookActivity;
import com.tordalor.activity.sportvenue.VenueBookDetailsActivity;
import com.tordalor.activity.sportvenue.VenueBookPhoneNumActivity;
import com.tordalor.activity.sportvenue.VenueDetailsActivity;
import com.tordalor.net.parse.MainListItem.MainListItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.State;

public class BookingTest extends VenueTestBase {

    /** The venue page of a main-list row, loaded. */
    private VenueBookActivity venue(int stadiumId, final String name) throws Exception {
        // The product id is 1000 + stadium id, so stadium 1 opens with 1001.
        final VenueBookActivity a = start(VenueBookActivity.class, listItem(VenueBookActivity.class, stadiumId, 1000 + stadiumId));
        await(() -> texts(a.getWindow().getDecorView()).contains(name)
                && texts(a.findViewById(R.id.venue_book_content)).toString().contains("评论数"));
        return a;
    }

    /** The booking grid the venue page's "在线预定" opens, loaded. */
    private VenueBookDetailsActivity booking(int stadiumId, String name) throws Exception {
        VenueBookActivity venue = venue(stadiumId, name);
        venue.findViewById(R.id.venue_book_book).performClick();
        // One row is enough to know the grid has loaded; callers that need more pass a larger
        // count to loaded.
        return loaded(next(venue, VenueBookDetailsActivity.class), 1);
    }

    private static VenueBookDetailsActivity loaded(final VenueBookDetailsActivity a, int rows) throws Exception {
        await(() -> grid(a).getChildCount() >= rows);
        return a;
    }

    private static ViewGroup grid(Activity a) {
        return (ViewGroup) a.findViewById(R.id.venue_book_time_right);
    }

    /** The cell of a grid row at an hour (the grid starts at 8:00). */
    private static ViewGroup cell(Activity a, int row, int hour) {
        ViewGroup cells = (ViewGroup) grid(a).getChildAt(row).findViewById(R.id.venue_book_time_list);
        // Cell index is the hour minus 8: 14:00 is child 6, and an hour before 8 would give a
        // negative index.
        return (ViewGroup) cells.getChildAt(hour - 8);
    }

    private static void tap(Activity a, int row, int hour) {
        cell(a, row, hour).findViewById(R.id.venue_book_details_item_item_ll).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    private State.Slot slot(int stadiumId, int court, int courtNo, int day, int hour) {
        for (State.Slot s : backend.state.slots.values()) {
            // courtId is stadium * 10 + court, so stadium 1 court 2 is 12; startTime is the given
            // hour on the given day counted from the backend's day start.
            if (s.stadiumId == stadiumId && s.courtId == stadiumId * 10 + court && s.courtNo == courtNo
                    && s.startTime == State.hourOf(backend.state.dayStart(day), hour)) {
                return s;
            }
        }
        // Failing with an AssertionError makes a wrong coordinate show up as a test failure, not
        // as a NullPointerException later.
        throw new AssertionError("no slot");
    }

    @Test
    public void venuePageShowsGridAuctionAndOpensBooking() throws Exception {
        final VenueBookActivity a = venue(1, "五道口羽毛球馆");
        // the grid rows and the auction line come with their own replies
        await(() -> texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "羽毛球场", "VIP场", "竞拍中", "黄金时段场地竞拍，1元起拍")));
        List<String> texts = texts(a.getWindow().getDecorView());
        assertTrue(texts.containsAll(java.util.Arrays.asList("海淀区成府路28号", "黄金时段场地竞拍，1元起拍",
                "羽毛球场", "VIP场", "竞拍中", "场地很新，灯光好", "在线预定")));

        a.findViewById(R.id.venue_details_title_pai).performClick();
        Intent auction = shadowOf(a).getNextStartedActivity();
        assertEquals(VenueDetailsActivity.class.getName(), auction.getComponent().getClassName());
        // The auction line opens the auction page for this venue's product 2001.
        assertEquals("2001", ((MainListItem) auction.getSerializableExtra("listItem")).productId);

        // a free hour of the overview opens the booking grid with that hour in the cart
        tap(a, 1, 9);
        VenueBookDetailsActivity details = loaded(next(a, VenueBookDetailsActivity.class), 5);
        // The cast drops any fraction so the number matches the whole-yuan text the cart shows.
        String vip = (int) slot(1, 2, 1, 1, 9).price + "元"; // tomorrow's price: weekdays and weekends differ
        await(() -> text(details, R.id.venue_book_my_order_price).equals(vip));
        assertTrue(texts(details.findViewById(R.id.venue_book_my_order_list)).contains("VIP场"));
    }

    @Test
    public void phoneVenueShowsItsPricesAndCalls() throws Exception {
        final VenueBookActivity a = venue(8, "地坛体育馆羽毛球");
        await(() -> texts(a.findViewById(R.id.venue_book_choice_view)).contains("08:00-18:00"));
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "电话预定价格", "08:00-18:00", "40", "60", "电话预定")));
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.venue_book_details_more).getVisibility());
        a.findViewById(R.id.venue_book_details_more).performClick();
        final VenueBookPhoneNumActivity all = next(a, VenueBookPhoneNumActivity.class);
        await(() -> texts(all.findViewById(R.id.list)).containsAll(java.util.Arrays.asList("18:00-22:00", "VIP场", "120")));

        a.findViewById(R.id.venue_book_bottom).findViewById(R.id.venue_book_myself).performClick();
        assertTrue(dialogText().contains("010-64000008"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sparring_success_go).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-64000008", call.getDataString());
    }

    @Test
    public void twoHoursAreBookedAndPaidFromTheBalance() throws Exception {
        State.User me = login(1);
        VenueBookDetailsActivity a = booking(1, "五道口羽毛球馆");
        assertEquals(5, grid(a).getChildCount());
        // court 1 is taken at 11:00 (seed), so that hour goes to another badminton court
        tap(a, 0, 11);
        // Each cart hour on court 1 is assumed to cost the same, which is why the 14:00 price is
        // multiplied by 3 and then by 2.
        tap(a, 1, 12);
        tap(a, 3, 14);
        int hour = (int) slot(1, 1, 1, 1, 14).price; // tomorrow's badminton hour: weekdays and weekends differ
        assertEquals(3 * hour + "元", text(a, R.id.venue_book_my_order_price));
        // a cart row's remove icon takes the hour out again
        ViewGroup cart = (ViewGroup) a.findViewById(R.id.venue_book_my_order_list);
        assertEquals(3, cart.getChildCount());
        // The third cart row, the 14:00 hour, is removed, leaving the 11:00 and 12:00 hours at 2 *
        // hour.
        cart.getChildAt(2).findViewById(R.id.sparring_choice_order_item_iv).performClick();
        assertEquals(2 * hour + "元", text(a, R.id.venue_book_my_order_price));
        assertEquals(2, cart.getChildCount());

        a.findViewById(R.id.venue_book_details_goPay).performClick();
        await(() -> dialogText().contains("预订成功，已从余额支付" + 2 * hour + "元"));
        assertEquals(500 - 2 * hour, me.account, 0);
        State.Slot eleven = slot(1, 1, 2, 1, 11);
        // The seeded 11:00 booking on court 1 number 1 is untouched; the new 11:00 hour went to
        // number 2.
        assertEquals(2, slot(1, 1, 1, 1, 11).status);
        assertEquals(me.id, eleven.userId);
        assertEquals(me.id, slot(1, 1, 2, 1, 12).userId);
        State.Order order = backend.state.orders.get(eleven.orderId);
        assertEquals(1, order.orderStatus);
        assertEquals(6, order.productType);
        // Both hours go into one order, of product type 6, paid at once (status 1).
        assertEquals(2, order.productIds.size());
    }

    /** A day that fails to load shows no slots of the day shown before. */
    @Test
    public void failedDayLoadEmptiesTheGrid() throws Exception {
        VenueBookActivity venue = venue(1, "五道口羽毛球馆");
        VenueBookDetailsActivity details = booking(1, "五道口羽毛球馆");
        // With the backend stopped, switching day fails on both pages, and each grid must end with
        // no rows at all.
        backend.stop();
        for (final Activity a : new Activity[]{venue, details}) {
            a.findViewById(R.id.venue_book_time_title_ll3).performClick();
            await(() -> grid(a).getChildCount() == 0);
        }
    }

    @Test
    public void takenHourIsRefused() throws Exception {
        login(1);
        final VenueBookDetailsActivity a = booking(1, "五道口羽毛球馆");
        tap(a, 4, 8);
        // Row 4 at 8:00 is court 2 number 1 tomorrow. The server marks it taken by user 20 after
        // it is in the cart, so paying must be refused.
        State.Slot slot = slot(1, 2, 1, 1, 8);
        slot.status = 2;
        slot.userId = 20;
        a.findViewById(R.id.venue_book_details_goPay).performClick();
        await(() -> "已出售".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal also redraws the cell as not bookable and empties the cart.
        assertTrue(texts(cell(a, 4, 8)).contains("不可订"));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.venue_book_my_order_list)).getChildCount());
        assertEquals(20, slot.userId);
    }

    @Test
    public void shortBalanceLeavesTheOrderAwaitingPayment() throws Exception {
        State.User me = login(1);
        // 30 is expected to be under the VIP hour's price, so paying creates an order but cannot
        // settle it.
        me.account = 30;
        final VenueBookDetailsActivity a = booking(1, "五道口羽毛球馆");
        tap(a, 4, 9);
        a.findViewById(R.id.venue_book_details_goPay).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent charge = shadowOf(a).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        ChargeInfo info = (ChargeInfo) charge.getSerializableExtra("chargeInfo");
        State.Order order = backend.state.orders.get(Integer.parseInt(info.orderId));
        State.Slot slot = slot(1, 2, 1, 1, 9);
        assertEquals(0, order.orderStatus);
        assertEquals(slot.price, order.needToPay, 0);
        assertEquals(order.orderId, slot.orderId);
        // The unpaid order already holds the slot (status 2, its orderId set), so nobody else can
        // book it meanwhile.
        assertEquals(2, slot.status);

        // after a top-up the page books again and the held order is paid
        int orders = backend.state.orders.size();
        me.account = 150;
        // A successful result from the charge page makes the page book again. The existing held
        // order is paid and no new order is created, which the unchanged count shows.
        shadowOf(a).receiveResult(charge, Activity.RESULT_OK, null);
        await(() -> order.orderStatus == 1);
        assertEquals(150 - slot.price, me.account, 0);
        assertEquals(orders, backend.state.orders.size());
    }

    @Test
    public void dayStripSwitchesDayAndLoginIsAskedToPay() throws Exception {
        final VenueBookDetailsActivity a = booking(10, "西城体育馆网球");
        // Keeps the first row view so the wait below can tell when the grid was rebuilt for the
        // new day.
        final android.view.View tomorrow = grid(a).getChildAt(0);
        a.findViewById(R.id.venue_book_time_title_ll3).performClick();
        await(() -> grid(a).getChildAt(0) != tomorrow);
        tap(a, 0, 20);
        // Without a login, paying opens the login page and sends nothing.
        a.findViewById(R.id.venue_book_details_goPay).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        State.User me = login(1);
        a.findViewById(R.id.venue_book_details_goPay).performClick();
        await(() -> me.account < 500);
        // The booked slot is on day 2, so the day-strip item ll3 selected the day after tomorrow.
        State.Slot booked = slot(10, 1, 1, 2, 20);
        assertEquals(me.id, booked.userId);

        // the venue books three days ahead: the fifth day has nothing
        a.findViewById(R.id.venue_book_time_title_ll5).performClick();
        await(() -> "当日无场次可预订，请选择其他时间".equals(ShadowToast.getTextOfLatestToast()));
    }
}
