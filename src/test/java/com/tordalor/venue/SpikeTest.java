/*
 * Tests the flash-sale screen for product 3001 at stadium 4. A buyer with enough balance buys at
 * once. A buyer without enough is sent to a charge screen with a held order, and that order is
 * paid when the charge screen answers OK. Balances and the statuses of the order and product are
 * read straight from the backend state.
 */
package com.tordalor.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.activity.sportvenue.VenueSpikeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.State;

public class SpikeTest extends VenueTestBase {

    private VenueSpikeActivity open() throws Exception {
        // Returns once the court title is drawn, so the sale data has loaded.
        final VenueSpikeActivity a = start(VenueSpikeActivity.class, listItem(VenueSpikeActivity.class, 4, 3001));
        await(() -> texts(a.getWindow().getDecorView()).contains("朝阳公园网球场红土网球场"));
        return a;
    }

    private static String dialogText() {
        // Gives the text of the most recent dialog, where the sale outcome is shown.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void flashSaleIsBoughtAndShowsItsBuyer() throws Exception {
        State.User me = login(1);
        final VenueSpikeActivity a = open();
        TextView spike = (TextView) a.findViewById(R.id.venue_spike_spike);
        assertEquals("立即秒杀", spike.getText().toString());
        assertEquals("99", ((TextView) a.findViewById(R.id.venue_details_title_price)).getText().toString());
        // the sale runs ten hours on the server's clock
        assertTrue(((TextView) a.findViewById(R.id.venue_details_title_Countdown)).getText().toString().startsWith("09:5"));

        spike.performClick();
        await(() -> dialogText().contains("恭喜您秒杀成功"));
        State.Product p = backend.state.products.get(3001);
        // After the sale the product's status is 2 and user 1 owns it. The balance drops by the
        // price of 99 to 401.
        assertEquals(2, p.productStatus);
        assertEquals(1, p.ownerId);
        assertEquals(401, me.account, 0);

        login(20);
        // A second user opening the page sees the buyer's name in the success area.
        final VenueSpikeActivity other = open();
        await(() -> texts(other.findViewById(R.id.venue_details_title_success)).contains("球友小王"));
        assertTrue(texts(other.getWindow().getDecorView()).toString().contains("场馆成交使用者"));
    }

    @Test
    public void withoutBalanceTheSaleIsHeldUntilPaid() throws Exception {
        State.User me = login(1);
        me.account = 50;
        final VenueSpikeActivity a = open();
        a.findViewById(R.id.venue_spike_spike).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent charge = shadowOf(a).getNextStartedActivity();
        ChargeInfo info = (ChargeInfo) charge.getSerializableExtra("chargeInfo");
        // The charge info carries the held order's id as a string. The order is still unpaid
        // (status 0) and the full 99 is due.
        State.Order order = backend.state.orders.get(Integer.parseInt(info.orderId));
        assertEquals(0, order.orderStatus);
        assertEquals(99, info.needToPay, 0);
        // The product is already assigned to user 1 while the order is held.
        assertEquals(1, backend.state.products.get(3001).ownerId);

        // topped up: the charge screen answers OK and the page buys again, paying the held order
        me.account = 150;
        shadowOf(a).receiveResult(charge, Activity.RESULT_OK, null);
        await(() -> dialogText().contains("恭喜您秒杀成功"));
        assertEquals(1, order.orderStatus);
        // The order is paid from the new balance, 150 − 99 = 51, and its status becomes 1.
        assertEquals(51, me.account, 0);
    }
}
