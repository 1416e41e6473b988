/*
 * Exercises paying orders and topping up the balance through ChargeActivity and ChargeActivityTwo,
 * checking both what the screens show (toasts, dialogs, the amount field) and what backend.state
 * holds afterwards. Orders are created with Orders.order for a logged-in user. The charge screen
 * is then opened either the way a payment push opens it, through pushToPay, or with a ChargeInfo
 * extra. The paidForTests flags on PayTask and WXAPIFactory decide whether a payment call is taken
 * as paid; unpaid clears both after each test so no test inherits a paid result.
 */
package com.tordalor.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.android.volley.RequestQueue;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordalor.AppTestBase;
import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.charge.ChargeActivityTwo;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.activity.main.MainActivity;
import com.tordalor.activity.order.VenueOrderSuccessActivity;
import com.tordalor.activity.sportvenue.VenueOrderDetailsActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.message.MessageDetailParseEntity;
import com.tordalor.net.request.SpRequestQueue;
import com.tordalor.ui.dialog.DialogSparringSuccessView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.State;

public class ChargeTest extends AppTestBase {

    @After
    public void unpaid() {
        // Both flags are static, so they have to be cleared after each test.
        PayTask.paidForTests = false;
        WXAPIFactory.paidForTests = false;
    }

    /** The push "order awaits payment" opens ChargeActivity as CommonUtils builds it. */
    static Intent pushToPay(State.Order o, double account) {
        // The push is built with message type 1 and orderNeedPay 1 so CommonUtils routes it to the
        // charge screen. The balance comes in as its own argument, so a test can show a balance
        // that differs from the user's.
        MessageDetailParseEntity.MessageDetailEntity push = new MessageDetailParseEntity.MessageDetailEntity();
        push.messageType = 1;
        push.orderNeedPay = 1;
        push.orderId = o.orderId;
        push.stadiumId = o.stadiumId;
        push.productType = o.productType;
        push.account = account;
        push.needToPay = o.needToPay;
        return CommonUtils.getCustomIntent(RuntimeEnvironment.getApplication(), push);
    }

