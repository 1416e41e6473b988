package com.tordalor.common.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要, 结果为小写十六进制
 */
public class Md5Algorithm {

	private static Md5Algorithm instance;

	public static synchronized Md5Algorithm getInstance() {
		if (instance == null) {
			instance = new Md5Algorithm();
		}
		return instance;
	}

	public String md5Digest(byte[] input) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(input);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
