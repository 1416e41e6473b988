package com.tordalor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.tordalor.AppTestBase;
import com.tordalor.R;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.activity.userdetail.UpdateUserActivity;
import com.tordalor.activity.userdetail.UserDetailActivity;
import com.tordalor.common.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

    @Test
    public void editedNameIsSavedAndShown() throws Exception {
        Users.login(backend, "13800000001");
        UserDetailActivity detail = start(UserDetailActivity.class, intentOf(UserDetailActivity.class));
        TextView nameTv = (TextView) detail.findViewById(R.id.userNameTv);
        assertEquals("球友小王", nameTv.getText().toString());
        nameTv.performClick();
        final UpdateUserActivity update = next(detail, UpdateUserActivity.class);
        ((EditText) update.findViewById(R.id.contentTv)).setText("小王");
        update.findViewById(R.id.top_right_tv).performClick();
        await(() -> update.isFinishing());
        assertEquals("小王", backend.state.users.get(1).nick);

        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(request.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("小王", nameTv.getText().toString());
    }

    @Test
    public void expiredLoginOpensLoginAndItsResultComesBack() throws Exception {
        Users.login(backend, "13800000001");
        backend.state.users.get(1).tokens.clear();
        UserDetailActivity detail = start(UserDetailActivity.class, intentOf(UserDetailActivity.class));
        detail.findViewById(R.id.userNameTv).performClick();
        final UpdateUserActivity update = next(detail, UpdateUserActivity.class);
        shadowOf(detail).getNextStartedActivityForResult();
        ((EditText) update.findViewById(R.id.contentTv)).setText("小王");
        update.findViewById(R.id.top_right_tv).performClick();
        await(() -> shadowOf(update).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toLogin = shadowOf(update).getNextStartedActivityForResult();
        assertEquals(0x65, toLogin.requestCode);
        final LoginActivity login = start(LoginActivity.class, toLogin.intent);
        final TextView codeTv = (TextView) login.findViewById(R.id.getCheckCodeTv);
        codeTv.performClick();
        await(() -> codeTv.getText().toString().equals("60秒后重发"));
        ((EditText) login.findViewById(R.id.checkCodeEv)).setText(backend.lastCode("13800000001"));
        login.findViewById(R.id.ensureBt).performClick();
        await(() -> login.isFinishing());
        assertEquals(102, shadowOf(login).getResultCode());

        // back on the edit screen the save now goes through with the new login
        shadowOf(update).receiveResult(toLogin.intent, 102, shadowOf(login).getResultIntent());
        update.findViewById(R.id.top_right_tv).performClick();
        await(() -> update.isFinishing());
        assertEquals("小王", backend.state.users.get(1).nick);
    }
}