    static String toast() {
        // String.valueOf turns a missing toast into "null", so comparisons with equals never
        // throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderIsPaidFromTheBalanceAndTheSuccessPageLeadsHome() throws Exception {
        State.User u = login(1);
        State.Order o = Orders.order(backend.state, u, 0, 120, 2001);
        ChargeActivity charge = start(ChargeActivity.class, pushToPay(o, u.account));
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogSparringSuccessView);
        // User 1 starts with 500 here, so paying 120 leaves 500 − 120 = 380; status 1 marks the
        // order paid, and the new first record has type 6.
        assertEquals("订单创建成功，已付款", toast());
        assertEquals(380, u.account, 0.001);
        assertEquals(1, o.orderStatus);
        assertEquals(6, u.records.get(0).recordType);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("恭喜您竞拍成功"));
        dialog.findViewById(R.id.dialog_sparring_success_go).performClick();
        VenueOrderSuccessActivity success = next(charge, VenueOrderSuccessActivity.class);
        // The page shows the 120 price and zero bidders beaten.
        assertTrue(texts(success.getWindow().getDecorView()).contains("成交价120元  击败0人"));
        success.findViewById(R.id.venue_order_success_order).performClick();
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(VenueOrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(o.orderId), detail.getStringExtra("orderId"));
        success.findViewById(R.id.venue_order_success_back).performClick();
        next(success, MainActivity.class);
    }

    @Test
    public void aPaidOrderIsNotChargedAgainWhenItsScreenIsShownAgain() throws Exception {
        State.User u = login(1);
        State.Order o = Orders.order(backend.state, u, 0, 120, 2001);
        // The activity is built through a controller so its lifecycle can be replayed below.
        ActivityController<ChargeActivity> charge =
                Robolectric.buildActivity(ChargeActivity.class, pushToPay(o, u.account)).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogSparringSuccessView);
        final List<String> done = new ArrayList<String>();
        // Records the URL of each Volley request as it finishes.
        RequestQueue.RequestFinishedListener<Object> finished = r -> done.add(r.getUrl());
        SpRequestQueue.get().getQueue().addRequestFinishedListener(finished);
        // Replays leaving the screen and coming back to it, which runs the restart and resume
        // path.
        charge.pause().stop().restart().start().resume();
        await(() -> !done.isEmpty()); // the order's status
        SpRequestQueue.get().getQueue().removeRequestFinishedListener(finished);
        // The first request after coming back is the order's status lookup, not a second payment.
        assertTrue(done.get(0).endsWith("/orders/" + o.orderId));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSparringSuccessView);
    }

    @Test
    public void tooLittleBalanceAsksForATopUpThatEndsUnpaid() throws Exception {
        // A balance of 50 against a price of 120 leaves a shortfall of 70.
        backend.state.users.get(1).account = 50;
        State.User u = login(1);
        State.Order o = Orders.order(backend.state, u, 0, 120, 2001);
        ChargeActivity charge = start(ChargeActivity.class, pushToPay(o, 50));
        await(() -> "余额不足，请充值".equals(toast()));
        // The amount field is prefilled with 120 − 50 = 70.
        assertEquals("70", ((EditText) charge.findViewById(R.id.chargeMoneyEv)).getText().toString());
        assertEquals(0, o.orderStatus);

        // With both paidForTests flags false, each payment path reports failure and the order
        // stays unpaid.
        charge.findViewById(R.id.charge_alipay).performClick();
        await(() -> "支付失败，未付款".equals(toast()));
        charge.findViewById(R.id.wechatLv).performClick();
        await(() -> "微信支付未完成，未付款".equals(toast()));
        // The second payment path still left a prepay of 70 on the backend.
        State.Prepay prepay = backend.state.prepays.values().iterator().next();
        assertEquals(70, prepay.amount, 0.001);
        assertEquals(50, u.account, 0.001);
        assertEquals(0, o.orderStatus);
        // Constants.infoEntity is the app's cached user; its balance also stays at 50.
        assertEquals(50, Constants.infoEntity.account, 0.001);
    }

    @Test
    public void staleOrderIsRefusedAndItsCourtHourFreed() throws Exception {
        State.User u = login(1);
        State.Slot slot = Orders.freeSlot(backend.state);
        // A type 6 order for a free slot, dated one hour earlier so it counts as stale when the
        // screen opens.
        State.Order o = Orders.order(backend.state, u, 6, slot.price, slot.productId);
        o.created -= 3600000L;
        ChargeActivity charge = start(ChargeActivity.class, pushToPay(o, u.account));
        await(charge::isFinishing);
        assertEquals("订单过期，请重新购买", toast());
        // The order is closed with status 2, the slot returns to status 0 and the balance of 500
        // is untouched.
        assertEquals(2, o.orderStatus);
        assertEquals(0, slot.status);
        assertEquals(500, u.account, 0.001);
    }

    @Test
    public void emptyOrZeroAmountIsRefused() throws Exception {
        login(1);
        ChargeActivityTwo topUp = start(ChargeActivityTwo.class, intentOf(ChargeActivityTwo.class));
        // An empty amount field is refused before any request.
        topUp.findViewById(R.id.charge_alipay).performClick();
        assertEquals("输入金额需大于零", toast());
        // Clearing the recorded toasts makes sure the next check sees a new toast, not the first
        // one.
        ShadowToast.reset();
        ((EditText) topUp.findViewById(R.id.chargeMoneyEv)).setText("0");
        topUp.findViewById(R.id.wechatLv).performClick();
        assertEquals("输入金额需大于零", toast());
        assertTrue(backend.state.prepays.isEmpty());

        // ChargeActivity opened with no ChargeInfo extra refuses an empty amount in the same way.
        ChargeActivity charge = start(ChargeActivity.class, intentOf(ChargeActivity.class));
        charge.findViewById(R.id.wechatLv).performClick();
        assertEquals("输入金额需大于零", toast());
        assertTrue(backend.state.prepays.isEmpty());
    }

    @Test
    public void paidTopUpIsCreditedByTheAppOnlyAndShownInThePanel() throws Exception {
        State.User u = login(1);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, intentOf(MainActivity.class)).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.chargeRv).performClick();
        ChargeActivityTwo topUp = next(main, ChargeActivityTwo.class);
        controller.pause().stop();
        ((EditText) topUp.findViewById(R.id.chargeMoneyEv)).setText("100");
        WXAPIFactory.paidForTests = true;
        topUp.findViewById(R.id.wechatLv).performClick();
        await(topUp::isFinishing);
        assertEquals("充值成功", toast());
        // The app's cached balance rises to 500 + 100 = 600 while the backend user stays at 500,
        // and the prepay records 100.
        assertEquals(600, Constants.infoEntity.account, 0.001);
        assertEquals(500, u.account, 0.001);
        assertEquals(100, backend.state.prepays.values().iterator().next().amount, 0.001);
        // Coming back and opening the side panel shows the cached 600.
        controller.restart().resume();
        main.findViewById(R.id.top_leftFl).performClick();
        assertTrue(texts(main.findViewById(R.id.userView)).contains("余额:600.0元"));
    }

    @Test
    public void sparringOrderIsPaidAfterAPaidAlipayTopUp() throws Exception {
        backend.state.users.get(1).account = 100;
        State.User u = login(1);
        State.Order o = Orders.order(backend.state, u, 7, 150);
        ChargeInfo info = new ChargeInfo();
        info.account = 100;
        info.needToPay = 150;
        info.orderId = String.valueOf(o.orderId);
        info.type = 7;
        ChargeActivity charge = start(ChargeActivity.class, intentOf(ChargeActivity.class).putExtra("chargeInfo", info));
        // The balance is 100 against 150 due, so the field asks for 50.
        assertEquals("50", ((EditText) charge.findViewById(R.id.chargeMoneyEv)).getText().toString());
        PayTask.paidForTests = true;
        charge.findViewById(R.id.charge_alipay).performClick();
        // Only the real backend would hear of the payment from Alipay; the test plays that notice.
        u.account += 50;
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogSparringSuccessView);
        assertEquals(1, o.orderStatus);
        // 100 + 50 − 150 leaves 0 on the backend.
        assertEquals(0, u.account, 0.001);
    }
}
