package com.tordalor.venue;

import android.content.Intent;

import com.tordalor.AppTestBase;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.net.parse.user.UserCRLEntity;
import com.tordalor.net.parse.user.UserInfoEntity;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.State;

/** Venue screens: a login made on the server and stored as the app's login screen stores it. */
public abstract class VenueTestBase extends AppTestBase {

    /**
     * nineoldandroids keeps its running animations in static lists while the looper's frame
     * messages go with each test; a leftover would stop the next test's animations.
     */
    @Before
    @After
    public void clearAnimations() {
        ValueAnimator.clearAllAnimations();
    }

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

    /** The intent a main-list row or banner builds for a product of a venue. */
    protected static Intent listItem(Class<?> screen, int stadiumId, int productId) {
        MainListItem item = new MainListItem();
        item.stadiumId = String.valueOf(stadiumId);
        item.productId = String.valueOf(productId);
        return intentOf(screen).putExtra("listItem", item);
    }
}
