/*
 * Background service that listens for two broadcasts. The first downloads an APK with APKDownTask
 * and then installs it, and the second uploads an image through the Qiniu UploadManager and stores
 * the new head image URL on success. Download states arrive on mHander as State messages, and they
 * drive a progress notification, rebroadcast progress as ACT_PROGRESS and retry failed downloads.
 * Upload progress and results go out as ACT_UPLOAD_PROGRESS. The update branch creates the
 * notification and installer objects that the handler later uses.
 */
package com.tordalor.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.tordalor.R;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.qiniu.QiniuManager;
import com.tordalor.update.BaseDownLoadThread.State;
import com.tordalor.ui.toast.ToastUtil;

import org.json.JSONObject;

public class LotteryService extends Service implements BaseDownLoadThread.State, View.OnClickListener {
	private static final int MODE_NOTIFICATIONS = 1;
	private String targetPath;
	private int progress, max;
	public static final String ACT_UPDATE = "act_upgrade";
	public static final String ACT_UPLOAD = "act_upload";
	public static final String KEY_DOWN_URL = "downURL";
	public static final String ACT_PROGRESS = "act_PROGRESS";
	public static final String ACT_UPLOAD_PROGRESS = "act_upload_PROGRESS";
	public static final String KEY_UPGRAD_OK = "down_ok";
	public static final String KEY_TARGET_PATH = "target_path";
	private GlobalBroadcastReceiver mReceiver;
	private NotificationManager mNotificationMgr;
	private Notification mNotification;
	/**
	 * Last upload progress on a 0 to 360 scale, held in a static field.
	 */
	public static int upLoadProgress = 360;

	private InstallApk mInstallApk;
	private APKDownTask mThreadDownApp;
	private String downURL;

