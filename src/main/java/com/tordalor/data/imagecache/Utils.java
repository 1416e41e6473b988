package com.tordalor.data.imagecache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * 可用于图片缓存的内存和存储空间
 */
public class Utils {

	/** 可用内存的八分之一, 用作内存缓存 */
	public static long getAvailableMemory(Context context) {
		return Runtime.getRuntime().maxMemory() / 8;
	}

	/** 外部存储的可用字节数, 没有外部存储时为0 */
	public static long getAvailableStorage(Context context) {
		try {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return 0;
			}
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
