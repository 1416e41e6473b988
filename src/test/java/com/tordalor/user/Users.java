/*
 * Logs a phone in against the test backend over real HTTP, the way the app's quick login does. It
 * asks for a code, reads that code back from the backend, posts the hashed login, and stores
 * phone, code and the parsed reply through UserManger, so the app under test starts already logged
 * in.
 */
package com.tordalor.user;

import android.content.Context;

import com.tordalor.activity.main.user.UserManger;
import com.tordalor.net.parse.user.UserCRLEntity;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import server.Backend;

/** Logs a phone in through the server and stores the login as the app's login form does. */
final class Users {
    private Users() {
    }

    static UserCRLEntity login(Backend backend, String phone) throws Exception {
        String api = "http://127.0.0.1:" + backend.port() + Backend.API + "users/";
        call(api + "register/code?phoneNumber=" + phone, "GET");
        String code = backend.lastCode(phone);
        long date = System.currentTimeMillis();
        UserCRLEntity login = new UserCRLEntity();
        // The password field is md5Hex of the phone, md5Hex of the code and the same date value
        // sent in the query, so the timestamp must be taken once and used in both places.
        login.parser(call(api + "quicklogin?phoneNumber=" + phone + "&date=" + date + "&encryPassword="
                + Backend.md5Hex(phone + Backend.md5Hex(code) + date), "POST"));
        Context app = RuntimeEnvironment.getApplication();
        UserManger.getInstance().savePhoneAndCode(phone, code, app);
        UserManger.getInstance().saveLogin(login, app);
        return login;
    }

    private static String call(String url, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(method);
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop; the buffer is never empty, so 0
        // cannot occur.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
