/*
 * Keeps a single shared Toast. makeToast cancels the previous one before creating the next, and
 * the caller still has to call show.
 */
package com.tordalor.ui.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局共用一个Toast, 新的提示替换还在显示的旧提示
 */
public class ToastUtil {

	private static Context appContext;
	private static Toast toast;

	public static void init(Context context) {
		// The application context is preferred, so the static field never holds on to an activity.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Toast makeToast(Context context, CharSequence text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		// Before init has run, the caller's context is used instead.
		toast = Toast.makeText(appContext != null ? appContext : context, text, duration);
		return toast;
	}
}
