/*
 * Keeps the login session in two places at once: shared preferences for persistence and static
 * fields on Constants for quick reads. saveLogin fills both and saveLoginOut resets both.
 * autoLogin replays a stored login. It relies on the phone_number and check_code keys written by
 * savePhoneAndCode, and it ends in either saveLogin or saveLoginOut. checkLogin turns the
 * login_date stored by saveLogin into an expiry flag.
 */
package com.tordalor.activity.main.user;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.Md5Algorithm;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.net.parse.user.UserCRLEntity;
import com.tordalor.net.parse.user.UserInfoEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.pushserive_xg.XGPushUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UserManger {
	/**
	 * Created lazily; getInstance is synchronized so two threads calling it first still share one
	 * instance.
	 */
	private static UserManger userManger;

	private UserManger() {

	}

	public synchronized static UserManger getInstance() {
		if (userManger == null) {
			userManger = new UserManger();
		}
		return userManger;
	}

	/**
	 * Both conditions must hold: the isLogin flag alone gives false if the user_info object cannot
	 * be read back.
	 */
	public boolean isPreviousLogin(Context context) {
		return SharedPreferenceUtils.getInstance().getBoolean("isLogin",
				context, false)
				&& SharedPreferenceUtils.getInstance().readObject("user_info",
						context) != null;
	}

	public boolean checkResult(UserCRLEntity result, Context context) {
		if (result == null) {
			return false;
		}
		// Only result codes "4" and "2" count as success; autoLogin turns a false here into
		// saveLoginOut.
		if (result.resultCode.equals("4") || result.resultCode.equals("2")) {
			return true;
		}
		return false;
	}

	/**
	 * Preferences and Constants are written together so readers of either see the same session.
	 * login_date feeds checkLogin, and the push account uses the phone stored by savePhoneAndCode,
	 * so that must be saved first.
	 */
	public void saveLogin(UserCRLEntity result, Context context) {
		SharedPreferenceUtils.getInstance().setString("userId", result.userId,
				context);
		SharedPreferenceUtils.getInstance().setString("token", result.token,
				context);
		SharedPreferenceUtils.getInstance()
				.setBoolean("isLogin", true, context);
		SharedPreferenceUtils.getInstance().saveObject("user_info",
				result.userInfo, context);
		Constants.token = result.token;
		Constants.userId = result.userId;
		Constants.infoEntity = result.userInfo;
		Constants.setIsLogin(true);
		SharedPreferenceUtils.getInstance().setLong("login_date",
				System.currentTimeMillis(), context);
		XGPushUtils.registerAccount(getPhone(context),
				context.getApplicationContext());
	}

	/**
	 * isLogin is set to false rather than removed. Constants falls back to an empty token, userId
	 * "0" and a fresh UserInfoEntity, and registering a null account unbinds push from the phone.
	 */
	public void saveLoginOut(Context context) {
		SharedPreferenceUtils.getInstance().removeKey("userId", context);
		SharedPreferenceUtils.getInstance().removeKey("token", context);
		SharedPreferenceUtils.getInstance()
				.setBoolean("isLogin", false, context);
		SharedPreferenceUtils.getInstance().removeKey("user_info", context);
		Constants.token = "";
		Constants.userId = "0";
		Constants.infoEntity = new UserInfoEntity();
		Constants.setIsLogin(false);
		XGPushUtils.registerAccount(null, context.getApplicationContext());
	}

	public void saveUserInfo(UserInfoEntity userInfo, Context context) {
		SharedPreferenceUtils.getInstance().saveObject("user_info", userInfo,
				context);
	}

	public Long getLoginDate(Context context) {
		return SharedPreferenceUtils.getInstance().getLong("login_date",
				context);
	}

	/**
	 * Returns 1 only once the current time is past the cutoff addDays builds 14 days after the
	 * stored login date, and 0 before that. The one-day cutoff is always earlier, so the result
	 * rests on the 14-day test.
	 */
	public int checkLogin(Context context) {
		Long loginTime = UserManger.getInstance().getLoginDate(context);
		if (System.currentTimeMillis() >= addDays(loginTime, 1)
				.getTimeInMillis()) {
			if (System.currentTimeMillis() > addDays(loginTime, 14)
					.getTimeInMillis()) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Moves the date forward by day days and zeroes minutes, seconds and milliseconds; the two
	 * hour setters then fix the hour. The result is compared against the current time by
	 * checkLogin.
	 */
	public static Calendar addDays(long miliseconds, int day) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(miliseconds);
		System.out.println(miliseconds);
		cal.add(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, 8);
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/**
	 * Standalone entry point that prints the epoch calendar and addDays(0, 1) for manual
	 * inspection.
	 */
	public static void main(String[] args) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(0);
		System.out.println(cal.toString());
		System.out.println(addDays(cal.getTimeInMillis(), 1).getTimeInMillis());
	}

	/**
	 * Nothing is written unless both values are non-null. The code is never stored as given, only
	 * as its MD5 digest, which autoLogin later reuses.
	 */
	public void savePhoneAndCode(String phone, String code, Context context) {
		if (phone != null && code != null) {
			SharedPreferenceUtils.getInstance().setString("phone_number", phone,
					context);
			SharedPreferenceUtils.getInstance().setString("check_code",
					Md5Algorithm.getInstance().md5Digest(code.getBytes()),
					context);
		}
	}

	public String getPhone(Context context) {
		return SharedPreferenceUtils.getInstance().getString("phone_number",
				context);
	}

	/**
	 * Does nothing unless isPreviousLogin is true. The request runs asynchronously, so the session
	 * changes only when a listener fires.
	 */
	public void autoLogin(final Context context) {

		if (isPreviousLogin(context)) {
			final String url = "https://server.example/tordalorAPI/tordalor-web/users/quicklogin";
			Map<String, String> params = new HashMap<String, String>();
			long dataMis = System.currentTimeMillis();
			String phone = SharedPreferenceUtils.getInstance().getString(
					"phone_number", context);
			String checkCode = SharedPreferenceUtils.getInstance().getString(
					"check_code", context);
			params.put("phoneNumber", phone);
			// The password is MD5 of phone, stored code digest and current millis, and the same
			// millis goes out as date. For example, phone "p", digest "d" and 1000 hash the string
			// "pd1000".
			params.put("encryPassword", Md5Algorithm.getInstance().md5Digest(
					(phone + checkCode + dataMis).getBytes()));
			params.put("date", dataMis + "");
			// The parameters go into the URL query rather than a body; a valid result saves the
			// session, anything else clears it.
			new SpJsonRequest(context, NetTools.encodeUrl(url, params), null,
					null, new UserCRLEntity(), new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							UserCRLEntity result = (UserCRLEntity) response;
							if (UserManger.getInstance().checkResult(result,
									context)) {
								UserManger.getInstance().saveLogin(result,
										context);
							} else {
								UserManger.getInstance()
										.saveLoginOut(context);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Any network failure logs the user out, just as a rejected result
							// does.
							UserManger.getInstance().saveLoginOut(context);
						}
					}).setIsUnNeedValidate(true).start();
		}
	}
}
