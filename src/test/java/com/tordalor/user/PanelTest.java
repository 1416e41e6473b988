/*
 * Drives the main screen's side panel and the login screen against the fake backend, checking what
 * the user sees, such as toasts, button texts and panel texts, and what the backend holds, such as
 * codes, tokens and users. Login state lives in static Constants fields, which one test clears to
 * act as a new process. Screens opened from the panel are checked through the next started
 * activity rather than run.
 */
package com.tordalor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalor.AppTestBase;
import com.tordalor.R;
import com.tordalor.activity.AgreementActivity;
import com.tordalor.activity.account.AccountDetalisActivity;
import com.tordalor.activity.attention.SpAttentionActivity;
import com.tordalor.activity.auction.MyAuctionActivity;
import com.tordalor.activity.charge.ChargeActivityTwo;
import com.tordalor.activity.coupon.CouponActivity;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.activity.main.MainActivity;
import com.tordalor.activity.order.MyOrderActivity;
import com.tordalor.activity.userdetail.UserDetailActivity;
import com.tordalor.base.MainApplication;
import com.tordalor.common.Constants;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The side panel and the login screen: code, register, login, menu, restored login. */
public class PanelTest extends AppTestBase {

    @Test
    public void codeThenRegisterLogsIn() throws Exception {
        final MainActivity main = start(MainActivity.class, intentOf(MainActivity.class));
        // top_leftFl opens the panel before its rows are clicked.
        main.findViewById(R.id.top_leftFl).performClick();
        main.findViewById(R.id.agreementRv).performClick();
        AgreementActivity agreement = next(main, AgreementActivity.class);
        // The agreement screen loads a page whose URL ends with the agreement path; only the
        // suffix is checked.
        assertTrue(shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl()
                .endsWith("/ydweb/xieyi/index.html"));

        final TextView codeTv = (TextView) main.findViewById(R.id.getCheckCodeTv);
        // With the phone field still empty the client refuses the code request with a toast.
        codeTv.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.phoneEv)).setText("13712345678");
        codeTv.performClick();
        // The button turns into a 60 second countdown once the backend has sent the code.
        await(() -> codeTv.getText().toString().equals("60秒后重发"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.goRegisterTv).performClick();
        ((EditText) main.findViewById(R.id.checkCodeEv)).setText(backend.lastCode("13712345678"));
        main.findViewById(R.id.ensureBt).performClick();
        await(() -> Constants.isLogin());
        assertTrue(backend.state.userByPhone("13712345678").tokens.contains(Constants.token));
        List<String> panel = texts(main.findViewById(R.id.userView));
        // The panel masks the phone, keeping its first three and last four digits: 13712345678
        // shows as 137****5678.
        assertTrue(panel.toString(), panel.contains("137****5678") && panel.contains("余额:200.0元"));
    }

    @Test
    public void wrongCodeIsRefusedAndLoginAnswers103() throws Exception {
        backend.state.codes.put("13800000001", "1234");
        final LoginActivity login = start(LoginActivity.class, intentOf(LoginActivity.class));
        ((EditText) login.findViewById(R.id.phoneEv)).setText("13800000001");
        ((EditText) login.findViewById(R.id.checkCodeEv)).setText("9999");
        final View ensure = login.findViewById(R.id.ensureBt);
        ensure.performClick();
        // Waiting for the button to be enabled again lets the failed attempt finish before the
        // toast is read.
        await(() -> ensure.isEnabled());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.goRegisterTv).performClick();
        ((EditText) login.findViewById(R.id.phoneEv)).setText("13712345678");
        ((EditText) login.findViewById(R.id.checkCodeEv)).setText("");
        ensure.performClick();
        await(() -> ensure.isEnabled());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Registering with an empty code fails as well, and no user is created for the new phone.
        assertTrue(backend.state.userByPhone("13712345678") == null);

        login.onBackPressed();
        assertFalse(Constants.isLogin());
        // Leaving the login screen by back without logging in sets result code 103.
        assertEquals(103, shadowOf(login).getResultCode());
    }

    @Test
    public void loggedInPanelShowsAccountAndOpensItsScreens() throws Exception {
        // Logs in the backend's user for this phone before the main screen starts.
        Users.login(backend, "13800000001");
        MainActivity main = start(MainActivity.class, intentOf(MainActivity.class));
        main.findViewById(R.id.top_leftFl).performClick();
        List<String> panel = texts(main.findViewById(R.id.userView));
        assertTrue(panel.toString(), panel.contains("球友小王") && panel.contains("余额:500.0元")
                && panel.contains("金额:30.0元"));
        // rows and screens are parallel arrays: a click on rows[i] must start screens[i].
        int[] rows = {R.id.detailRv, R.id.chargeRv, R.id.myOrderRv, R.id.myAuctionRv, R.id.myDiscountRv,
                R.id.myAttentionRv};
        Class<?>[] screens = {AccountDetalisActivity.class, ChargeActivityTwo.class, MyOrderActivity.class,
                MyAuctionActivity.class, CouponActivity.class, SpAttentionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // drops the rows' screens
        }
        main.findViewById(R.id.userNameTv).performClick();
        ShadowActivity.IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UserDetailActivity.class.getName(), profile.intent.getComponent().getClassName());
        // The profile opens for result under request code 100, which is how the main screen later
        // receives its result.
        assertEquals(100, profile.requestCode);
    }

    @Test
    public void oldLoginIsRenewedAtStart() throws Exception {
        final String oldToken = Users.login(backend, "13800000001").token;
        Application app = RuntimeEnvironment.getApplication();
        // Backdates the stored login by 15 days, 15 * 86400000 = 1296000000 ms, so the next start
        // treats it as due for renewal.
        SharedPreferenceUtils.getInstance().setLong("login_date", System.currentTimeMillis() - 15 * 86400000L, app);
        // a new process reads the stored login
        Constants.token = "";
        Constants.infoEntity = null;
        ((MainApplication) app).initUserInfo(app);
        // initUserInfo restores the token and profile from storage; the token stays the old one
        // until the main screen starts.
        assertTrue(Constants.isLogin() && Constants.token.equals(oldToken));
        assertEquals("球友小王", Constants.infoEntity.nick);

        start(MainActivity.class, intentOf(MainActivity.class));
        // Starting the main screen replaces the old token with a new one that the backend's user 1
        // holds.
        await(() -> !Constants.token.equals(oldToken));
        assertTrue(Constants.isLogin() && backend.state.users.get(1).tokens.contains(Constants.token));
    }

    @Test
    public void aClosedMainScreensPanelNoLongerWatchesTheLogin() throws Exception {
        // Creating and destroying a main screen must leave the observer count of Constants where
        // it was, so a destroyed panel is no longer notified of login changes.
        int watchers = Constants.getInstance().countObservers();
        Robolectric.buildActivity(MainActivity.class, intentOf(MainActivity.class)).setup().pause().stop().destroy();
        assertEquals(watchers, Constants.getInstance().countObservers());
    }
}
