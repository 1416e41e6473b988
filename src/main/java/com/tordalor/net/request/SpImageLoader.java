/*
 * Builds a single process-wide Volley image loader backed by a memory-and-disk image cache, so
 * images already saved on storage can still load when there is no network. init must run before
 * get, which returns null until then. init sizes the cache from the memory and storage Utils
 * reports, then builds the loader on the shared queue from SpRequestQueue. Every image request it
 * makes gets the same timeout and retry settings as SpJsonRequest.
 */
package com.tordalor.net.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.tordalor.data.imagecache.Utils;

/**
 *
 * 图片加载库封装
 *
 */
public class SpImageLoader extends ImageLoader {

	/**
	 * Set once by init under the class lock and never replaced, so later init calls do nothing.
	 */
	private static SpImageLoader _instance ;
	/**
	 * Static, so getCache returns the same cache from any instance.
	 */
	private static com.tordalor.data.imagecache.ImageCache imgCache;

	public  SpImageLoader(RequestQueue queue, ImageLoader.ImageCache imageCache) {
		super(queue, imageCache);
	}

	public static synchronized void init(Context pContext) {
		if (_instance == null) {
			// 如果没有初始化，则新建一个对象，否则直接return
			final com.tordalor.data.imagecache.ImageCache.ImageCacheParams cacheParams = new com.tordalor.data.imagecache.ImageCache.ImageCacheParams(
					"tordalor");
			cacheParams.memCacheSize = (int) Utils
					.getAvailableMemory(pContext);
			//sdcard上的缓存，为了在没有网络的情况下，仍能加载图片
			//假如利用volley加载图片，如果没缓存的话，如果没网条件下就无法加载(防止)
			//我们可以利用sdcard上的文件，作为缓存
			if(Utils.getAvailableStorage(pContext) == 0){
				//没有可用的storage；
				cacheParams.diskCacheEnabled = false;
			}else{
				// A quarter of free storage, clipped to Integer.MAX_VALUE before the int cast so
				// it cannot wrap; e.g. 20,000,000,000 free gives 5,000,000,000, clipped to
				// 2,147,483,647.
				cacheParams.diskCacheSize = (int) Math.min(Utils.getAvailableStorage(pContext) / 4, Integer.MAX_VALUE);
			}
			// 创建ImageCache
			imgCache = new com.tordalor.data.imagecache.ImageCache(pContext,
					cacheParams);

			// SpRequestQueue must already be set up, since its queue is taken here.
			_instance = new SpImageLoader(SpRequestQueue.get().getQueue(),
					imgCache);
		}
	}

	public static SpImageLoader get() {
		return _instance;
	}

	/**
	 * Returns the static singleton, not necessarily this object.
	 */
	public SpImageLoader getImageLoader() {
		return _instance;
	}

	public com.tordalor.data.imagecache.ImageCache getCache() {
		return imgCache;
	}
	@Override
	protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth,
			int maxHeight, ImageView.ScaleType scaleType, String cacheKey) {
		// The cast is needed because setRetryPolicy returns Request<?>; the policy replaces the
		// loader's default for every image request.
		return (Request<Bitmap>) super.makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey).setRetryPolicy(new DefaultRetryPolicy(SpJsonRequest.DEFAULT_TIMEOUT_MS, SpJsonRequest.DEFAULT_MAX_RETRIES, SpJsonRequest.DEFAULT_BACKOFF_MULT));
	}
}
