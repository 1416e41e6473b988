package com.tordalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tordalor.activity.main.MainActivity;
import com.tordalor.activity.startpage.StartActivityActivity;
import com.tordalor.ui.selfView.PullAndMoreListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): launches the manifest's launcher activity with the backend
 * replacement, goes through the guide to the main screen, saves each screen as a PNG under
 * target/screens/ and prints its texts. Not part of the test suite (run with -Dtest=AppStart).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StartActivityActivity start = start(StartActivityActivity.class, intentOf(StartActivityActivity.class));
        ViewPager pager = (ViewPager) start.findViewById(R.id.viewPager);
        show(start, "guide");
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        final MainActivity main = next(start, MainActivity.class);
        final PullAndMoreListView list = (PullAndMoreListView) main.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() > 1);
        // pictures arrive from the image pipeline's threads through the main looper
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        show(main, "main");
        main.findViewById(R.id.top_leftFl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        show(main, "panel");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // pictures fade in from the first draw on: draw, let the fade run, draw again
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): target/screens/" + name + ".png");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
    }
}
