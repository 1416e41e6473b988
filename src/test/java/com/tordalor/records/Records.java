package com.tordalor.records;

import com.tordalor.activity.main.user.UserManger;
import com.tordalor.net.parse.user.UserCRLEntity;

import org.robolectric.RuntimeEnvironment;

import server.Backend;
import server.State;

/** Logs a seed user in as the app's login would store it. */
final class Records {
    private Records() {
    }

    static State.User login(Backend backend, int userId) throws Exception {
        State.User u = backend.state.users.get(userId);
        UserCRLEntity login = new UserCRLEntity();
        login.parser(Backend.obj("resultCode", "4", "userId", String.valueOf(u.id),
                "token", backend.login(u), "user", backend.userJson(u)).toString());
        UserManger.getInstance().saveLogin(login, RuntimeEnvironment.getApplication());
        return u;
    }
}
