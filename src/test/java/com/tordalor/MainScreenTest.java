/*
 * Drives MainActivity against the venue data held in backend.state and checks the home screen: the
 * venue list and its paging, the sport tabs with the area filter popup, pull-down refresh, the
 * banner pager, the ticker icons, picture retries and the tap that opens a venue. Every test calls
 * open, sometimes after first changing backend state, and open sets the main and list fields the
 * helpers read. Expected counts and names are derived from backend.state instead of fixed values,
 * so the tests follow whatever the backend holds.
 */
package com.tordalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordalor.activity.main.MPageAdapter;
import com.tordalor.activity.main.MainActivity;
import com.tordalor.activity.sportvenue.VenueBookActivity;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.ui.selfView.LoopImgBannerPager;
import com.tordalor.ui.selfView.MainSportTypeView;
import com.tordalor.ui.selfView.PullAndMoreListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import server.Backend;
import server.State;

public class MainScreenTest extends AppTestBase {

    /**
     * Both are null until open runs, and every helper below depends on them.
     */
    private MainActivity main;
    private PullAndMoreListView list;

    /**
     * The list carries header views, so getAdapter returns a HeaderViewListAdapter; unwrapping it
     * gives the MPageAdapter, whose count is the data rows alone, without headers or the load-more
     * footer.
     */
    private MPageAdapter adapter() {
        return (MPageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private void open() throws Exception {
        main = start(MainActivity.class, intentOf(MainActivity.class));
        list = (PullAndMoreListView) main.findViewById(R.id.listView);
        await(() -> adapter().getCount() > 0);
    }

    /**
     * Idling the main looper first lets pending layout work run so the rows exist; child 1 is read
     * because child 0 is not a venue row.
     */
    private String firstName() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(1).findViewById(R.id.item_type1_name)).getText().toString();
    }

    /** Waits until the list shows n rows after a request made by the action. */
    private void awaitRows(int n) throws Exception {
        await(() -> adapter().getCount() == n);
    }

