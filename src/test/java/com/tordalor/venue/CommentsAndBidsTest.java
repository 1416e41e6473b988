/*
 * Runs the venue details, comment and bid-history screens in Robolectric against a test backend
 * whose state each test seeds and checks directly. A test changes backend.state, opens a screen
 * via auctionPage or start, and waits on the rendered texts. It then taps or calls the list
 * listeners and checks both the views and the stored data. rows keeps the load-more footer out of
 * every page count.
 */
package com.tordalor.venue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordalor.R;
import com.tordalor.activity.sportvenue.VenueDetailsActivity;
import com.tordalor.activity.sportvenue.VenueMoreBidHistoryActivity;
import com.tordalor.activity.sportvenue.VenueRemarkMoreActivity;
import com.tordalor.activity.sportvenue.VenueStateRemarkActivity;
import com.tordalor.activity.sportvenue.view.VenueBidListView;
import com.tordalor.ui.selfView.PullAndMoreListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.State;

public class CommentsAndBidsTest extends VenueTestBase {

    /**
     * Returns only once the content shows the expected comment count and the window shows the
     * court title, so callers get a loaded page.
     */
    private VenueDetailsActivity auctionPage(final String commentCount) throws Exception {
        final VenueDetailsActivity a = start(VenueDetailsActivity.class, listItem(VenueDetailsActivity.class, 1, 2001));
        await(() -> texts(a.findViewById(R.id.venue_details_content)).contains(commentCount)
                && texts(a.getWindow().getDecorView()).contains("五道口羽毛球馆羽毛球场"));
        return a;
    }

    private static PullAndMoreListView list(Activity a) {
        return (PullAndMoreListView) a.findViewById(R.id.venue_details_remark_more_list);
    }

    /** Rows shown, less the load-more footer. */
    private static int rows(PullAndMoreListView list) {
        // The adapter count includes footers, so 10 comments plus one footer gives 11 and this
        // returns 10. Before an adapter is set it returns 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void pageShowsFiveCommentsAndAllArePaged() throws Exception {
        // Appends to the live list, so the 2 seeded comments plus 13 new ones make 15, the count
        // the page must show.
        List<State.Comment> comments = backend.state.comments(1);
        for (int i = 0; i < 13; i++) {
            State.Comment c = new State.Comment();
            c.stadiumId = 1;
            c.userId = 20;
            c.userName = "李教练";
            c.headImageUrl = "";
            c.content = "评论" + i;
            c.rate = 4;
            c.date = System.currentTimeMillis();
            comments.add(c);
        }
        VenueDetailsActivity a = auctionPage("评论数:15条");
        // The inline list stops at five rows even with 15 comments, and the last comment added is
        // among them.
        assertEquals(5, ((ViewGroup) a.findViewById(R.id.venue_details_remark_list)).getChildCount());
        assertTrue(texts(a.findViewById(R.id.venue_details_remark_list)).contains("评论12"));

        a.findViewById(R.id.venue_details_remark_moreRemark).performClick();
        final VenueRemarkMoreActivity more = next(a, VenueRemarkMoreActivity.class);
        final PullAndMoreListView list = list(more);
        // The full list pages by ten: it shows 10 rows first, then the other 5 after one load-more
        // call.
        await(() -> rows(list) == 10);
        list.mListener.onLoadMore(null);
        await(() -> rows(list) == 15);
        assertEquals("评论数:15条", ((TextView) more.findViewById(R.id.venue_details_remark_more_count)).getText().toString());
    }

    @Test
    public void failedLoadMoreOfCommentsOffersARetry() throws Exception {
        VenueRemarkMoreActivity more = start(VenueRemarkMoreActivity.class, intentOf(VenueRemarkMoreActivity.class)
                .putExtra("placeName", "五道口羽毛球馆").putExtra("imgUrl", "").putExtra("stadiumId", "1"));
        final PullAndMoreListView list = list(more);
        await(() -> rows(list) == 2);
        // Stopping the backend makes the next page request fail, while the rows already shown
        // stay.
        backend.stop();
        list.mListener.onLoadMore(null);
        // A footer position returns the footer view itself, so this one reference sees its text
        // change once the request fails.
        final View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        await(() -> texts(footer).contains("加载失败，请重试"));
    }

    @Test
    public void commentIsStoredAndAnEmptyOneRefused() throws Exception {
        login(1);
        final VenueDetailsActivity a = auctionPage("评论数:2条");
        a.findViewById(R.id.venue_details_remark_remark).performClick();
        // The intent is peeked rather than taken, so the same one can be handed to receiveResult
        // at the end.
        Intent write = shadowOf(a).peekNextStartedActivityForResult().intent;
        final VenueStateRemarkActivity remark = next(a, VenueStateRemarkActivity.class);

        remark.findViewById(R.id.state_remark_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) remark.findViewById(R.id.state_remark_content)).setText("   ");
        // Content made only of spaces counts as empty, so nothing is stored beyond the two seeded
        // comments.
        remark.findViewById(R.id.state_remark_send).performClick();
        assertEquals(2, backend.state.comments(1).size());

