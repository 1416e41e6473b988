/*
 * Tests the profile screens against the fake backend: editing the name, saving the profile on
 * leaving, renewing an expired login during a save, uploading an avatar and paging photos. Results
 * flow back by hand: each test takes the started activity's request from the shadow, then passes
 * the child's result code and intent to receiveResult. The avatar test plays the gallery and crop
 * screens itself by writing a real PNG and copying it to the crop output, then follows the upload
 * through progress broadcasts, the backend's URL and the shown images.
 */
package com.tordalor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tordalor.AppTestBase;
import com.tordalor.R;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.activity.main.MainActivity;
import com.tordalor.activity.userdetail.UpdateUserActivity;
import com.tordalor.activity.userdetail.UserDetailActivity;
import com.tordalor.common.Constants;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.net.parse.user.UserInfoEntity;
import com.tordalor.photoPage.PhotoPagerActivity;
import com.tordalor.update.LotteryService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileTest extends AppTestBase {

    @Test
    public void editedNameIsSavedAndShown() throws Exception {
        Users.login(backend, "13800000001");
        UserDetailActivity detail = start(UserDetailActivity.class, intentOf(UserDetailActivity.class));
        TextView nameTv = (TextView) detail.findViewById(R.id.userNameTv);
        assertEquals("球友小王", nameTv.getText().toString());
        nameTv.performClick();
        // The name row opens the edit screen with the current name filled in.
        final UpdateUserActivity update = next(detail, UpdateUserActivity.class);
        EditText content = (EditText) update.findViewById(R.id.contentTv);
        assertEquals("球友小王", content.getText().toString());
        // unchanged text can't be saved; an emptied name is refused by the server
        assertFalse(update.findViewById(R.id.top_right_tv).isEnabled());
        content.setText("");
        update.findViewById(R.id.top_right_tv).performClick();
        // The server refuses the empty name; the client shows its failure toast and stays open,
        // and the toast is awaited because the reply is asynchronous.
        await(() -> "修改失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
        content.setText("小王");
        update.findViewById(R.id.top_right_tv).performClick();
        // A valid name is saved on the backend and the edit screen finishes.
        await(() -> update.isFinishing());
        assertEquals("小王", backend.state.users.get(1).nick);

        // Taking the detail screen's pending request lets the edit screen's result code and intent
        // be delivered by hand; the name row then shows the new name.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(request.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("小王", nameTv.getText().toString());
    }

    @Test
    public void profileSavedAfterAPushIsWhatTheNextStartReads() throws Exception {
        Users.login(backend, "13800000001");
        UserDetailActivity detail = start(UserDetailActivity.class, intentOf(UserDetailActivity.class));
        // a push message arrives while the profile is open
        Application app = RuntimeEnvironment.getApplication();
        // The content is JSON whose messageItem is itself a JSON string, arriving while the
        // profile is open.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_TEXT_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "{\"title\":\"通知\",\"messageItem\":\"{\\\"content\\\":\\\"你好\\\"}\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) detail.findViewById(R.id.sexTv)).setText("女");
        // The gender is changed after the push and saved on back; the stored user_info object must
        // then hold 0 for 女.
        detail.onBackPressed();
        await(() -> detail.isFinishing());
        UserInfoEntity saved = (UserInfoEntity) SharedPreferenceUtils.getInstance().readObject("user_info", app);
        assertEquals(0, saved.gender);
    }

    @Test
    public void expiredLoginOpensLoginAndItsResultComesBack() throws Exception {
        Users.login(backend, "13800000001");
        // Clearing the backend user's tokens makes the client's token invalid without touching the
        // client.
        backend.state.users.get(1).tokens.clear();
        UserDetailActivity detail = start(UserDetailActivity.class, intentOf(UserDetailActivity.class));
        detail.findViewById(R.id.userNameTv).performClick();
        final UpdateUserActivity update = next(detail, UpdateUserActivity.class);
        // Takes the detail screen's own request to the edit screen off the queue.
        shadowOf(detail).getNextStartedActivityForResult();
        ((EditText) update.findViewById(R.id.contentTv)).setText("小王");
        update.findViewById(R.id.top_right_tv).performClick();
        await(() -> shadowOf(update).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toLogin = shadowOf(update).getNextStartedActivityForResult();
        // The save meets the rejected token and opens login for result with request code 0x65,
        // which is 101.
        assertEquals(0x65, toLogin.requestCode);
        final LoginActivity login = start(LoginActivity.class, toLogin.intent);
        final TextView codeTv = (TextView) login.findViewById(R.id.getCheckCodeTv);
        codeTv.performClick();
        await(() -> codeTv.getText().toString().equals("60秒后重发"));
        ((EditText) login.findViewById(R.id.checkCodeEv)).setText(backend.lastCode("13800000001"));
        login.findViewById(R.id.ensureBt).performClick();
        await(() -> login.isFinishing());
        // A code login ends the login screen with result code 102.
        assertEquals(102, shadowOf(login).getResultCode());

        // back on the edit screen the save now goes through with the new login
        shadowOf(update).receiveResult(toLogin.intent, 102, shadowOf(login).getResultIntent());
        // With result 102 handed back, the retried save goes through and the nick reaches the
        // backend.
        update.findViewById(R.id.top_right_tv).performClick();
        await(() -> update.isFinishing());
        assertEquals("小王", backend.state.users.get(1).nick);
    }

    @Test
    public void avatarIsUploadedWithProgressAndShown() throws Exception {
        Users.login(backend, "13800000001");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = start(MainActivity.class, intentOf(MainActivity.class));
        main.findViewById(R.id.userImgView).performClick();
        ShadowActivity.IntentForResult toDetail = shadowOf(main).getNextStartedActivityForResult();
        UserDetailActivity detail = start(UserDetailActivity.class, toDetail.intent);
        // The next started service is built as LotteryService, created and given one start command
        // with flags 0 and start id 1.
        Robolectric.buildService(LotteryService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        detail.findViewById(R.id.updateImgTv).performClick();
        // The photo popup's gallery entry asks for a picture with request code 200.
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_photo_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        File picture = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A 40 by 30 PNG is written to the cache and returned as the gallery's pick; its width 40
        // is what showsPicture looks for.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // the crop screen writes its output where it was asked to
        ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
        // The crop request, code 300, names its output file in EXTRA_OUTPUT; copying the picture
        // there gives the app a cropped file to upload.
        assertEquals(300, crop.requestCode);
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The upload is over when the profile's head image URL points under /uploads/avatar/.
        await(() -> Constants.infoEntity.headImgUrl.contains("/uploads/avatar/"));
        List<Float> progress = new ArrayList<Float>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Progress arrives as act_upload_PROGRESS broadcasts with a float progress extra, read
            // as 0 when the extra is missing.
            if (i.getAction().equals("act_upload_PROGRESS")) {
                progress.add(i.getFloatExtra("progress", 0));
            }
        }
        // Four rising steps of 90 and then -1000 are expected, in exactly that order.
        assertEquals(Arrays.asList(90f, 180f, 270f, 360f, -1000f), progress);
        // the server serves the upload under the new url and gives it as the user's avatar
        String url = Constants.infoEntity.headImgUrl;
        // The content length served at the returned URL equals the picture file's size.
        assertEquals(picture.length(), new URL(url).openConnection().getContentLength());
        // A fresh login returns the same URL in its user info, so the backend stored it on the
        // user.
        assertEquals(url, Users.login(backend, "13800000001").userInfo.headImgUrl);

        assertTrue(showsPicture((ImageView) detail.findViewById(R.id.userImgView)));
        detail.onBackPressed();
        // The detail screen's result goes back to main by hand, after which the main screen's
        // image must also show the 40 wide picture.
        shadowOf(main).receiveResult(toDetail.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        await(() -> showsPicture((ImageView) main.findViewById(R.id.userImgView)));
    }

    /** The 40 x 30 picture of the upload test. */
    static boolean showsPicture(ImageView view) {
        // Checks only that the drawable is a bitmap 40 pixels wide, the upload picture's width.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 40;
    }

    @Test
    public void photoPagerStartsAtTheGivenPhoto() throws Exception {
        Users.login(backend, "13800000001");
        UserDetailActivity detail = start(UserDetailActivity.class, intentOf(UserDetailActivity.class));
        detail.findViewById(R.id.userImgView).performClick();
        PhotoPagerActivity avatar = next(detail, PhotoPagerActivity.class);
        // The avatar opens as a one-photo pager, indicator 1/1.
        assertEquals("1/1", ((TextView) avatar.findViewById(R.id.photoPagerIndicatorTv)).getText().toString());

        Intent intent = intentOf(PhotoPagerActivity.class)
                .putStringArrayListExtra("photos", new ArrayList<String>(Arrays.asList("http://img.venues.example/img/a.png",
                        "http://img.venues.example/img/b.png", "http://img.venues.example/img/c.png")))
                .putExtra("current_item", 1);
        // With three photos and current_item 1 the pager opens on index 1; the indicator is index
        // + 1 over the count, 2/3, and moving to index 2 gives 3/3.
        PhotoPagerActivity pager = start(PhotoPagerActivity.class, intent);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.photoPagerVp);
        TextView indicator = (TextView) pager.findViewById(R.id.photoPagerIndicatorTv);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("2/3", indicator.getText().toString());
        viewPager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
    }
}
