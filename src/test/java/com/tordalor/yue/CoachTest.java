/*
 * Runs the coach-side screens in Robolectric against the test backend. These are the coach home
 * with its panel and links, the account detail, orders, profile and album, the work plan and the
 * message center. Tests log in as user 20, the coach, or user 1, who is not one, and open screens
 * with start. They wait on texts and row counts and check what each tap launches through started.
 * Work-plan tests pick slots with slot and planTomorrow and read marked hours back from coach().
 * coachIsUser21 swaps in a fresh backend whose seed gives the coach another id.
 */
package com.tordalor.yue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordalor.R;
import com.tordalor.activity.main.MainActivity;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.activity.settings.SettingsActivity;
import com.tordalor.photoPage.PhotoPagerActivity;
import com.tordalor.playmate.PlaymateMainActivity;
import com.tordalor.playmate.detail.PlaymateDetailActivity;
import com.tordalor.playmate.message.PlayMateMessageCenterActivity;
import com.tordalor.playmate.message.PlayMateMessageDetailActivity;
import com.tordalor.playmate.order.PlaymateOrderActivity;
import com.tordalor.playmate.user.detail.PlaymateUserDetailActivity;
import com.tordalor.playmate.user.detail.PlaymateUserPhotoActivity;
import com.tordalor.playmate.workplan.WorkPlanActivity;
import com.tordalor.playmate.workplan.WorkPlanConfirmActivity;
import com.tordalor.ui.dialog.DialogSparringSuccessView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Backend;
import server.State;

public class CoachTest extends YueTestBase {

    /**
     * Takes the first order in the backend's order map. The tests expect it to be the past booking
     * of user 1 with the coach.
     */
    State.Order pastOrder() {
        return backend.state.orders.values().iterator().next();
    }

