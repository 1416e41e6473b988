package com.tordalor.common.tools;

/**
 * 字符串工具
 */
public class StringsUtils {

	/** 手机号中间四位打码: 13812345678 -> 138****5678 */
	public static String phone2Encode(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
