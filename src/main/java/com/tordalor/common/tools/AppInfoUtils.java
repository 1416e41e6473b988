/*
 * Holds screen size and density in a singleton filled by init, and provides dp conversion,
 * status-bar helpers and package version lookups. get returns null until init has run, so instance
 * methods reached through get need init first. The version methods are static and work without
 * init.
 */
package com.tordalor.common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕、版本、渠道等应用信息
 */
public class AppInfoUtils {

	private static AppInfoUtils instance;

	public int screenWidth;
	public int screenHeight;
	public float density;
	public String channel = "official";

	private AppInfoUtils() {
	}

	/**
	 * The instance is created once, but each call overwrites the metrics with the given context's
	 * values.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new AppInfoUtils();
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		instance.screenWidth = metrics.widthPixels;
		instance.screenHeight = metrics.heightPixels;
		instance.density = metrics.density;
	}

	public static AppInfoUtils get() {
		return instance;
	}

	public int convertDip2Px(int dip) {
		// Rounds to the nearest pixel: 49 dp at density 1.5 is 73.5, plus 0.5 gives 74 px.
		return (int) (dip * density + 0.5f);
	}

	/** 4.4以上状态栏透明, 内容需要让出状态栏的高度 */
	public boolean isNeedTranslateStatueBar() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/** 状态栏高度 */
	public int getHeadHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Falls back to 25 dp when the system dimension is not found, which getIdentifier reports
		// as id 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : convertDip2Px(25);
	}

	/** 透明状态栏; 顶部栏的让位由BaseActivity处理 */
	public void resetStatueBar(Activity activity) {
		if (isNeedTranslateStatueBar()) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Returns an empty string, and getVersionCode returns 0, when the package lookup fails.
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