	@Override
	public void onCreate() {
		Log.i("LotteryService", "onCreate");
		super.onCreate();
		mReceiver = new GlobalBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACT_UPDATE);
		filter.addAction(ACT_UPLOAD);
		// Only this app's own broadcasts may start a download or an upload
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before Android 13, the receiver is guarded instead by an app-defined permission that
			// senders must hold.
			registerReceiver(mReceiver, filter, getPackageName() + ".permission.SERVICE_ACTION", null);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LotteryService", "onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed; the start
		// intent itself carries no work, because work arrives by broadcast.
		return START_STICKY;
	}

	private class GlobalBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context pContext, Intent pIntent) {
			String action = pIntent.getAction();
			Log.i("GlobalBroadcastReceiver", "onReciver:" + action);
			// Each ACT_UPDATE replaces the notification and installer and re-reads the URL and
			// path, but upgradeAPP starts nothing while a download thread is still set.
			if (action.equals(ACT_UPDATE)) {
				mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				mNotification = new Notification();
				mInstallApk = new InstallApk(pContext);
				downURL = pIntent.getStringExtra(KEY_DOWN_URL);
				targetPath = pIntent.getStringExtra(KEY_TARGET_PATH);
				upgradeAPP();
			} else if (action.equals(ACT_UPLOAD)) {
				final String imgPath = pIntent.getStringExtra("imgPath");
				final String imageKey = pIntent.getStringExtra("imageKey");
				String uploadToken = pIntent.getStringExtra("uploadToken");
				final String newImgUrl = pIntent.getStringExtra("newImgUrl");
				UploadManager uploadManager = QiniuManager.getInstance().getManager();
				// The put call returns at once; completion and progress come back later through
				// the callbacks below.
				uploadManager.put(imgPath, imageKey, uploadToken, new UpCompletionHandler() {
					@Override
					public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject res) {
						if (info.isOK()) {
							// The values -1000 for success and -1001 for failure travel in the
							// same progress extra as normal values, which lie between 0 and 360,
							// so receivers can tell them apart.
							sendUpLoadBroadcast(-1000);
							Constants.infoEntity.headImgUrl = newImgUrl;
							// The new URL is written into the shared user info and persisted only
							// after a successful upload.
							UserManger.getInstance().saveUserInfo(Constants.infoEntity, LotteryService.this);
						} else {
							sendUpLoadBroadcast(-1001);
						}
					}
				},new UploadOptions(null,null,false, new UpProgressHandler() {
					@Override
					public void progress(String key, double percent) {
						// Example: a percent of 0.25 gives (int)(360 * 0.25) = 90.
						upLoadProgress = (int) (360 * percent);
						sendUpLoadBroadcast(upLoadProgress);
					}
				},new UpCancellationSignal(){
					@Override
					public boolean isCancelled() {
						// Always returns false, so the upload runs until it completes or fails.
						return false;
					}
				}));
			}

		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts the same download as ACT_UPDATE and relies on the URL, path and notification set
		// by an earlier ACT_UPDATE.
		case R.id.downLoadBt:
			upgradeAPP();
			break;
		}
	}

	private static final int DOWN_RECONNET_TIME = 5;
	private int curReConnetTime = 0;
	/**
	 * The download thread posts its messages here, and they are handled one at a time on the main
	 * thread, where the service is created.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case State.END:
				// Clearing the reference lets upgradeAPP start a new download later.
				mThreadDownApp = null;
				// 永久保存
				SharedPreferenceUtils.getInstance("user_setting").setBoolean("down_ok", true, LotteryService.this);
				// The PendingIntent reuses the static install intent, so tapping the notification
				// opens the installer once (ONE_SHOT); FLAG_IMMUTABLE is required by newer Android
				// versions.
				PendingIntent pendingIntent = PendingIntent.getActivity(LotteryService.this, 0,
						InstallApk.getInstallIntent(targetPath), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
				mNotification.contentIntent = pendingIntent;
				// The flags set at START are kept, and AUTO_CANCEL is added so that tapping
				// dismisses the notification.
				mNotification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
				mNotificationMgr.notify(MODE_NOTIFICATIONS, mNotification);
				mInstallApk.install(targetPath);
				// stopSelf leads to onDestroy, which unregisters the receiver.
				LotteryService.this.stopSelf();
				break;
			case State.START:
				SharedPreferenceUtils.getInstance("user_setting").setBoolean("down_ok", false, LotteryService.this);
				// A successful connection resets the retry counter, so the retry limit applies to
				// consecutive failures, not to the total.
				curReConnetTime = 0;
				mNotification.icon = android.R.drawable.stat_sys_download;
				// Plain assignment rather than |= drops the AUTO_CANCEL flag left over from an
				// earlier finished download.
				mNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
				mNotification.contentView = new RemoteViews(getPackageName(), R.layout.layout_notification_down);
				// 时间
				String curTime = CommonUtils.convertTimeStamp2TimeStr(System.currentTimeMillis() / 1000, "HH:mm");
				mNotification.contentView.setTextViewText(R.id.notification_time, curTime);
				mNotificationMgr.notify(MODE_NOTIFICATIONS, mNotification);
				// max holds the content length in bytes, while progress holds a percentage; both
				// are sent together in ACT_PROGRESS.
				max = msg.arg1;
				Log.i("LotteryService", "max = " + max);
				break;
			case State.UNDER_WAY:
				// arg1 is already a percentage, so the bar maximum is 100.
				mNotification.contentView.setProgressBar(R.id.notification_progressbar, 100, msg.arg1, false);
				mNotification.contentView.setTextViewText(R.id.notification_progress, msg.arg1 + "%");
				mNotificationMgr.notify(MODE_NOTIFICATIONS, mNotification);

				progress = msg.arg1;
				sendUpgradeBroadcast(progress, max);
				break;
			case State.ERROR:
				mThreadDownApp = null;
				// Example: the first five consecutive errors with no START between them restart
				// the download, and the sixth shows a toast, removes the notification and
				// broadcasts -1 for both values.
				if (curReConnetTime < DOWN_RECONNET_TIME) {
					curReConnetTime += 1;
					upgradeAPP();
				} else {
					ToastUtil.makeToast(LotteryService.this, getString(R.string.download_error), Toast.LENGTH_SHORT).show();
					mNotificationMgr.cancel(MODE_NOTIFICATIONS);
					sendUpgradeBroadcast(-1, -1);
				}
				break;
			default:
				break;
			}
			// Drops any still-queued messages with the same what, such as older UNDER_WAY updates
			// waiting behind this one.
			mHander.removeMessages(msg.what);
		}

	};

	private void upgradeAPP() {
		// The null check keeps at most one download thread, and END and ERROR clear the field; the
		// thread uses the downURL and targetPath from the last ACT_UPDATE.
		if (mThreadDownApp == null) {
			Log.i("LotteryService", "5");
			mThreadDownApp = new APKDownTask(downURL, targetPath, getApplicationContext());
			mThreadDownApp.setHandler(mHander);
			mThreadDownApp.start();
		}
	}

	/**
	 * Extras are stored as floats, so receivers must read them as floats.
	 */
	public void sendUpgradeBroadcast(float progress, float max) {
		Intent intent = new Intent();
		Log.i("LotteryService", "progress=" + progress);
		intent.putExtra("progress", progress);
		intent.putExtra("max", max);
		intent.setAction(ACT_PROGRESS);
		sendBroadcast(intent);
	}

	public void sendUpLoadBroadcast(float progress) {
		Intent intent = new Intent();
		Log.i("LotteryService", "progress=" + progress);
		intent.putExtra("progress", progress);
		intent.setAction(ACT_UPLOAD_PROGRESS);
		sendBroadcast(intent);
	}

	public void onDestroy() {
		// Undoes the registration made in onCreate.
		unregisterReceiver(mReceiver);
	}

}
