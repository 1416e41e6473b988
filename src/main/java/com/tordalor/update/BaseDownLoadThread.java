/*
 * Downloads a URL into a file on its own thread and reports through overridable hooks. onPrepare
 * decides whether to begin, onStart receives the content length, onProgressUpdate receives
 * percentages throttled by mPrograssUpdateSpan, and then one of onError or onEnd runs from the
 * finally block. The mIsStop flag is shared between run and doCancel, and it alone decides which
 * of the two final hooks runs.
 */
package com.tordalor.update;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseDownLoadThread extends Thread {

	public interface State {

		public static final int ERROR = -1;
		public static final int END = 0;
		public static final int START = 1;
		public static final int UNDER_WAY = 2;

	}

	/**
	 * Set by doCancel to break the read loop, and read in the finally block to choose between
	 * onError and onEnd.
	 */
	protected boolean mIsStop;

	protected Handler mHandler;
	protected int mContentLength;
	/**
	 * Minimum number of milliseconds between two progress callbacks inside the read loop.
	 */
	protected long mPrograssUpdateSpan;

	Context context;
	protected String mTargetPath;
	protected String mUrl;

	public BaseDownLoadThread(final String pUrl, final String pTargetPath, Context context) {
		this.context = context;
		mUrl = pUrl;
		mTargetPath = pTargetPath;
		// Starts true, so isStop reports stopped until run has passed onPrepare.
		mIsStop = true;
		mPrograssUpdateSpan = 1000L;
	}

	public void setHandler(Handler pHandler) {
		mHandler = pHandler;
	}

	public void doCancel() {
		mIsStop = true;
	}

	@Override
	public void run() {
		if (onPrepare()) {
			// Cleared only once preparation succeeds; any later cancel or IOException sets it
			// again.
			mIsStop = false;
			HttpURLConnection httpConnection = null;
			InputStream is = null;
			FileOutputStream os = null;
			Log.i("BaseDownLoadThread", "mUrl=" + mUrl);
			try {
				URL url = new URL(mUrl);
				httpConnection = (HttpURLConnection) url.openConnection();
				is = httpConnection.getInputStream();

				httpConnection.connect();
				mContentLength = httpConnection.getContentLength();
				onStart(mContentLength);

				// 开始下载
				File file = new File(mTargetPath);
				os = new FileOutputStream(file, false);
				is = httpConnection.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] data = new byte[5096];
				int current = 0;
				int offSet = 0;

				long lastUpdateTime = System.currentTimeMillis(), now;
				while ((current = bis.read(data, 0, data.length)) != -1) {
					// A doCancel call is seen here between chunks, and breaking with mIsStop still
					// true makes the finally block report onError.
					if (mIsStop)
						break;
					os.write(data, 0, current);

					// 通知下载进度
					offSet += current;
					// 进度刷新
					now = System.currentTimeMillis();
					if (now - lastUpdateTime >= mPrograssUpdateSpan) {
						lastUpdateTime = now;
						// Example: 2,500,000 of 10,000,000 bytes gives 0.25 * 100 = 25.
						int progress = (int) (offSet * 1.0f / mContentLength * 100);
						onProgressUpdate(progress);
					}

				}

				// Sent once the read loop exits, after the last throttled update.
				onProgressUpdate(100);
				os.close();
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Marks the failure so that the finally block chooses onError.
				mIsStop = true;
			} finally {
				if (mIsStop) {
					onError();
				} else {
					onEnd();
					Log.i("BaseDownLoadThread", "onEnd=");
				}
			}
		}
	}

	public boolean isStop() {
		return mIsStop;
	}

	public void setPrograssUpdateSpan(long pTime) {
		mPrograssUpdateSpan = pTime;
	}

	/**
	 * Returning false skips the whole download, and no later hook runs.
	 */
	protected boolean onPrepare() {
		return true;
	}

	protected void onStart(int pContentLength) {

	}

	protected void onProgressUpdate(int pProgress) {

	}

	protected void onError() {

	}

	protected void onEnd() {

	}
}
