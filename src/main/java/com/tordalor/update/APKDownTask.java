/*
 * Specializes the download thread so that each lifecycle hook is forwarded to the attached Handler
 * as a State message, with the content length or percentage in arg1. Any existing file at the
 * target path is removed before the download starts, and a failed or cancelled download deletes
 * its partial file.
 */
package com.tordalor.update;

import android.content.Context;
import android.os.Message;

import java.io.File;

public class APKDownTask extends BaseDownLoadThread {

	public APKDownTask(final String pUrl, final String pTargetPath, Context context) {
		super(pUrl, pTargetPath, context);
		// Progress messages are sent at most every 500 ms instead of the base class's 1000 ms.
		mPrograssUpdateSpan = 500;
	}

	protected boolean onPrepare() {
		boolean isPrepare = true;
		// Deletion happens before the stream opens, so the FileOutputStream always starts from an
		// empty file.
		if (new File(mTargetPath).exists())
			new File(mTargetPath).delete();
		return isPrepare;
	}

	protected void onProgressUpdate(int pProgress) {
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = State.UNDER_WAY;
			msg.arg1 = pProgress;
			mHandler.sendMessage(msg);
		}
	}

	protected void onError() {
		new File(mTargetPath).delete();
		if (mHandler != null) {
			mHandler.sendEmptyMessage(State.ERROR);
		}
	}

	protected void onEnd() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(State.END);
		}
	}

	protected void onStart(int pContentLength) {
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = State.START;
			msg.arg1 = pContentLength;
			mHandler.sendMessage(msg);
		}
	}
}
