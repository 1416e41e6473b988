/*
 * Drives the settings, about and version-check screens through their views, then checks both what
 * the UI shows and what the test backend recorded. The first two tests log a phone in through
 * Users.login before opening settings. The version check runs logged out. Every backend check
 * comes after an await on a visible result, because the reply only lands after the click returns.
 */
package com.tordalor.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordalor.AppTestBase;
import com.tordalor.R;
import com.tordalor.activity.AboutUsActivity;
import com.tordalor.activity.main.MainActivity;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.activity.settings.SettingsActivity;
import com.tordalor.common.Constants;
import com.tordalor.update.LotteryService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Settings: push switch, logout, version check with download; about. */
public class SettingsTest extends AppTestBase {

    @Test
    public void pushSwitchSendsTheNewValue() throws Exception {
        Users.login(backend, "13800000001");
        SettingsActivity settings = start(SettingsActivity.class, intentOf(SettingsActivity.class));
        final CheckBox box = (CheckBox) settings.findViewById(R.id.settings_common_base_cb);
        assertTrue(box.isChecked());
        // The click goes to the row around the box, not to the box itself, and must send the
        // opposite of the current setting to the server.
        settings.findViewById(R.id.messageSettingsV).performClick();
        await(() -> "关闭成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend is read only after the toast, since the stored value changes when the reply
        // arrives; 0 is the value a switched-off push setting leaves for user "1".
        assertEquals(Integer.valueOf(0), backend.pushSetting("1"));
        assertFalse(box.isChecked());
    }

    @Test
    public void logoutEndsTheLogin() throws Exception {
        // The issued token is kept so the last check can show the server dropped this exact
        // session, not just that the app forgot it.
        String token = Users.login(backend, "13800000001").token;
        final SettingsActivity settings = start(SettingsActivity.class, intentOf(SettingsActivity.class));
        settings.findViewById(R.id.loginOutLv).performClick();
        await(() -> settings.isFinishing());
        // Both the in-memory flag and the stored previous login have to be gone for the logout to
        // count.
        assertFalse(Constants.isLogin() || UserManger.getInstance().isPreviousLogin(settings));
        assertFalse(backend.state.users.get(1).tokens.contains(token));
    }

    @Test
    public void versionCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
        MainActivity main = start(MainActivity.class, intentOf(MainActivity.class));
        main.findViewById(R.id.aboutUsRv).performClick();
        AboutUsActivity about = next(main, AboutUsActivity.class);
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.versionNameTv)).getText().toString());
        main.findViewById(R.id.settingRv).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        // No login happened in this test, so the logout row is expected to be hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.loginOutLv).getVisibility());

        settings.findViewById(R.id.versionCheckV).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started services without running them, so the intent is taken from
        // the application shadow, and LotteryService is built and given the command by hand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.tordalor.SERVICE", start.getAction());
        Robolectric.buildService(LotteryService.class, start).create().startCommand(0, 1);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("发现新版本"));
        // The same check also turns on the new-version badge on the settings page.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.isNewTv).getVisibility());

        dialog.findViewById(R.id.downLoadBt).performClick();
        await(() -> !dialog.isShowing());
        // The install intent is taken only once the dialog has closed. Its data path is read back
        // from disk, so the test proves the downloaded body was written in full, not just
        // announced.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("tordalor_release_2.apk"));
        byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
        assertEquals(22, apk.length);
    }
}
