/*
 * Exercises the auction page of product 2001 at stadium 1 against the test backend. Each test
 * opens the page, waits until details and comments are on screen, acts on views or dialogs, and
 * then checks the backend's State objects. It also changes those objects directly to simulate
 * other bidders, a short balance or an ended sale. Several tests switch the app's login between
 * users 1 and 20 with login(...) before each step, so whichever user logged in last is the one
 * acting. Lifecycle-driven cases build the activity with an ActivityController so pause, stop and
 * resume can be replayed.
 */
package com.tordalor.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.activity.coupon.DiscountCouponDialog;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.activity.sportvenue.VenueDetailsActivity;
import com.tordalor.net.parse.DiscountCouponParseEntity;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.ui.dialog.AutoAuctionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.State;

public class AuctionTest extends VenueTestBase {

    /**
     * Every auction test uses stadium 1 and product 2001, so prices and balances below follow from
     * that product's seed.
     */
    private VenueDetailsActivity open() throws Exception {
        return loaded(start(VenueDetailsActivity.class, listItem(VenueDetailsActivity.class, 1, 2001)));
    }

    /**
     * Waits for both the title and the comment count, so later clicks act on a page whose details
     * and comments have both arrived.
     */
    private static VenueDetailsActivity loaded(final VenueDetailsActivity a) throws Exception {
        await(() -> texts(a.getWindow().getDecorView()).contains("五道口羽毛球馆羽毛球场")
                && texts(a.findViewById(R.id.venue_details_content)).contains("评论数:2条"));
        return a;
    }

    private static String price(Activity a) {
        return ((TextView) a.findViewById(R.id.venue_details_title_price)).getText().toString();
    }