    PlaymateMainActivity home() throws Exception {
        PlaymateMainActivity a = start(PlaymateMainActivity.class, intentOf(PlaymateMainActivity.class));
        final View panel = a.findViewById(R.id.userView); // closed, so hidden
        // Matches the panel's summary exactly, including the two spaces, which shows that the
        // account totals have loaded.
        await(() -> text(panel, R.id.detailTv).equals("待结算 ￥300  总收入 ￥1500"));
        return a;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view, then checks through started that this tap launched the given screen before
     * the next tap is made.
     */
    static void click(Activity a, int id, Class<?> opens) {
        a.findViewById(id).performClick();
        started(a, opens);
    }

    /** The list's rows once it holds n of them (a footer not counted). */
    static void awaitRows(final ListView list, final int n) throws Exception {
        // Subtracting footers keeps the load-more footer out of n. Idling afterwards lets the rows
        // be laid out before getChildAt is used.
        await(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == n);
        idle();
    }

    /** The work plan slot of that time in the shown day. */
    static View slot(View v, String time) {
        // Searches depth-first. A view matches when it is a slot row whose time text equals time.
        // Children are searched in order and the first match wins; null means no slot of that time
        // is shown.
        if (v.getId() == R.id.venue_book_details_item_item_ll
                && time.equals(((TextView) v.findViewById(R.id.venue_book_details_item_item_time)).getText().toString())) {
            return v;
        }
        // Views that are not groups fail the instanceof test, so leaves end the search without a
        // cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = slot(((ViewGroup) v).getChildAt(i), time);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeShowsThePanelAndOpensTheCoachScreens() throws Exception {
        login(20);
        PlaymateMainActivity a = home();
        assertEquals("李教练", text(a.findViewById(R.id.userView), R.id.userNameTv));
        click(a, R.id.top_rightFl, PlayMateMessageCenterActivity.class);
        click(a, R.id.playmate_work_plan, WorkPlanActivity.class);
        click(a, R.id.getOrderTv, PlaymateOrderActivity.class);
        click(a, R.id.userImgView, PlaymateUserDetailActivity.class);
        click(a, R.id.detailRv, PlaymateDetailActivity.class);
        click(a, R.id.settingRv, SettingsActivity.class);
        click(a, R.id.changeModeTv, MainActivity.class);
        // The top-left button slides the content view right, so its left edge moves past 0.
        a.findViewById(R.id.top_leftFl).performClick();
        idle();
        assertTrue(a.findViewById(R.id.contentView).getLeft() > 0);
    }

    @Test
    public void aUserWhoIsNoCoachIsTold() throws Exception {
        login(1);
        start(PlaymateMainActivity.class, intentOf(PlaymateMainActivity.class));
        // User 1 is not the coach, so the screen reports that in a toast.
        await(() -> "您暂时不是教练，无法进入该页面".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        State.User u = login(20);
        PlaymateMainActivity a = home();
        a.findViewById(R.id.loginOutRv).performClick();
        await(a::isFinishing);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        // Logout clears the user's tokens on the backend and the local login flag.
        assertTrue(u.tokens.isEmpty());
        assertFalse(UserManger.getInstance().isPreviousLogin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void accountDetailShowsTotalsAndOpensAnOrder() throws Exception {
        login(20);
        PlaymateDetailActivity a = start(PlaymateDetailActivity.class, intentOf(PlaymateDetailActivity.class));
        ListView list = (ListView) a.findViewById(R.id.listLv);
        awaitRows(list, 1);
        List<String> t = texts(a.findViewById(R.id.detailLv));
        // Labels come first and values after: 2 hours of service, 1500 earned and 300 pending, the
        // same totals the home panel shows.
        assertEquals(List.of("服务时长", "我的收入", "待结算", "2小时", "1500元", "300元"), t);
        assertTrue(texts(list).contains("陪练订单-球友小王"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(pastOrder().orderId, started(a, PlaymateOrderActivity.class).getIntExtra("orderId", 0));
        list.performItemClick(list.getChildAt(1), 1, 1); // the footer opens nothing
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void orderShowsTheClientAndDialsThem() throws Exception {
        login(20);
        PlaymateOrderActivity a = start(PlaymateOrderActivity.class,
                intentOf(PlaymateOrderActivity.class).putExtra("orderId", pastOrder().orderId));
        final View top = a.findViewById(R.id.orderDetailFv);
        await(() -> texts(top).contains("球友小王"));
        // The order shows the sport, a total of 300, the coach's income of 300 and the venue.
        assertTrue(texts(top).containsAll(List.of("运动类型:羽毛球", "订单总价:300元", "我的收入:300元", "五道口羽毛球馆")));
        a.findViewById(R.id.commitBt).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button opens the dialer with the client's number rather than placing the call.
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void profileShowsTheCoachAndTheAlbum() throws Exception {
        login(20);
        PlaymateUserDetailActivity a = start(PlaymateUserDetailActivity.class, intentOf(PlaymateUserDetailActivity.class));
        final View root = a.findViewById(android.R.id.content);
        await(() -> texts(root).contains("13900000020"));
        assertTrue(texts(root).containsAll(List.of("李教练", "男", "羽毛球", "1990-05-12", "28岁",
                "2012年北京市羽毛球公开赛冠军", "2014年全国业余羽毛球联赛亚军")));
        a.findViewById(R.id.matchCertificateLv).performClick();
        // The two certificate photos open in the pager.
        assertEquals(2, ((List<?>) started(a, PhotoPagerActivity.class).getSerializableExtra("photos")).size());

        a.findViewById(R.id.userPhotoFv).performClick();
        PlaymateUserPhotoActivity album = next(a, PlaymateUserPhotoActivity.class);
        GridView grid = (GridView) album.findViewById(R.id.userPhotoGv);
        assertEquals(4, grid.getAdapter().getCount()); // three photos and the add tile
        idle();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent pager = started(album, PhotoPagerActivity.class);
        // Tapping cell 1 opens the pager at item 1 with only the three photos; the add tile is not
        // passed.
        assertEquals(1, pager.getIntExtra("current_item", 0));
        assertEquals(3, ((List<?>) pager.getSerializableExtra("photos")).size());
    }

    /**
     * Opens the work plan, switches to the second day, taps each given time and then goes to the
     * confirm screen. Every time must exist that day, or slot returns null and the click throws.
     */
    WorkPlanConfirmActivity planTomorrow(String... times) throws Exception {
        WorkPlanActivity a = start(WorkPlanActivity.class, intentOf(WorkPlanActivity.class));
        final View plan = a.findViewById(R.id.work_plan_content);
        await(() -> slot(plan, "08:00") != null);
        final View today = slot(plan, "08:00");
        a.findViewById(R.id.venue_book_time_title_ll2).performClick();
        // The days are told apart by identity, not text, since each day shows the same times. The
        // wait ends once the 08:00 slot is a new view.
        await(() -> slot(plan, "08:00") != today);
        for (String time : times) {
            slot(plan, time).performClick();
        }
        a.findViewById(R.id.work_plan_go).performClick();
        return next(a, WorkPlanConfirmActivity.class);
    }

    @Test
    public void workPlanArrangesAndCancelsHours() throws Exception {
        login(20);
        WorkPlanConfirmActivity c = planTomorrow("08:00", "09:00");
        assertTrue(texts(c.findViewById(R.id.work_plan_confirm_content)).contains("08:00-09:00"));
        c.findViewById(R.id.work_plan_confirm_go).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogSparringSuccessView);
        // The backend's plan ends with the 8–9 hour marked and the 9–10 hour unmarked.
        assertTrue(coach().items.get(hours(1, 8, 9).get(0)).marked);
        assertFalse(coach().items.get(hours(1, 9, 10).get(0)).marked);
    }

    @Test
    public void workPlanKeepsAnHourBookedMeanwhile() throws Exception {
        login(20);
        WorkPlanConfirmActivity c = planTomorrow("08:00", "10:00");
        // User 1 books the 10:00 hour after the coach chose it but before confirming, so the
        // change now touches a booked hour.
        book(backend.state.users.get(1), hours(1, 10, 11));
        c.findViewById(R.id.work_plan_confirm_go).performClick();
        await(() -> "部分时段已被预约或已过去，无法修改".equals(ShadowToast.getTextOfLatestToast()));
        // The whole change is refused: 08:00 stays unmarked and the booked 10:00 hour stays
        // marked.
        assertFalse(coach().items.get(hours(1, 8, 9).get(0)).marked);
        assertTrue(coach().items.get(hours(1, 10, 11).get(0)).marked);
    }

    @Test
    public void messagesListGroupsAndOpenTheOrder() throws Exception {
        login(20);
        PlayMateMessageCenterActivity a = start(PlayMateMessageCenterActivity.class, intentOf(PlayMateMessageCenterActivity.class));
        ListView list = (ListView) a.findViewById(R.id.listView);
        awaitRows(list, 2);
        assertTrue(texts(list).contains("恭喜您通过教练认证，请在工作计划中安排陪练时段"));
        // the unread tab leaves out the read order messages
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tableLv);
        tabs.getChildAt(1).performClick();
        idle(); // the tab's slide
        // Only one of the two messages is unread, so the unread tab shows one row and the all tab
        // shows two again.
        awaitRows(list, 1);
        tabs.getChildAt(0).performClick();
        idle();
        awaitRows(list, 2);

        list.performItemClick(list.getChildAt(0), 0, 0);
        PlayMateMessageDetailActivity d = next(a, PlayMateMessageDetailActivity.class);
        ListView rows = (ListView) d.findViewById(R.id.listView);
        awaitRows(rows, 1);
        // The message detail lists user 1's booking behind the past order, and tapping it opens
        // that order.
        assertTrue(texts(rows).stream().anyMatch(t -> t.startsWith("球友小王预约了您")));
        rows.getChildAt(0).performClick();
        assertEquals(pastOrder().orderId, started(d, PlaymateOrderActivity.class).getIntExtra("orderId", 0));
    }

    @Test
    public void messageDetailLoadsTheNextPage() throws Exception {
        State.User client = backend.state.users.get(1);
        // h runs from 9 to 20, so user 1 books 12 more hours, each adding a booking message.
        for (int h = 9; h < 21; h++) {
            book(client, hours(1, h, h + 1));
        }
        login(20);
        PlayMateMessageCenterActivity a = start(PlayMateMessageCenterActivity.class, intentOf(PlayMateMessageCenterActivity.class));
        ListView list = (ListView) a.findViewById(R.id.listView);
        awaitRows(list, 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        PlayMateMessageDetailActivity d = next(a, PlayMateMessageDetailActivity.class);
        com.tordalor.ui.selfView.PullAndMoreListView rows = (com.tordalor.ui.selfView.PullAndMoreListView) d.findViewById(R.id.listView);
        // The detail pages by ten. Scrolling to row 10 loads the rest, 12 new plus 1 seeded for
        // 13, and the footer then reports that all data is loaded.
        awaitRows(rows, 10);
        scrollTo(rows, 10);
        awaitRows(rows, 13);
        assertTrue(texts(rows).contains("数据已经完全加载"));
    }

    /** A fresh backend whose coach is user 21, so a screen fixed on user 20 finds no coach. */
    void coachIsUser21() throws Exception {
        // Copies the current seed through its JSON text, so the edits below leave
        // backend.state.seed untouched.
        JSONObject seed = new JSONObject(backend.state.seed.toString());
        // The user at index 1, the comment at index 1 and the coach record move to id 21 together,
        // so all three still agree.
        seed.getJSONArray("users").getJSONObject(1).put("id", 21);
        seed.getJSONArray("comments").getJSONObject(1).put("userId", 21);
        seed.getJSONObject("coach").put("userId", 21);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes("UTF-8"));
        backend.stop();
        // Backend.start gets the file through this system property. Clearing it in finally keeps
        // it from reaching later starts, even if start throws.
        System.setProperty("backend.seed", file.getPath());
        try {
            backend = Backend.start(0);
        } finally {
            System.clearProperty("backend.seed");
        }
        offline(false);
    }

    @Test
    public void coachScreensShowTheLoggedInCoach() throws Exception {
        // Each coach screen must load for user 21, and the profile still shows the moved user's
        // phone number.
        coachIsUser21();
        login(21);
        WorkPlanActivity plan = start(WorkPlanActivity.class, intentOf(WorkPlanActivity.class));
        final View content = plan.findViewById(R.id.work_plan_content);
        await(() -> slot(content, "08:00") != null);
        PlaymateDetailActivity detail = start(PlaymateDetailActivity.class, intentOf(PlaymateDetailActivity.class));
        awaitRows((ListView) detail.findViewById(R.id.listLv), 1);
        PlaymateUserDetailActivity profile = start(PlaymateUserDetailActivity.class, intentOf(PlaymateUserDetailActivity.class));
        final View root = profile.findViewById(android.R.id.content);
        await(() -> texts(root).contains("13900000020"));
    }

    @Test
    public void workPlanTellsOfAFailedDay() throws Exception {
        login(20);
        WorkPlanActivity a = start(WorkPlanActivity.class, intentOf(WorkPlanActivity.class));
        final View plan = a.findViewById(R.id.work_plan_content);
        await(() -> slot(plan, "08:00") != null);
        offline(true);
        // Going offline after today has loaded makes only the next day's request fail.
        a.findViewById(R.id.venue_book_time_title_ll2).performClick();
        await(() -> "网络请求错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(slot(plan, "08:00")); // today's hours are not shown as tomorrow's
    }

    @Test
    public void profileTapsWaitForTheProfile() throws Exception {
        login(20);
        offline(true);
        // Offline, the profile never loads, so the taps below must open neither the pager nor the
        // album.
        PlaymateUserDetailActivity a = start(PlaymateUserDetailActivity.class, intentOf(PlaymateUserDetailActivity.class));
        idle();
        a.findViewById(R.id.matchCertificateLv).performClick();
        a.findViewById(R.id.userPhotoFv).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Builds the URLs photo_0 through photo_(n−1) under State.IMG and opens the album on them.
     */
    static PlaymateUserPhotoActivity album(int photos) {
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < photos; i++) {
            urls.add(State.IMG + "photo_" + i + ".png");
        }
        return start(PlaymateUserPhotoActivity.class,
                intentOf(PlaymateUserPhotoActivity.class).putStringArrayListExtra("userPhotos", urls));
    }

    @Test
    public void albumManagesOnlyPhotosAndOpensInShowMode() throws Exception {
        PlaymateUserPhotoActivity a = album(0);
        GridView grid = (GridView) a.findViewById(R.id.userPhotoGv);
        a.findViewById(R.id.top_right_tv).performClick(); // manage: the add tile goes
        // With no photos the grid holds nothing in manage mode, then only the add tile (1) once it
        // leaves manage mode.
        assertEquals(0, grid.getAdapter().getCount());
        a.findViewById(R.id.top_right_tv).performClick();
        assertEquals(1, grid.getAdapter().getCount());

        a = album(40);
        a.findViewById(R.id.top_right_tv).performClick();
        grid = (GridView) a.findViewById(R.id.userPhotoGv);
        // With 40 photos in manage mode there is no add tile, so position p shows photo_p.
        // Scrolled toward the end, a first visible position of 30 means child 0 must show
        // photo_30.
        grid.setSelection(39);
        idle();
        int first = grid.getFirstVisiblePosition();
        assertTrue(first > 0);
        for (int i = 0; i < grid.getChildCount(); i++) { // recycled cells show their own photo
            View photo = grid.getChildAt(i).findViewById(R.id.progressIv);
            assertTrue(String.valueOf(((SimpleDraweeView) photo).getController()).contains("/photo_" + (first + i) + ".png"));
        }
        a.finish(); // left in manage mode

        a = album(3);
        // A new album opens in show mode with the manage label, whatever mode the previous one was
        // left in.
        assertEquals("管理", text(a.findViewById(R.id.topBarView), R.id.top_right_tv));
        grid = (GridView) a.findViewById(R.id.userPhotoGv);
        idle();
        // In show mode a tap on a photo opens the pager.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        started(a, PhotoPagerActivity.class);
    }
}
