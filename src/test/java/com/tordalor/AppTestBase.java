package com.tordalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.common.Constants;
import com.tordalor.net.parse.user.UserCRLEntity;
import com.tordalor.net.parse.user.UserInfoEntity;
import com.tordalor.ui.selfView.PullAndMoreListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import server.Backend;
import server.State;

/** Starts the backend replacement on a free port for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;

    static {
        // The app calls its login, payment, profile and coach order URLs over https, and the
        // backend replacement speaks plain HTTP through the proxy: https requests go to it as http.
        // The factory can be set once per JVM; a test run in another sandbox loads this class again.
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        Constants.setIsLogin(false);
        Constants.userId = "0";
        Constants.token = "";
        Constants.infoEntity = null;
        Constants.positions = "";
        // AsyncTasks run one at a time as on a device, but on this test's own thread: a task left
        // running by an earlier test (the 60 s code countdown) would hold up a shared one
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "async-task");
            t.setDaemon(true);
            return t;
        }));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * nineoldandroids keeps its running animations in static lists while the looper's frame
     * messages go with each test; a leftover would stop the next test's animations.
     */
    @Before
    @After
    public void clearAnimations() {
        ValueAnimator.clearAllAnimations();
    }

    /** A seed user logged in at the server, the login stored as the app's login screen stores it. */
    protected State.User login(int userId) {
        State.User u = backend.state.users.get(userId);
        UserCRLEntity login = new UserCRLEntity();
        login.userId = String.valueOf(userId);
        login.token = backend.login(u);
        login.userInfo = new UserInfoEntity();
        login.userInfo.parser(backend.userJson(u).toString());
        UserManger.getInstance().saveLogin(login, RuntimeEnvironment.getApplication());
        return u;
    }

    /** Runs the main looper until the condition holds (network answers arrive through it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Points the app's proxy at a port where nothing listens (requests fail), or back at the backend. */
    protected void offline(boolean off) {
        System.setProperty("http.proxyPort", off ? "1" : String.valueOf(backend.port()));
    }

    /** Scrolls the list to the row and lets it come to rest there (at the end, it loads more). */
    public static void scrollTo(PullAndMoreListView list, int row) {
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Pulls the list's refresh view down while the network is down, and waits for the failure. */
    protected void failedRefresh(View refresh, PullAndMoreListView list) throws Exception {
        offline(true);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(refresh);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        offline(false);
    }

    /** Pulls the refresh view down and lets it go, as a finger does. */
    public static void pullDown(View refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The activity the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(),
                intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    /** Every text shown below the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The colour a one-colour placeholder background shows in the view's present state. */
    public static int backColor(View view) {
        return ((BitmapDrawable) view.getBackground().getCurrent()).getBitmap().getPixel(0, 0);
    }

    /** Contrast ratio (1 to 21) of a text's present colour against its background placeholder. */
    public static double contrast(TextView view) {
        float text = Color.luminance(view.getCurrentTextColor());
        float back = Color.luminance(backColor(view));
        return (Math.max(text, back) + 0.05) / (Math.min(text, back) + 0.05);
    }

    public static Intent intentOf(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }
}