    @Test
    public void listShowsBackendVenuesAndLoadsTheNextPage() throws Exception {
        open();
        // The first page holds ten venues.
        assertEquals(10, adapter().getCount());
        // This depends on the first row following the iteration order of the backend's stadium
        // map.
        assertEquals(backend.state.stadiums.values().iterator().next().name, firstName());

        // reaching the end loads page 2 and appends it
        scrollTo(list, list.getCount() - 1);
        // The expected total is every stadium in the backend, so after page 2 is appended the list
        // must hold them all.
        awaitRows(backend.state.stadiums.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tickerIconsShowTheirPictures() throws Exception {
        open();
        final ViewGroup ticker = (ViewGroup) main.findViewById(R.id.messageMoveTv);
        // Ticker rows appear only after their messages arrive, so the first child is not read
        // before then.
        await(() -> ticker.getChildCount() > 0);
        final SimpleDraweeView icon = (SimpleDraweeView) ticker.getChildAt(0).findViewById(R.id.messageIcon);
        await(() -> icon.getHierarchy().hasImage());
    }

    @Test
    public void sportTabAndFilterChangeTheList() throws Exception {
        open();
        MainSportTypeView tabs = (MainSportTypeView) main.findViewById(R.id.mainSportTypeView);
        // Badminton venues are those with sport 0; tab child 1 is expected to list exactly these.
        int badminton = 0;
        for (State.Stadium st : backend.state.stadiums.values()) {
            badminton += st.sport == 0 ? 1 : 0;
        }
        tabs.getChildAt(1).performClick();
        awaitRows(badminton);

        // the filter popup asks the backend for its areas; picking one lists only that area
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // The content view of the latest popup holds the area options, tagged "area0", "area1" and
        // so on.
        final ViewGroup popup = (ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // Area options are added only once the backend's area list has loaded.
        await(() -> popup.findViewWithTag("area0") != null);
        popup.findViewWithTag("area0").performClick();
        // the chosen area and the others stay readable on their placeholders, which differ
        TextView chosen = (TextView) popup.findViewWithTag("area0");
        TextView other = (TextView) popup.findViewWithTag("area1");
        // 3:1 is the WCAG minimum contrast for large text; both the selected and the unselected
        // look must reach it.
        assertTrue(contrast(chosen) >= 3 && contrast(other) >= 3);
        assertNotEquals(backColor(chosen), backColor(other));
        popup.findViewById(R.id.ensureTv).performClick();
        String area = backend.state.areas.get(0).id;
        // A set is used, so stadiums that share a name count once in the expected row count.
        Set<String> names = new HashSet<String>();
        for (State.Stadium st : backend.state.stadiums.values()) {
            if (st.sport == 0 && st.areaId.equals(area)) {
                names.add(st.name);
            }
        }
        awaitRows(names.size());
    }

    @Test
    public void pullDownRefreshesTheList() throws Exception {
        open();
        String gone = firstName();
        backend.state.stadiums.remove(backend.state.stadiums.keySet().iterator().next());
        // Removing a stadium on the backend does not change the rows already shown until a
        // refresh.
        assertEquals(gone, firstName());
        View refresh = main.findViewById(R.id.refreshView);
        long t = SystemClock.uptimeMillis();
        // A drag down from y 50 to y 400, 350 pixels over 150 ms, with event times that match the
        // steps.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        // After the refresh the first row matches the backend's new first stadium, which proves
        // the list was reloaded.
        await(() -> backend.state.stadiums.values().iterator().next().name.equals(firstName()));
    }

    /**
     * A down and an up at the same point, with a real 50 ms pause between them that matches their
     * event times.
     */
    private static void tap(View view) throws Exception {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        Thread.sleep(50);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    @Test
    public void bannersTurnOnAfterATap() throws Exception {
        open();
        final ViewPager pager = ((LoopImgBannerPager) main.findViewById(R.id.bannerPager)).getViewPager();
        // The looping pager's adapter holds twice as many pages as there are banners, for example
        // 6 pages for 3 banners.
        await(() -> pager.getAdapter().getCount() == 2 * backend.state.banners.length());
        tap(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // The item is read after the tap has been handled; a later change shows that the pager
        // turns on its own.
        final int tapped = pager.getCurrentItem();
        await(() -> pager.getCurrentItem() != tapped);
    }

    @Test
    public void noBannersLeaveTheScreenWorking() throws Exception {
        // Every banner is removed from the front until the backend sends an empty banner list.
        while (backend.state.banners.length() > 0) {
            backend.state.banners.remove(0);
        }
        open();
        // The test lets 500 ms of real time pass so that any delayed banner work gets a chance to
        // run before the tap.
        final long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        tap(((LoopImgBannerPager) main.findViewById(R.id.bannerPager)).getViewPager());
        // Tapping an empty pager must leave the list's first page intact.
        assertEquals(10, adapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatFailsIsTriedFiveTimesMore() throws Exception {
        // The backend handler increments the counter while the test reads it, so an atomic counter
        // is used.
        final AtomicInteger tries = new AtomicInteger();
        backend.get("broken.png", r -> {
            tries.incrementAndGet();
            // Each request for this picture gets a 404.
            throw new Backend.HttpError(404, "{}");
        });
        // The auction image points at the failing path, so the home screen has to load it.
        backend.state.auctionImage = "http://img.venues.example" + Backend.API + "broken.png";
        open();
        // Six requests in all: the first load and five retries.
        await(() -> tries.get() == 6);
        // The extra wait and looper drain show that no seventh request follows.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, tries.get());
    }

    @Test
    public void rowOpensItsVenuePage() throws Exception {
        open();
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 is the first venue row, as in firstName.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VenueBookActivity.class.getName(), intent.getComponent().getClassName());
        MainListItem item = (MainListItem) intent.getSerializableExtra("listItem");
        // stadiumId arrives as a string, while the backend map keys are ints.
        assertTrue(backend.state.stadiums.containsKey(Integer.parseInt(item.stadiumId)));
    }
}
