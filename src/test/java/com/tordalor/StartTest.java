/*
 * Checks the start screen on a first and a second launch: the first shows a four-page guide whose
 * last page opens MainActivity. A second launch hides the pager, finishes on its own after a delay
 * and moves on to MainActivity. The second half depends on the first half having run in the same
 * test.
 */
package com.tordalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tordalor.activity.main.MainActivity;
import com.tordalor.activity.startpage.StartActivityActivity;
import com.tordalor.ui.selfView.PullAndMoreListView;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsGuideAndLastPageOpensMain() throws Exception {
        StartActivityActivity start = start(StartActivityActivity.class, intentOf(StartActivityActivity.class));
        ViewPager pager = (ViewPager) start.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        // The pager jumps to the last page, index 3, with no animation; idling the looper lays out
        // its pages.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // only the last page answers a tap
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        MainActivity main = next(start, MainActivity.class);
        final PullAndMoreListView list = (PullAndMoreListView) main.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() > 1);

        // the guide is shown once per version
        StartActivityActivity again = start(StartActivityActivity.class, intentOf(StartActivityActivity.class));
        assertEquals(View.GONE, again.findViewById(R.id.viewPager).getVisibility());
        // The looper clock is moved on three seconds so the start screen's delayed move to
        // MainActivity fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(again.isFinishing());
        next(again, MainActivity.class);
    }
}
