package com.tordalor.net.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络相关工具: 拼接请求参数、替换路径参数、网络类型
 */
public class NetTools {

	/**
	 * 把参数编码后拼到url后面
	 */
	public static String encodeUrl(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		char separator = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			separator = '&';
		}
		return sb.toString();
	}

	/**
	 * 把url中名为word的一段路径换成value, 如 /products/productId/auction
	 */
	public static String replace(String url, String word, String value) {
		String segment = "/" + word;
		int index = url.indexOf(segment + "/");
		if (index < 0 && url.endsWith(segment)) {
			index = url.length() - segment.length();
		}
		if (index < 0) {
			return url;
		}
		return url.substring(0, index + 1) + value + url.substring(index + segment.length());
	}

	public static String getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
