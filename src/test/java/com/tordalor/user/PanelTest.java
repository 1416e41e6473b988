package com.tordalor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalor.AppTestBase;
import com.tordalor.R;
import com.tordalor.activity.AgreementActivity;
import com.tordalor.activity.main.MainActivity;
import com.tordalor.common.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PanelTest extends AppTestBase {

    @Test
    public void codeThenRegisterLogsIn() throws Exception {
        final MainActivity main = start(MainActivity.class, intentOf(MainActivity.class));
        main.findViewById(R.id.top_leftFl).performClick();
        final TextView codeTv = (TextView) main.findViewById(R.id.getCheckCodeTv);
        // an empty phone is refused before any request
        codeTv.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        ((EditText) main.findViewById(R.id.phoneEv)).setText("13712345678");
        codeTv.performClick();
        await(() -> codeTv.getText().toString().equals("60秒后重发"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        String code = backend.lastCode("13712345678");

        main.findViewById(R.id.goRegisterTv).performClick();
        ((EditText) main.findViewById(R.id.checkCodeEv)).setText(code);
        main.findViewById(R.id.ensureBt).performClick();
        await(() -> Constants.isLogin());
        // the panel now shows the masked phone and the balance
        System.out.println("TEXTS " + texts(main.findViewById(R.id.userView)));
        await(() -> texts(main.findViewById(R.id.userView)).contains("137****5678"));
        assertTrue(texts(main.findViewById(R.id.userView)).toString(), texts(main.findViewById(R.id.userView)).contains("余额:0.0元"));
    }
}