    /**
     * texts(...) gives a list of strings, and toString joins them, so contains() here matches a
     * substring anywhere in the dialog's text.
     */
    private static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    /**
     * Presses the confirm button of the most recent dialog, whichever dialog that is.
     */
    private static void dialogGo() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sparring_success_go).performClick();
    }

    @Test
    public void pageShowsAuctionAndBidRaisesPriceByStep() throws Exception {
        login(1);
        final VenueDetailsActivity a = open();
        // The opening price is 1, and each bid adds the 5 shown in the step text, so one bid must
        // show 6.
        assertEquals("1", price(a));
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "场馆适用于(" + com.tordalor.common.tools.DateTime.getYearsOne(backend.state.products.get(2001).startTime)
                        + " " + com.tordalor.common.tools.DateTime.getWeekOfDate(backend.state.products.get(2001).startTime)
                        + " 19:00-21:00)",
                "海淀区成府路28号", "场地很新，灯光好", "5元出价", "150元一口价")));
        // the countdown ticks to the sale's end on the server's clock (about two hours)
        await(() -> ((TextView) a.findViewById(R.id.venue_details_title_Countdown)).getText().toString().startsWith("01:5")
                && texts(a.getWindow().getDecorView()).contains("距离竞拍结束"));

        // 1 + 5 = 6: the page must show the new price and the bidder in the history before the
        // server state is read.
        a.findViewById(R.id.venue_details_bid).performClick();
        await(() -> price(a).equals("6") && texts(a.findViewById(R.id.venue_bid_history_list)).contains("球友小王"));
        State.Product p = backend.state.products.get(2001);
        assertEquals(6, p.currentPrice, 0);
        assertEquals(1, p.ownerId);
        assertEquals("出价成功", ShadowToast.getTextOfLatestToast());

        // Going back returns the updated row to the caller, with price "6" and one bidder, so the
        // list can refresh without reloading.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        MainListItem row = (MainListItem) shadowOf(a).getResultIntent().getSerializableExtra("list");
        assertEquals("6", row.currentPrice);
        assertEquals("1", row.persons);
    }

    @Test
    public void bidIsRefusedWithoutBalanceOrWhenOutbid() throws Exception {
        State.User me = login(1);
        final VenueDetailsActivity a = open();
        // 3 is below the 6 a bid would cost, so the page sends the user to top up and no bid
        // reaches the server.
        me.account = 3;
        a.findViewById(R.id.venue_details_bid).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        next(a, ChargeActivity.class);
        assertTrue(backend.state.products.get(2001).bids.isEmpty());

        // another bidder got in first: the price this page shows is no longer the current one
        me.account = 500;
        State.Product p = backend.state.products.get(2001);
        // The page still shows 1, but the server is now at 11 with user 20 leading. The bid must
        // be refused with the server's current price, which is formatted as a double ("11.0"), and
        // leave the leader unchanged.
        p.currentPrice = 11;
        p.ownerId = 20;
        a.findViewById(R.id.venue_details_bid).performClick();
        await(() -> "已经有人出价11.0元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, p.ownerId);
        assertEquals(11, p.currentPrice, 0);
    }

    @Test
    public void withoutLoginBidBuyAndFollowOpenLogin() throws Exception {
        final VenueDetailsActivity a = open();
        // getNextStartedActivity consumes the intent it returns, so each loop pass checks only
        // what its own click started.
        for (int id : new int[]{R.id.venue_details_bid, R.id.venue_details_onePrice, R.id.keyStarView}) {
            a.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void buyItNowWithCouponTakesBalance() throws Exception {
        State.User me = login(1);
        State.Coupon coupon = me.coupons.get(1);
        // Status 0 with productId 2001 binds the coupon to this product before the page opens, so
        // its 20 discount shows at once.
        coupon.status = 0;
        coupon.productId = 2001;
        final VenueDetailsActivity a = open();
        assertEquals("20", ((TextView) a.findViewById(R.id.showDiscouponTv)).getText().toString());

        a.findViewById(R.id.venue_details_onePrice).performClick();
        assertTrue(dialogText().contains("就是这么任性！"));
        dialogGo();
        // 150 buy-it-now minus the 20 coupon is 130. 500 - 130 = 370, the balance checked below,
        // and the coupon ends at status 3.
        await(() -> dialogText().contains("恭喜您以130元成交，优惠券抵扣20元"));
        State.Product p = backend.state.products.get(2001);
        assertEquals(2, p.productStatus);
        assertEquals(1, p.ownerId);
        assertEquals(370, me.account, 0);
        assertEquals(3, coupon.status);
        assertEquals("已出售", ((TextView) a.findViewById(R.id.venue_details_AutoAuction)).getText().toString());
    }

    @Test
    public void couponIsChosenForTheProductAndTakenOff() throws Exception {
        State.User me = login(1);
        final VenueDetailsActivity a = open();
        Dialog dialog = firstCouponPicked(a);
        dialog.findViewById(R.id.ensureBt).performClick();
        await(() -> a.findViewById(R.id.showDiscouponLv).getVisibility() == View.VISIBLE);
        State.Coupon chosen = null;
        // The ternary keeps the last coupon bound to 2001. If none is bound, chosen stays null and
        // the status check fails.
        for (State.Coupon c : me.coupons) {
            chosen = c.productId == 2001 ? c : chosen;
        }
        assertEquals(0, chosen.status);

        // Removing the coupon must reset both fields on the server, status back to 1 and productId
        // to 0, and bring the selector row back.
        a.findViewById(R.id.discountCouponDeleteIv).performClick();
        await(() -> "已取消使用优惠券".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, chosen.status);
        assertEquals(0, chosen.productId);
        assertEquals(View.VISIBLE, a.findViewById(R.id.selectDiscouponLv).getVisibility());
    }

    /** Opens the product's coupon dialog and picks its first coupon. */
    private static Dialog firstCouponPicked(VenueDetailsActivity a) throws Exception {
        a.findViewById(R.id.selectDiscouponLv).performClick();
        // The dialog appears only after the coupon list has loaded, so the test waits for its type
        // rather than for any dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof DiscountCouponDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView coupons = (ListView) dialog.findViewById(R.id.contentListV);
        // Robolectric does not lay out ListView children by itself; populateItems creates them so
        // getChildAt(0) is a real row.
        shadowOf(coupons).populateItems();
        coupons.getChildAt(0).performClick();
        return dialog;
    }

    @Test
    public void aCouponWhoseSettingFailedIsSentAgainOnTheNextConfirm() throws Exception {
        State.User me = login(1);
        final VenueDetailsActivity a = open();
        Dialog dialog = firstCouponPicked(a);
        // With the backend unreachable, the first confirm fails, and the coupon dialog must stay
        // open so the same choice can be sent again.
        offline(true);
        dialog.findViewById(R.id.ensureBt).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
        offline(false);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ensureBt).performClick();
        await(() -> !dialog.isShowing());
        // Counts the coupons bound to 2001: a retry must bind exactly one, not leave the earlier
        // attempt plus a new one.
        int set = 0;
        for (State.Coupon c : me.coupons) {
            set += c.productId == 2001 && c.status == 0 ? 1 : 0;
        }
        assertEquals(1, set);
    }

    @Test
    public void aCouponListGivenOnlyCouponsAndAListenerClosesOnItsCross() throws Exception {
        // The dialog is built on a bare activity with an empty list and a null listener, so
        // closing must not depend on either.
        DiscountCouponDialog dialog = new DiscountCouponDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setData(new ArrayList<DiscountCouponParseEntity.DiscountCouponEntity>(), null);
        dialog.show();
        dialog.findViewById(R.id.closeIv).performClick();
        assertFalse(dialog.isShowing());
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // its request is answered
    }

    @Test
    public void autoBidAnswersAnotherBidderUntilStopped() throws Exception {
        login(1);
        final VenueDetailsActivity mine = open();
        // The page must already be loaded, since opening the auto-bid dialog needs the product
        // details.
        mine.findViewById(R.id.venue_details_AutoAuction).performClick();
        Dialog auto = ShadowDialog.getLatestDialog();
        assertTrue(auto instanceof AutoAuctionDialog);
        ((EditText) auto.findViewById(R.id.auto_auction_dialog_et)).setText("30");
        auto.findViewById(R.id.auto_auction_dialog_setting).performClick();
        final TextView button = (TextView) mine.findViewById(R.id.venue_details_AutoAuction);
        // Setting a limit of 30 places a bid at once, 1 + 5 = 6, and records it as automatic
        // (autoBid 1).
        await(() -> button.getText().toString().equals("启动中..."));
        State.Product p = backend.state.products.get(2001);
        assertEquals(6, p.currentPrice, 0);
        assertEquals(1, p.bids.get(0).autoBid);

        login(20).account = 500;
        final VenueDetailsActivity other = open();
        assertEquals("6", price(other));
        // User 20 bids 11. The auto-bid answers with 16, still under 30, so three bids exist and
        // user 1 leads.
        other.findViewById(R.id.venue_details_bid).performClick();
        // 20 bids 11, the auto-bid answers at once with 16
        await(() -> price(other).equals("16"));
        assertEquals(1, p.ownerId);
        assertEquals(3, p.bids.size());

        // Switches back to user 1 so the stop request is made as the auto-bid's owner; its cancel
        // button now reads as a stop.
        login(1);
        mine.findViewById(R.id.venue_details_AutoAuction).performClick();
        auto = ShadowDialog.getLatestDialog();
        assertEquals("停止", ((TextView) auto.findViewById(R.id.auto_auction_dialog_cancel)).getText().toString());
        auto.findViewById(R.id.auto_auction_dialog_cancel).performClick();
        await(() -> button.getText().toString().equals("自动出价"));
        login(20);
        // With auto-bid stopped, 20's bid of 16 + 5 = 21 stands and takes the lead.
        other.findViewById(R.id.venue_details_bid).performClick();
        await(() -> price(other).equals("21"));
        assertEquals(20, p.ownerId);
    }

    @Test
    public void autoBidWithoutABudgetAsksForOne() throws Exception {
        login(1);
        VenueDetailsActivity a = open();
        a.findViewById(R.id.venue_details_AutoAuction).performClick();
        Dialog auto = ShadowDialog.getLatestDialog();
        // No limit was typed, so the dialog refuses the setting with a toast and stays open.
        auto.findViewById(R.id.auto_auction_dialog_setting).performClick();
        assertEquals("请输入上限金额", ShadowToast.getTextOfLatestToast());
        assertTrue(auto.isShowing());
    }

    @Test
    public void autoBidBeforeTheDetailsLoadedOpensNothing() throws Exception {
        login(1);
        // The backend is stopped before the page starts, so the details never arrive and the click
        // must not open the auto-bid dialog.
        backend.stop();
        VenueDetailsActivity a = start(VenueDetailsActivity.class, listItem(VenueDetailsActivity.class, 1, 2001));
        a.findViewById(R.id.venue_details_AutoAuction).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AutoAuctionDialog);
    }

    /** Back on the page, the countdown starts again from the server's time left. */
    @Test
    public void countdownAfterReturningMatchesTheServer() throws Exception {
        State.Product p = backend.state.products.get(2001);
        ActivityController<VenueDetailsActivity> c = Robolectric.buildActivity(VenueDetailsActivity.class,
                listItem(VenueDetailsActivity.class, 1, 2001)).setup();
        final VenueDetailsActivity a = loaded(c.get());
        final TextView countdown = (TextView) a.findViewById(R.id.venue_details_title_Countdown);
        // Four seconds away makes a countdown that only paused lag the server by about 4 s, more
        // than the 2 s allowed below.
        Thread.sleep(4000);
        c.pause().stop();
        p.currentPrice = 11; // another bidder while the page was away
        c.restart().start().resume();
        // The countdown is read only once it is past 00:00:00 and the new price shows, so the
        // reading comes from the reloaded page.
        await(() -> price(a).equals("11") && !countdown.getText().toString().equals("00:00:00"));
        String[] hms = countdown.getText().toString().split(":");
        // The H:M:S text becomes seconds: for example 01:55:30 is 3600 + 55 * 60 + 30 = 6930. That
        // must be within 2 s of the server's time left.
        long shown = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
        assertTrue(countdown.getText().toString(), Math.abs((p.saleEndTime - System.currentTimeMillis()) / 1000 - shown) <= 2);
    }

    @Test
    public void onePriceAutoSettingBuysAtOnce() throws Exception {
        State.User me = login(1);
        final VenueDetailsActivity a = open();
        a.findViewById(R.id.venue_details_AutoAuction).performClick();
        Dialog auto = ShadowDialog.getLatestDialog();
        // Choosing the buy-it-now option in the auto-bid dialog makes the setting button buy
        // outright: 500 - 150 leaves 350.
        auto.findViewById(R.id.auto_auction_dialog_onePriceLl).performClick();
        auto.findViewById(R.id.auto_auction_dialog_setting).performClick();
        await(() -> dialogText().contains("恭喜您以150元成交"));
        assertEquals(2, backend.state.products.get(2001).productStatus);
        assertEquals(350, me.account, 0);
        assertEquals("已出售", ((TextView) a.findViewById(R.id.venue_details_AutoAuction)).getText().toString());
    }

    @Test
    public void followIsToggled() throws Exception {
        State.User me = login(1);
        final VenueDetailsActivity a = open();
        final View star = a.findViewById(R.id.keyStarView);
        assertFalse(star.isSelected());
        // Each click flips the star only after the reply, so the test waits on isSelected before
        // reading the user's focus set.
        star.performClick();
        await(star::isSelected);
        assertTrue(me.focus.contains(1));
        star.performClick();
        await(() -> !star.isSelected());
        assertFalse(me.focus.contains(1));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }

    /** The poll after the end: the leader wins and pays from the balance, the others lose. */
    @Test
    public void endOfAuctionShowsWinAndLoss() throws Exception {
        State.User winner = login(1);
        State.Product p = backend.state.products.get(2001);
        ActivityController<VenueDetailsActivity> mine = Robolectric.buildActivity(VenueDetailsActivity.class,
                listItem(VenueDetailsActivity.class, 1, 2001)).setup();
        loaded(mine.get()).findViewById(R.id.venue_details_bid).performClick();
        // The bid is confirmed on the server before user 20 opens a second page on the same
        // product.
        await(() -> p.ownerId == 1);
        login(20);
        ActivityController<VenueDetailsActivity> theirs = Robolectric.buildActivity(VenueDetailsActivity.class,
                listItem(VenueDetailsActivity.class, 1, 2001)).setup();
        loaded(theirs.get());
        // The sale end is moved one millisecond into the past, so the next poll after a resume
        // sees the auction as over.
        p.saleEndTime = System.currentTimeMillis() - 1;

        login(1);
        // Replaying the lifecycle makes the page poll again; user 1 led at 6, so 500 - 6 = 494 is
        // taken from the balance.
        mine.pause().stop().restart().start().resume();
        await(() -> dialogText().contains("恭喜您以6元成交"));
        assertEquals(494, winner.account, 0);
        assertEquals(2, p.productStatus);

        login(20);
        // The same poll as user 20 must show the loss, with the winner named in the result area.
        theirs.pause().stop().restart().start().resume();
        await(() -> dialogText().contains("很遗憾，竞拍已结束"));
        assertTrue(texts(theirs.get().findViewById(R.id.venue_details_title_success)).contains("球友小王"));
    }

    @Test
    public void winnerShortOfBalanceIsSentToPay() throws Exception {
        State.User winner = login(1);
        State.Product p = backend.state.products.get(2001);
        ActivityController<VenueDetailsActivity> c = Robolectric.buildActivity(VenueDetailsActivity.class,
                listItem(VenueDetailsActivity.class, 1, 2001)).setup();
        final VenueDetailsActivity a = loaded(c.get());
        a.findViewById(R.id.venue_details_bid).performClick();
        await(() -> p.ownerId == 1);
        // A balance of 2 is below the winning 6, so the end-of-sale poll must open the charge page
        // instead of paying.
        winner.account = 2;
        p.saleEndTime = System.currentTimeMillis() - 1;
        c.pause().stop().restart().start().resume();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent charge = shadowOf(a).getNextStartedActivity();
        ChargeInfo info = (ChargeInfo) charge.getSerializableExtra("chargeInfo");
        State.Order order = backend.state.orders.get(Integer.parseInt(info.orderId));
        // The order exists but is unpaid (status 0) and asks for the full winning price.
        assertEquals(0, order.orderStatus);
        assertEquals(6, info.needToPay, 0);
    }
}
