/*
 * Robolectric tests for a coach's profile (SparringActivity), its hour picker
 * (SparringChoiceActivity) and paying for the picked hours, run against the in-process backend.
 * The helpers build on each other: open starts the profile under the backend's monitor and idles
 * the looper, profile waits for the seeded coach's texts, choice presses the go button and waits
 * for the first day's 12 hours, and pick clicks one grid cell. Tests then check rendered texts,
 * child counts, intents the screens start, and the order and user records in backend.state. One
 * test replaces server answers with handlers to show a second coach.
 */
package com.tordalor.yue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.playmate.workplan.WorkPlanActivity;
import com.tordalor.ui.dialog.DialogSparringSuccessView;
import com.tordalor.yue.sparring.SparringActivity;
import com.tordalor.yue.sparring.SparringChoiceActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;
import server.State;

public class SparringTest extends YueTestBase {

    /**
     * uid and invitationId choose the coach and invitation; the half-second idle runs while the
     * monitor is held, so the first layout has happened before any answer is handled.
     */
    SparringActivity open(String uid, int invitationId) {
        // The answers come after the first layout, as on a device: SpPhotoView sizes by its width.
        synchronized (backend) {
            SparringActivity a = start(SparringActivity.class,
                    intentOf(SparringActivity.class).putExtra("uid", uid).putExtra("invitationId", invitationId));
            idle();
            return a;
        }
    }

    /**
     * Opens coach 20 with invitation 1 and waits until the price, name, a comment and the status
     * text are all shown, meaning the profile, comments and war card have each loaded.
     */
    SparringActivity profile() throws Exception {
        SparringActivity a = open("20", 1);
        final View root = a.findViewById(R.id.sparring_details_content);
        await(() -> texts(root).contains("150/小时") && texts(root).contains("李教练") && texts(root).contains("教练很耐心，动作纠正很到位")
                && texts(root).contains("进行中"));
        return a;
    }

    /** The slot picker as the profile's go button opens it, with the first day loaded. */
    SparringChoiceActivity choice() throws Exception {
        SparringActivity a = profile();
        a.findViewById(R.id.sparring_details_go).performClick();
        SparringChoiceActivity c = next(a, SparringChoiceActivity.class);
        final GridView grid = (GridView) c.findViewById(R.id.sparring_choice_gridView);
        // The seeded coach offers 12 hours on the first day; the idle lets the grid lay out its
        // cells, which pick reaches through getChildAt.
        await(() -> grid.getAdapter().getCount() == 12);
        idle();
        return c;
    }

    /**
     * Clicks the text of the i-th laid-out cell; i must be a cell the grid has laid out, or
     * getChildAt yields null.
     */
    static void pick(SparringChoiceActivity c, int i) {
        GridView grid = (GridView) c.findViewById(R.id.sparring_choice_gridView);
        grid.getChildAt(i).findViewById(R.id.sparring_choice_item_text).performClick();
    }

    static String total(SparringChoiceActivity c) {
        return ((TextView) c.findViewById(R.id.sparring_choice_price)).getText().toString();
    }

    /**
     * The order iterated last, or null when there is none; the tests read it as the booking just
     * made.
     */
    State.Order lastOrder() {
        State.Order last = null;
        for (State.Order o : backend.state.orders.values()) {
            last = o;
        }
        return last;
    }

    @Test
    public void profileShowsCoachPhotosCommentsAndWarCard() throws Exception {
        SparringActivity a = profile();
        List<String> t = texts(a.findViewById(R.id.sparring_details_content));
        assertTrue(t.contains("150/小时"));
        assertTrue(t.contains("驻馆位于：五道口羽毛球馆"));
        assertTrue(t.contains("羽毛球国家二级运动员/8年\n男/28岁/180cm"));
        // Shows three photos and two entries in the message strip.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.sparring_photo_photoView)).getChildCount());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.sparring_photo_message)).getChildCount());
        a.findViewById(R.id.sparring_war_item).performClick();
        // The war card opens the work plan.
        started(a, WorkPlanActivity.class);
        a.findViewById(R.id.sparring_details_go).performClick();
        Intent go = started(a, SparringChoiceActivity.class);
        // The go button hands the coach's name, base line and average rate to the picker.
        assertEquals("李教练", go.getStringExtra("name"));
        assertEquals("羽毛球国家二级运动员/8年", go.getStringExtra("baseMessage"));
        // The default is 0, so 5 shows the rate was passed.
        assertEquals(5f, go.getFloatExtra("averageRate", 0), 0);
    }

    @Test
    public void warCardShowsTheWorkPlanOfTheCoachShown() throws Exception {
        login(1);
        SparringActivity a = profile();
        a.findViewById(R.id.sparring_war_item).performClick();
        final View plan = next(a, WorkPlanActivity.class).findViewById(R.id.work_plan_content);
        // Waits until the plan shows an 08:00 slot, which shows it loaded the plan of the coach on
        // the profile.
        await(() -> CoachTest.slot(plan, "08:00") != null);
    }

