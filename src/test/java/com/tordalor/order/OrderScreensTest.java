/*
 * Covers the order and coupon screens: the order detail for court-booking and auction orders, the
 * paged MyOrder list, and the coupon list with its ordering and its per-type lists on the backend.
 * Each test logs in user 1 and shapes backend.state through Orders and direct field writes. It
 * then starts a screen and checks the rows drawn and what actions change on the backend. titles
 * requests a coupon list directly through SpJsonRequest to read the backend's filtered result
 * without any screen.
 */
package com.tordalor.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.tordalor.AppTestBase;
import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.coupon.CouponActivity;
import com.tordalor.activity.order.MyOrderActivity;
import com.tordalor.activity.sportvenue.VenueOrderDetailsActivity;
import com.tordalor.net.parse.DiscountCouponParseEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.ui.selfView.PullAndMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.State;

public class OrderScreensTest extends AppTestBase {

    /**
     * The detail screen reads both ids from its extras as strings.
     */
    static Intent detailOf(State.Order o) {
        return intentOf(VenueOrderDetailsActivity.class).putExtra("orderId", String.valueOf(o.orderId))
                .putExtra("stadiumId", String.valueOf(o.stadiumId));
    }

    @Test
    public void orderDetailShowsItsCourtHoursAndPaysWhileAwaitingPayment() throws Exception {
        State.User u = login(1);
        State.Slot a = Orders.freeSlot(backend.state);
        a.status = 2;
        State.Slot b = Orders.freeSlot(backend.state);
        // A type 6 order for two court hours, priced as the sum of both slots.
        State.Order o = Orders.order(backend.state, u, 6, a.price + b.price, a.productId, b.productId);
        State.Coupon coupon = u.coupons.get(0);
        coupon.status = 0;
        o.couponId = coupon.id;
        // The coupon is unused (status 0) and linked to the order, so the amount due is the price
        // less the coupon.
        o.needToPay = o.price - coupon.price;

        ActivityController<VenueOrderDetailsActivity> controller =
                Robolectric.buildActivity(VenueOrderDetailsActivity.class, detailOf(o)).setup();
        VenueOrderDetailsActivity detail = controller.get();
        final LinearLayout rows = (LinearLayout) detail.findViewById(R.id.venue_order_details_auction_orderList);
        // One row for each of the two booked slots.
        await(() -> rows.getChildCount() == 2);
        List<String> shown = texts(detail.getWindow().getDecorView());
        // The amount due is shown as a whole number.
        assertTrue(shown.contains(String.valueOf((int) o.needToPay)));
        assertTrue(shown.contains("（优惠券立减" + coupon.price + "元）"));
        assertTrue(texts(rows.getChildAt(0)).contains("羽毛球场" + a.courtNo));
        final View pay = detail.findViewById(R.id.venue_order_details_goPay);
        assertEquals(View.VISIBLE, pay.getVisibility());

        pay.performClick();
        ChargeActivity charge = next(detail, ChargeActivity.class);
        // The balance covers the amount due, so the charge screen pays and finishes on its own.
        await(charge::isFinishing);
        assertEquals(1, o.orderStatus);
        // The coupon moves to status 3, the same value used for a used coupon below, and the
        // balance drops by the amount due from 500.
        assertEquals(3, coupon.status);
        assertEquals(500 - o.needToPay, u.account, 0.001);

        // back on the detail it reloads and shows the order paid
        controller.pause().stop().restart().resume();
        await(() -> pay.getVisibility() == View.GONE);
        // The reload keeps the same two slot rows.
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void auctionOrderDetailCountsTheBidders() throws Exception {
        State.User u = login(1);
        State.Order o = Orders.order(backend.state, u, 0, 120, 2001);
        // Three bids come from only two distinct users, and the title expects 2, so repeat bids by
        // one user count once.
        for (int userId : new int[]{1, 2, 1}) {
            State.Bid bid = new State.Bid();
            bid.userId = userId;
            backend.state.products.get(2001).bids.add(bid);
        }
        VenueOrderDetailsActivity detail = start(VenueOrderDetailsActivity.class, detailOf(o));
        final TextView persons = (TextView) detail.findViewById(R.id.venue_order_title_person);
        await(() -> persons.getText().toString().equals("2次出价"));
    }

    @Test
    public void auctionAndSpikeOrderDetailWithoutItemsStillShows() throws Exception {
        State.User u = login(1);
        // Types 0 and 1 are created with no product ids, so the detail must show the order without
        // any slot rows.
        for (int type : new int[]{0, 1}) {
            State.Order o = Orders.order(backend.state, u, type, 120);
            VenueOrderDetailsActivity detail = start(VenueOrderDetailsActivity.class, detailOf(o));
            final View pay = detail.findViewById(R.id.venue_order_details_goPay);
            await(() -> pay.getVisibility() == View.VISIBLE);
            assertTrue(texts(detail.getWindow().getDecorView()).contains("120"));
        }
    }

    @Test
    public void myOrdersArePagedNewestFirstAndARowOpensItsDetail() throws Exception {
        State.User u = login(1);
        List<State.Order> orders = new ArrayList<State.Order>();
        // Twelve orders priced 100 to 111, plus one for user 20 that must never appear in this
        // list.
        for (int i = 0; i < 12; i++) {
            orders.add(Orders.order(backend.state, u, 0, 100 + i, 2001));
        }
        Orders.order(backend.state, backend.state.users.get(20), 0, 99, 2001);
        MyOrderActivity screen = start(MyOrderActivity.class, intentOf(MyOrderActivity.class));
        final PullAndMoreListView list = (PullAndMoreListView) screen.findViewById(R.id.venue_details_remark_more_list);
        // The first page holds ten orders plus the load-more footer.
        await(() -> list.getCount() == 11); // ten rows and the load-more footer
        // populateItems lays out the rows so getChildAt returns views.
        shadowOf((ListView) list).populateItems();
        // Newest first: the last order created, priced 111, is on top.
        assertTrue(texts(list.getChildAt(0)).contains("111"));
        assertTrue(texts(list.getChildAt(0)).contains("五道口羽毛球馆"));

        scrollTo(list, list.getCount() - 1);
        int mine = 0;
        for (State.Order o : backend.state.orders.values()) {
            mine += o.userId == u.id ? 1 : 0;
        }
        // Every order of the user, twelve here, plus the footer.
        final int rows = mine + 1;
        await(() -> list.getCount() == rows);

        // Position 11 is the twelfth row, which is the oldest order when the newest comes first,
        // so it is orders.get(0).
        list.performItemClick(null, 11, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(VenueOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(orders.get(0).orderId), detail.getStringExtra("orderId"));
        assertEquals("1", detail.getStringExtra("stadiumId"));
    }

    @Test
    public void afterAFailedRefreshMyOrdersLoadTheNextPage() throws Exception {
        State.User u = login(1);
        for (int i = 0; i < 12; i++) {
            Orders.order(backend.state, u, 0, 100 + i, 2001);
        }
        MyOrderActivity screen = start(MyOrderActivity.class, intentOf(MyOrderActivity.class));
        final PullAndMoreListView list = (PullAndMoreListView) screen.findViewById(R.id.venue_details_remark_more_list);
        await(() -> list.getCount() == 11);
        // After a refresh that fails, scrolling to the end must still fetch page 2.
        failedRefresh(screen.findViewById(R.id.refreshView), list);
        scrollTo(list, list.getCount() - 1);
        await(() -> list.getCount() > 11);
        int mine = 0;
        for (State.Order o : backend.state.orders.values()) {
            mine += o.userId == u.id ? 1 : 0;
        }
        assertEquals(mine + 1, list.getCount());
    }

    @Test
    public void myCouponsShowUsableFirstThenInUseUsedAndExpired() throws Exception {
        State.User u = login(1);
        u.coupons.get(1).status = 3; // 竞拍优惠券 used
        u.coupons.get(2).status = 1; // 新人券, past its date
        State.Coupon inUse = new State.Coupon();
        inUse.id = backend.state.nextId();
        inUse.title = "周末订场券";
        inUse.type = 1;
        inUse.expireTime = System.currentTimeMillis() + State.DAY;
        // The new coupon goes in at index 0, which moves the coupon set past its date from index 2
        // to index 3.
        u.coupons.add(0, inUse);

        CouponActivity screen = start(CouponActivity.class, intentOf(CouponActivity.class));
        final ListView list = (ListView) screen.findViewById(R.id.venue_details_remark_more_list);
        // Three existing coupons and the new one, plus the footer.
        await(() -> list.getCount() == 5); // four rows and the load-more footer
        shadowOf(list).populateItems();
        List<String> first = texts(list.getChildAt(0));
        assertTrue(first.contains("订场优惠券"));
        assertTrue(first.contains("满50元可用/仅限帮您订场优惠使用"));
        // Items 2 and 3 of a row's texts are its title and its status label.
        assertEquals("[周末订场券, (使用中)]", texts(list.getChildAt(1)).subList(2, 4).toString());
        assertEquals("[竞拍优惠券, (已使用)]", texts(list.getChildAt(2)).subList(2, 4).toString());
        assertEquals("[新人券, (已过期)]", texts(list.getChildAt(3)).subList(2, 4).toString());
        // Listing the coupons stores status 2 for the coupon whose date has passed, which had been
        // set to 1 above.
        assertEquals(2, u.coupons.get(3).status);

        screen.findViewById(R.id.top_right_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.couponIntroLv).getVisibility());
    }

    @Test
    public void auctionAndBookingCouponListsHoldOnlyUsableCouponsOfTheirKind() throws Exception {
        State.User u = login(1);
        // Type 2 lists auction coupons and type 3 lists booking coupons, in each case only those
        // still usable.
        assertEquals("[竞拍优惠券]", titles(2));
        assertEquals("[订场优惠券]", titles(3));
        // Once the coupon is set on an auction it is no longer usable, so the auction list comes
        // back empty.
        u.coupons.get(1).status = 0; // set on an auction
        assertEquals("[]", titles(2));
    }

    private String titles(int type) throws Exception {
        final List<String> titles = new ArrayList<String>();
        // A one-element array lets the listener set the flag that the await lambda reads.
        final boolean[] done = {false};
        new SpJsonRequest(RuntimeEnvironment.getApplication(),
                "http://api.venues.example/tordalorAPI/tordalor-web/coupon/list?type=" + type + "&pageNum=1",
                new DiscountCouponParseEntity(), new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        for (DiscountCouponParseEntity.DiscountCouponEntity c : ((DiscountCouponParseEntity) o).coupons) {
                            titles.add(c.title);
                        }
                        done[0] = true;
                    }
                }, null).start();
        await(() -> done[0]);
        return titles.toString();
    }
}
