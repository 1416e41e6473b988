package com.tordalor.common.tools;

import android.os.Environment;

import com.tordalor.common.Constants;

import java.io.File;

/**
 * 文件目录
 */
public class FileUtils {

	/** 缓存的头像图片所在目录 */
	public static String getCachePicture() {
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.CACHE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
