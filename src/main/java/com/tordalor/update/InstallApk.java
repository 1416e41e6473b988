/*
 * Builds and launches a view intent that opens a local APK file with the package-archive MIME
 * type, so the platform installer can handle it.
 */
package com.tordalor.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallApk {
	private Context mContext;

	public InstallApk(Context pContext) {
		mContext = pContext;
	}

	public void install(String pAPKFilePath) {
		mContext.startActivity(getInstallIntent(pAPKFilePath));
	}

	public static Intent getInstallIntent(String pAPKFilePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(pAPKFilePath)), "application/vnd.android.package-archive");
		// NEW_TASK lets the intent start from a non-Activity context, such as the receiver context
		// the service passes in.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return intent;
	}

}
