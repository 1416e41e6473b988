/*
 * Tests the auction list and the user's own auctions against the fake backend. The auction screen
 * keeps one ExListView page per tab in a ViewPager, and shownList picks the page whose type equals
 * the pager's current item, so each check reads the tab on screen. The tests set the device
 * location or add a bid to product 2001 before starting a screen, then await the adapter count and
 * read row texts.
 */
package com.tordalor.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalor.AppTestBase;
import com.tordalor.R;
import com.tordalor.activity.auction.AuctionActivity;
import com.tordalor.activity.auction.ExListView;
import com.tordalor.activity.auction.MyAuctionActivity;
import com.tordalor.activity.sportvenue.VenueDetailsActivity;
import com.tordalor.net.parse.MainListItem.MainListItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import server.State;

public class AuctionsTest extends AppTestBase {

    /** The list of the tab the pager shows. */
    static ListView shownList(AuctionActivity screen) {
        // The second child of the bidHistoryV group is the pager; pages are matched by getType
        // against the current item, not by child index, and an AssertionError is thrown when none
        // matches.
        ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(R.id.bidHistoryV)).getChildAt(1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ExListView page = (ExListView) pager.getChildAt(i);
            if (page.getType() == pager.getCurrentItem()) {
                return (ListView) page.findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void tabsListAuctionsByStateNearestFirst() throws Exception {
        // A last known GPS fix at the hall's own position gives it a distance of 0m, so the
        // nearest-first order puts it in row 0.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.3445); // at the badminton hall of auction 2001
        here.setLatitude(39.9985);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        AuctionActivity screen = start(AuctionActivity.class, intentOf(AuctionActivity.class));
        await(() -> shownList(screen).getAdapter().getCount() == 3);
        ListView all = shownList(screen);
        shadowOf(all).populateItems();
        List<String> first = texts(all.getChildAt(0));
        assertEquals("五道口羽毛球馆", first.get(0));
        assertTrue(first.contains("目前竞价"));
        assertTrue(first.contains("距离 0m"));
        assertEquals("工体五人制足球场", texts(all.getChildAt(1)).get(0));

        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.textLv);
        ((TextView) tabs.getChildAt(2)).performClick(); // 待竞拍
        // Advances the main looper clock by one second so work the tab click posted with a delay
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Requiring a list other than the first tab's keeps the old tab's adapter from satisfying
        // the wait.
        await(() -> shownList(screen) != all && shownList(screen).getAdapter().getCount() == 2);
        ListView pending = shownList(screen);
        shadowOf(pending).populateItems();
        List<String> row = texts(pending.getChildAt(0));
        assertEquals("工体五人制足球场", row.get(0));
        assertTrue(row.contains("起拍价"));
        assertTrue(row.contains("100"));
    }

    @Test
    public void myAuctionsAreThoseIBidOnAndOpenTheAuction() throws Exception {
        State.User u = login(1);
        State.Product p = backend.state.products.get(2001);
        State.Bid bid = new State.Bid();
        bid.userId = u.id;
        // The bid also sets the product's current price, so the row shows 6 next to the original
        // price 160 and a bid count of 1.
        bid.price = p.currentPrice = 6;
        bid.time = System.currentTimeMillis();
        p.bids.add(bid);

        MyAuctionActivity screen = start(MyAuctionActivity.class, intentOf(MyAuctionActivity.class));
        final ListView list = (ListView) screen.findViewById(R.id.venue_details_remark_more_list);
        await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        List<String> row = texts(list.getChildAt(0));
        assertEquals("五道口羽毛球馆", row.get(0));
        assertTrue(row.contains("原价:  ￥160   出价次数：1次"));
        assertTrue(row.contains("6"));

        // The click carries the auction as a serialized list item, read back here for its product
        // id.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(VenueDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", ((MainListItem) detail.getSerializableExtra("listItem")).productId);
    }

    @Test
    public void withoutBidsMyAuctionsLeadToTheAuctionList() throws Exception {
        login(1);
        MyAuctionActivity screen = start(MyAuctionActivity.class, intentOf(MyAuctionActivity.class));
        final View empty = screen.findViewById(R.id.sp_attention_ll);
        // With no bids the empty view shows; its link starts the auction list and finishes this
        // screen.
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(texts(empty).contains("您还没有参与竞拍的场馆，进入立即竞拍 >>"));
        empty.findViewById(R.id.sp_no_data_tv).performClick();
        assertEquals(AuctionActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
