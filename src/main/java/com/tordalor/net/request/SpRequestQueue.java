package com.tordalor.net.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的Volley请求队列
 */
public class SpRequestQueue {

	private static SpRequestQueue instance;

	private final RequestQueue queue;

	private SpRequestQueue(Context context) {
		queue = Volley.newRequestQueue(context);
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new SpRequestQueue(context);
		}
	}

	public static SpRequestQueue get() {
		return instance;
	}

	public RequestQueue getQueue() {
		return queue;
	}

	/**
	 * 加入请求队列, tag不为空时可按tag取消
	 */
	public void addRequest(Request request, String tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		queue.add(request);
	}
}