    @Test
    public void pickedSlotsArePaidFromTheBalance() throws Exception {
        State.User u = login(1);
        SparringChoiceActivity c = choice();
        // Two hours at 150 each total ￥300元; removing the second through its panel icon drops the
        // total to ￥150元 and the panel to one row.
        pick(c, 0);
        pick(c, 1);
        assertEquals("￥300元", total(c));
        ViewGroup panel = (ViewGroup) c.findViewById(R.id.sparring_choice_order_list);
        assertEquals(2, panel.getChildCount());
        panel.getChildAt(1).findViewById(R.id.sparring_choice_order_item_iv).performClick();
        assertEquals("￥150元", total(c));
        assertEquals(1, panel.getChildCount());

        // Paying books only the remaining hour: the order is paid (status 1) at 150, and the
        // balance falls from 500 to 350.
        c.findViewById(R.id.sparring_choice_go).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogSparringSuccessView);
        State.Order o = lastOrder();
        assertEquals(1, o.orderStatus);
        assertEquals(150, o.price, 0);
        assertEquals(350, u.account, 0);
        // the booked hour is no longer offered
        c.findViewById(R.id.venue_book_time_title_ll1).performClick();
        final GridView grid = (GridView) c.findViewById(R.id.sparring_choice_gridView);
        await(() -> grid.getAdapter().getCount() == 11);
    }

    @Test
    public void noSlotIsRefusedAndTooLittleBalanceGoesToPayment() throws Exception {
        State.User u = login(1);
        // 100 is less than the 150 of one hour.
        u.account = 100;
        SparringChoiceActivity c = choice();
        // Go with no hour picked is refused with a toast.
        c.findViewById(R.id.sparring_choice_go).performClick();
        await(() -> "请选择陪练时段".equals(ShadowToast.getTextOfLatestToast()));

        // With one 150 hour picked, go creates an unpaid order (status 0) and opens payment with
        // type 7, that order's id, 150 to pay and the 100 balance; the balance itself is left
        // untouched.
        pick(c, 2);
        c.findViewById(R.id.sparring_choice_go).performClick();
        await(() -> "余额不足，请充值后支付".equals(ShadowToast.getTextOfLatestToast()));
        ChargeInfo info = (ChargeInfo) started(c, ChargeActivity.class).getSerializableExtra("chargeInfo");
        State.Order o = lastOrder();
        assertEquals(7, info.type);
        assertEquals(String.valueOf(o.orderId), info.orderId);
        assertEquals(150f, info.needToPay, 0);
        assertEquals(100, info.account, 0);
        assertEquals(0, o.orderStatus);
        assertEquals(100, u.account, 0);
    }

    @Test
    public void anotherCoachShowsTheirProfileCommentsAndHours() throws Exception {
        // 10:00 three days ahead, the start of the second coach's only hour.
        final long hour = State.hourOf(backend.state.dayStart(3), 10);
        // Handlers answer for coach 21's profile, comment summary and invitation 2's hours; {date}
        // matches any date, and the single one-hour item at 120 leaves the grid one cell.
        backend.get("playmate/21", r -> Backend.obj("userId", 21, "nick", "王教练", "type", 1, "price", 120,
                "headImgUrl", State.IMG + "coach_21.png", "location", Backend.obj("lat", "39.9", "lng", "116.3"),
                "personalImages", new JSONArray().put(State.IMG + "coach_21_photo_1.png")));
        backend.get("services/21/comment", r -> Backend.obj("averageRate", 4));
        backend.get("invitation/2/{date}", r -> new JSONArray().put(Backend.obj("invitationItemId", 9001,
                "price", 120, "startTime", hour, "endTime", hour + State.HOUR)));
        final SparringActivity a = open("21", 2);
        await(() -> texts(a.findViewById(R.id.sparring_details_content)).containsAll(List.of("王教练", "120/小时")));
        // The rating bar reflects the averageRate of 4 from the comment summary.
        await(() -> ((RatingBar) a.findViewById(R.id.sparring_information_ratingBar)).getRating() == 4);
        a.findViewById(R.id.sparring_details_go).performClick();
        SparringChoiceActivity c = next(a, SparringChoiceActivity.class);
        final GridView grid = (GridView) c.findViewById(R.id.sparring_choice_gridView);
        await(() -> grid.getAdapter().getCount() == 1);
    }

    @Test
    public void goBeforeTheProfileArrivesIsIgnored() throws Exception {
        SparringActivity a;
        // Under the backend's monitor the click lands before the profile arrives, so no screen may
        // start.
        synchronized (backend) {
            a = start(SparringActivity.class, intentOf(SparringActivity.class).putExtra("uid", "20").putExtra("invitationId", 1));
            a.findViewById(R.id.sparring_details_go).performClick();
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void coachWithoutPhotosShowsTheProfile() throws Exception {
        // Seeding 0 for both image entries must still let the profile load, with both photo
        // containers empty.
        coach().seed.put("personalImages", 0).put("honourImages", 0);
        SparringActivity a = profile();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.sparring_photo_photoView)).getChildCount());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.sparring_photo_message)).getChildCount());
    }

    /**
     * Switches to a day tab, waits until the latest dialog has closed and idles so the new day's
     * grid is laid out before pick.
     */
    static void day(SparringChoiceActivity c, int id) throws Exception {
        c.findViewById(id).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        idle();
    }

    @Test
    public void hourUnpickedOnARevisitedDayIsNotBooked() throws Exception {
        login(1);
        SparringChoiceActivity c = choice();
        pick(c, 0);
        day(c, R.id.venue_book_time_title_ll2);
        day(c, R.id.venue_book_time_title_ll1);
        pick(c, 0);
        pick(c, 1);
        assertEquals("￥150元", total(c));
        c.findViewById(R.id.sparring_choice_go).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogSparringSuccessView);
        assertEquals(150, lastOrder().price, 0);
        assertEquals(1, lastOrder().productIds.size());
    }
}
