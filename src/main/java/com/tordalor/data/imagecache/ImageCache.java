package com.tordalor.data.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 两级图片缓存: 内存中的LruCache, 以及缓存目录下的文件
 */
public class ImageCache implements ImageLoader.ImageCache {

	public static class ImageCacheParams {
		public String uniqueName;
		public int memCacheSize = 4 * 1024 * 1024;
		public int diskCacheSize = 10 * 1024 * 1024;
		public boolean diskCacheEnabled = true;
		public boolean memoryCacheEnabled = true;

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}

	private LruCache<String, Bitmap> memoryCache;
	private File diskDir;

	public ImageCache(Context context, ImageCacheParams params) {
		if (params.memoryCacheEnabled) {
			memoryCache = new LruCache<String, Bitmap>(Math.max(1, params.memCacheSize)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
		if (params.diskCacheEnabled) {
			diskDir = new File(context.getCacheDir(), params.uniqueName);
			diskDir.mkdirs();
		}
	}

	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache == null ? null : memoryCache.get(url);
		if (bitmap == null && diskDir != null) {
			File file = fileOf(url);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null && memoryCache != null) {
					memoryCache.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		if (memoryCache != null) {
			memoryCache.put(url, bitmap);
		}
		if (diskDir != null) {
			try {
				OutputStream out = new FileOutputStream(fileOf(url));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private File fileOf(String url) {
		return new File(diskDir, Integer.toHexString(url.hashCode()));
	}
}
