/*
 * Shows the user area as a header, a swappable body and a footer, and fills the body with either a
 * logged-in panel or a login panel. An observer registered on Constants calls checkLogin on every
 * notification and is removed when the view leaves the window. checkLogin reads the same
 * preference keys that UserManger writes. When the login panel reports success, the view switches
 * straight to the logged-in panel using the returned user info.
 */
package com.tordalor.activity.main.user;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tordalor.R;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.net.parse.user.UserCRLEntity;
import com.tordalor.net.parse.user.UserInfoEntity;

import java.util.Observable;
import java.util.Observer;

public class UserView extends LinearLayout implements View.OnClickListener {
	Context context;
	UserViewHeader userHeaderView;
	FrameLayout userBodyView;
	UserViewFooter userFooterView;
	/**
	 * Static, so one value is shared by every UserView; updateHeaderView hands this to the header,
	 * not its own headImgUrl argument.
	 */
	public static String imgUrlFromSetting;
	/**
	 * Held so onDetachedFromWindow can remove this exact observer; otherwise Constants would keep
	 * notifying a detached view.
	 */
	Observer loginObserver;

	public UserView(Context context) {
		this(context, null);
	}

	public UserView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		init();
	}

	// 初始化view
	private void init() {

		inflate(context, R.layout.user_view, this);
		userHeaderView = (UserViewHeader) findViewById(R.id.userHeaderView);
		userHeaderView.setOnClickListener(this);
		userBodyView = (FrameLayout) findViewById(R.id.userBodyView);
		userFooterView = (UserViewFooter) findViewById(R.id.userFooterView);
		Constants.getInstance().addObserver(loginObserver = new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				Log.i("UserView", "update=观察成功");
				checkLogin();
			}
		});
		// Initial pass so the body reflects the stored state before any notification arrives.
		checkLogin();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Constants.getInstance().deleteObserver(loginObserver);
	}

	/**
	 * 检验是否登录
	 */
	public void checkLogin() {
		if (!UserManger.getInstance().isPreviousLogin(context)) {
			changeUnLoginView(null);
		} else {

			// Read again to obtain the object itself; a null read falls back to the login panel.
			Object user = SharedPreferenceUtils.getInstance().readObject(
					"user_info", context);
			if (user != null) {
				changeNormalView((UserInfoEntity) user);
			} else {
				changeUnLoginView(null);
			}

		}
	}

	/***
	 * 初始化曾经登录过的视图
	 */
	public UserViewBodyNormal initNormalView(UserInfoEntity userInfo) {
		UserViewBodyNormal normalView = new UserViewBodyNormal(context);
		normalView.setDate(userInfo);
		return normalView;
	}

	/**
	 * 初始化没登录过的
	 */
	public UserViewBodyUnLogin initUnLoginView(UserInfoEntity userInfo) {
		UserViewBodyUnLogin unLoginView = new UserViewBodyUnLogin(context);
		// On success the view switches using the returned userInfo directly, without reading
		// preferences again.
		unLoginView.setListener(new UserViewBodyUnLogin.OnUserListener() {

			@Override
			public void onSuccess(UserCRLEntity reslut) {
				changeNormalView(reslut.userInfo);
			}
		});
		return unLoginView;
	}

	/**
	 * 切换到登录视图
	 */
	public void changeNormalView(UserInfoEntity userInfo) {
		// userInfo must not be null because headImgUrl is read from it below. With a translucent
		// status bar, the header height moves from the body padding to this view's top padding,
		// undoing changeUnLoginView.
		userBodyView.removeAllViews();
		userBodyView.addView(initNormalView(userInfo), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		if (AppInfoUtils.get().isNeedTranslateStatueBar()) {
			setPadding(getPaddingLeft(), AppInfoUtils.get()
					.getHeadHeight(context), getPaddingRight(),
					getPaddingBottom());
			userBodyView.setPadding(0, 0, 0, 0);
		}
		userBodyView.setBackgroundResource(0);
		updateHeaderView(userInfo, userInfo.headImgUrl);
	}

	/**
	 * 更新头部视图
	 */
	public void updateHeaderView(UserInfoEntity userInfo, String headImgUrl) {
		// A null userInfo leaves the header untouched. playmate == 1 selects restoreUser, and
		// every other value selects restoreNormal.
		if (userInfo != null) {
			userHeaderView.setVisibility(View.VISIBLE);
			if (userInfo.playmate == 1) {

				userHeaderView.restoreUser(userInfo, imgUrlFromSetting);
			} else {
				userHeaderView.restoreNormal(userInfo, imgUrlFromSetting);
			}
		}
	}

	/**
	 * 切换到未登录过的视图
	 */
	public void changeUnLoginView(UserInfoEntity userInfo) {
		// The userInfo argument is not used. The header is hidden, and with a translucent status
		// bar its height is added on top of the body's current top padding.
		userBodyView.removeAllViews();
		userBodyView.addView(initUnLoginView(userInfo), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		userFooterView.setVisibility(View.VISIBLE);
		setPadding(0, 0, 0, 0);
		userHeaderView.restoreUnLogin();
		userHeaderView.setVisibility(View.GONE);
		userBodyView.setBackgroundResource(R.drawable.user_body_bg);
		if (AppInfoUtils.get().isNeedTranslateStatueBar()) {
			userBodyView.setPadding(userBodyView.getPaddingLeft(),
					userBodyView.getPaddingTop()
							+ AppInfoUtils.get().getHeadHeight(context),
					userBodyView.getPaddingRight(),
					userBodyView.getPaddingBottom());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userHeaderView:
			break;

		default:
			break;
		}
	}

	public UserViewHeader getUserHeaderView() {
		return userHeaderView;
	}
}