        ((RatingBar) remark.findViewById(R.id.state_remark_settingRatingBar)).setRating(4);
        ((EditText) remark.findViewById(R.id.state_remark_content)).setText("灯光很亮");
        remark.findViewById(R.id.state_remark_send).performClick();
        await(remark::isFinishing);
        assertEquals(1, shadowOf(remark).getResultCode());
        // Index 2 is the slot right after the two seeded comments. rate is a floating value, hence
        // the zero delta.
        State.Comment stored = backend.state.comments(1).get(2);
        assertEquals("灯光很亮", stored.content);
        assertEquals(4, stored.rate, 0);
        assertEquals("球友小王", stored.userName);

        // the page reloads its comments when the writer reports back
        shadowOf(a).receiveResult(write, 1, null);
        // Result 1 makes the page reload its comments, taking the count from 2 to 3.
        await(() -> texts(a.findViewById(R.id.venue_details_remark_list)).contains("灯光很亮"));
        assertTrue(texts(a.findViewById(R.id.venue_details_content)).contains("评论数:3条"));
    }

    /** A bid list view of a product shows its bids; a row reused for a bidder without avatar drops the last one's. */
    @Test
    public void bidListViewShowsBidsAndAvatarsOfTheirOwn() throws Exception {
        backend.state.users.get(1).headImgUrl = "";
        State.Product p = backend.state.products.get(2001);
        // Each bid raises currentPrice by addPrice and records the new price. User 1 bids first
        // and user 20 second.
        for (int userId : new int[]{1, 20}) {
            State.Bid bid = new State.Bid();
            bid.userId = userId;
            bid.price = p.currentPrice += p.addPrice;
            bid.time = System.currentTimeMillis();
            p.bids.add(bid);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VenueBidListView view = new VenueBidListView(host, "2001", 1);
        host.setContentView(view);
        final PullAndMoreListView list = (PullAndMoreListView) view.findViewById(R.id.listView);
        // Triggers the first load by calling the refresh listener directly.
        list.mListener.onRefresh(null);
        await(() -> rows(list) == 2);
        // Lays the adapter's rows out as children so that getChildAt returns a real row.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        SimpleDraweeView avatar = (SimpleDraweeView) row.findViewById(R.id.venue_bid_history_itemIv);
        // Row 0 holds user 20's bid, the later one, so the newest bid comes first.
        assertTrue(avatar.getController().toString().contains("user_20.png"));
        // Binding position 1 into row 0's view mimics recycling. Since user 1's avatar URL was
        // blanked above, the row must not keep user 20's avatar.
        assertTrue(texts(list.getAdapter().getView(1, row, list)).contains("球友小王"));
        assertFalse(avatar.getController().toString().contains("user_20.png"));
    }

    @Test
    public void bidHistoryShowsAllBidsAndMine() throws Exception {
        login(1);
        State.Product p = backend.state.products.get(2001);
        for (int i = 0; i < 13; i++) {
            State.Bid bid = new State.Bid();
            // Even values of i go to user 1, so i = 0, 2 through 12 gives user 1 seven bids, the
            // count the mine filter shows later.
            bid.userId = i % 2 == 0 ? 1 : 20;
            bid.price = p.currentPrice += p.addPrice;
            bid.time = System.currentTimeMillis();
            p.bids.add(bid);
        }
        p.ownerId = 1;
        final VenueDetailsActivity a = auctionPage("评论数:2条");
        // The inline history stops at five of the 13 bids, and the more link appears.
        await(() -> ((ViewGroup) a.findViewById(R.id.venue_bid_history_list)).getChildCount() == 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.venue_more_bid_history).getVisibility());
        assertTrue(texts(a.findViewById(R.id.venue_details_title_person)).contains("(13次)"));

        a.findViewById(R.id.venue_more_bid_history).performClick();
        final VenueMoreBidHistoryActivity history = next(a, VenueMoreBidHistoryActivity.class);
        final PullAndMoreListView list = list(history);
        // History pages by ten: it shows 10 rows, then the last 3 after one load-more call.
        await(() -> rows(list) == 10);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("66元"));
        list.mListener.onLoadMore(null);
        await(() -> rows(list) == 13);

        View mine = null;
        // The filter is found by its label among the header's touchable views. If none matches,
        // mine stays null and the click below throws.
        for (View v : history.findViewById(R.id.bidHistoryV).getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("我的出价")) {
                mine = v;
            }
        }
        mine.performClick();
        // Advances the main looper by a second so that delayed work posted by the filter tap runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only user 1's seven bids remain.
        await(() -> rows(list) == 7);
        for (int i = 0; i < 7; i++) {
            assertTrue(texts(list.getAdapter().getView(i, null, list)).contains("球友小王"));
        }
    }
}
