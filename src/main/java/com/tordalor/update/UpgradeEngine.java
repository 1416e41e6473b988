/*
 * Checks a remote version endpoint for a newer build, offers it in a dialog, and drives the
 * download and install. start() sends a Volley request with the installed version code; the parsed
 * UpgradeEntity is stored in parser, the download URL is built from it, and the dialog is shown
 * only when the remote versionNumber is higher. The dialog button asks for the download by sending
 * an "act_upgrade" broadcast, and "act_PROGRESS" broadcasts come back to an inner receiver that
 * updates the dialog. start() must succeed before the dialog or button is used, since both read
 * parser and downUrl.
 */
package com.tordalor.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tordalor.R;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.BaseDialog;
import com.tordalor.ui.dialog.DialogInstance;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class UpgradeEngine implements BaseDownLoadThread.State, View.OnClickListener {
    public static String TAG = UpgradeEngine.class.getSimpleName();

    private Context context;
    /**
     * Null until the first successful start() response; initDialog, onClick and
     * getUpgradeDirectory all read it.
     */
    UpgradeEntity parser;
    private RequestQueue mQueueRequest;

    /**
     * Optional; each call site checks it for null.
     */
    onHasUpdateListener hasUpdateListener;

    private static final String TAG_CHK_UPG = "chk_upg";
    private static final String FID_CHK_UPG = "90011";

    /**
     * Every construction creates its own request queue and starts the upgrade service with an
     * explicit class and action.
     */
    public UpgradeEngine(Context pContext) {
        this.context = pContext;
        mQueueRequest = Volley.newRequestQueue(pContext);
        // 启动下载升级服务
        Intent intent = new Intent();
        intent.setClass(pContext, LotteryService.class);
        intent.setAction("com.tordalor.SERVICE");
        pContext.startService(intent);
    }

    BaseDialog dialog;
    private Button downLoadBt;
    ProgressBar progressBar;
    TextView appSizeTv;
    TextView percentTv;
    TextView upDateTv;
    TextView titleTv;
    RelativeLayout appInfoRv;
    DecimalFormat format;

    /**
     * The view is built only once, while dialog is null, but the progress receiver is registered
     * again whenever mReceiver is null, so a dialog reopened after a dismiss gets a fresh
     * registration.
     */
    private void initDialog() {
        if (dialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.down_app_layout, null);

            dialog = new BaseDialog(context, view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle("更新版本");

            downLoadBt = (Button) view.findViewById(R.id.downLoadBt);
            downLoadBt.setText("更新版本");
            downLoadBt.setTag("yes");
            downLoadBt.setOnClickListener(this);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            progressBar.setProgress(0);
            appInfoRv = (RelativeLayout) view.findViewById(R.id.appInfoRv);
            appSizeTv = (TextView) view.findViewById(R.id.apkSizeTv);

            percentTv = (TextView) view.findViewById(R.id.percentTv);

            upDateTv = (TextView) view.findViewById(R.id.upDateContentTv);
            titleTv = (TextView) view.findViewById(R.id.upDateTitleTv);
            titleTv.setText(parser.title);

            String content = parser.content == null ? "" : parser.content;
            // Carriage returns are dropped and newlines turned into <br>, so Html.fromHtml keeps
            // the line breaks: "a\r\nb" becomes "a<br>b".
            content = content.replaceAll("\\r", "").replaceAll("\\n", "<br>");
            upDateTv.setText(Html.fromHtml(content));

            // The size and percent row stays hidden until a download is requested or progress
            // arrives.
            appInfoRv.setVisibility(View.GONE);
            // At most one decimal place: 5767168 bytes gives 5.5 MB and shows "5.5"; 5242880 bytes
            // shows "5".
            format = new DecimalFormat("#.#");

            // Unregistering and clearing the field here lets the check at the end of initDialog
            // register again on the next show.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    context.unregisterReceiver(mReceiver);
                    mReceiver = null;
                }
            });

        }

        // On API 33 and later the receiver is not exported; on older versions senders need the
        // app's own SERVICE_ACTION permission.
        if (mReceiver == null) {

            mReceiver = new UpdateProgressBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("act_PROGRESS");
            // Only the app's own download service reports progress
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mReceiver, filter, context.getPackageName() + ".permission.SERVICE_ACTION", null);
            }
        }
    }

    UpdateProgressBroadcastReceiver mReceiver;

    /**
     * @category 全局广播， 更新中...等，显示进度条弹窗
     * 
     */
    private class UpdateProgressBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            if (pIntent.getAction().equals("act_PROGRESS")) {

                // Missing extras read as 0; progress is a percentage from 0 to 100 and max is the
                // total size in bytes.
                float progress = pIntent.getFloatExtra("progress", 0);
                float max = pIntent.getFloatExtra("max", 0);

                // -1 marks a failed download: the button goes back to its start state and the rest
                // of the handling is skipped.
                if (progress == -1) {// 下载出错时，重置按钮文字
                    setNo();
                    return;
                }
                // Views change only while the dialog is visible; the bar takes the truncated int,
                // while the text keeps the float, e.g. "42.5%".
                if (dialog != null && dialog.isShowing()) {
                    appInfoRv.setVisibility(View.VISIBLE);
                    if (progressBar != null) // 更新进度
                        progressBar.setProgress((int) progress);
                    if (percentTv != null){
                        percentTv.setText(progress + "%");    // 进度百分比
                    }
                    
                    if (appSizeTv != null) { // App大小
                        appSizeTv.setText("" + format.format(max / 1024 / 1024));
                    }
                    setYes();
                }
                // Runs even when the dialog is not visible; dismissing also triggers the dismiss
                // listener, which unregisters this receiver.
                if (progress == 100) { // 下载完成，关闭进度条弹窗
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                Log.i("GlobalBroadcastReceiver", "pIntent.max=" + max + "pIntent.progress=" + progress);
            }
        }
    }

    private String downUrl;

    /**
     * Joins the server's path and file name with the platform separator, e.g. ".../files" and
     * "app.apk" give ".../files/app.apk".
     */
    public void createDownUrl(UpgradeEntity parser) {
        downUrl = parser.downloadUrl + (File.separator + parser.fileName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downLoadBt:
                // The tag records the button mode: "yes" starts the download or install, "no"
                // means a download is running and a click only closes the dialog.
                if (v.getTag().toString().equals("yes")) {

                    // The installer is launched only when the saved "down_ok" flag is true and the
                    // APK for parser.versionNumber is present; otherwise a new download is
                    // requested.
                    boolean flag = SharedPreferenceUtils.getInstance("user_setting")
                            .getBoolean("down_ok", context, false);
                    File file = new File(getUpgradeDirectory());
                    if (flag && file.exists()) { // 如果下载成功，并文件存在，则直接安装
                        context.startActivity(InstallApk.getInstallIntent(file.getAbsolutePath()));
                    } else {// 启动下载服务，开始下载

                        upgradeAPP(downUrl);
                        appInfoRv.setVisibility(View.VISIBLE);
                    }

                } else {
                    ((Button) v).setText("后台下载");
                    dialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Text and tag change together because onClick decides by the tag alone.
     */
    public void setYes() {
        downLoadBt.setText("后台下载");
        downLoadBt.setTag("no");
    }

    public void setNo() {
        downLoadBt.setText("更新版本");
        downLoadBt.setTag("yes");
    }

    /**
     * The request carries the current version code as a query parameter and is tagged TAG_CHK_UPG
     * in this engine's queue.
     */
    public void start() {

        String url = "http://update-server.example/tordalorAPI//tordalor-web/version";
        Map<String, String> mapParam = new HashMap<String, String>();
        mapParam.put("versionCode", AppInfoUtils.getVersionCode(context)+"");
        SpJsonRequest request = new SpJsonRequest(context, NetTools.encodeUrl(url, mapParam), new UpgradeEntity(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Hides the shared progress dialog on both success and error.
                        DialogInstance.getInstance().cancleProgressDialog();
                        parser = (UpgradeEntity) response;
                        createDownUrl(parser);
                        // Only a strictly higher remote version shows the dialog; an equal or
                        // lower one just reports false to the listener.
                        if (parser.versionNumber > AppInfoUtils.getVersionCode(context)) {
                            if (hasUpdateListener != null) {
                                hasUpdateListener.onHasUpdate(true);
                            }
                            initDialog();
                            dialog.show();
                        } else {
                            if (hasUpdateListener != null) {
                                hasUpdateListener.onHasUpdate(false);
                            }
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the listener is not called at all, so callers get no false
                        // result.
                        DialogInstance.getInstance().cancleProgressDialog();
                    }
                });
        request.setTag(TAG_CHK_UPG);
        mQueueRequest.add(request);
    }

    private String getUpgradeDirectory() {
        // Builds the folder from external storage and Constants.APP, creating it if missing, so
        // every call may touch storage; version 12 gives ".../tordalor_release_12.apk".
        String dir = Environment.getExternalStorageDirectory() + File.separator + Constants.APP + File.separator;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir + "tordalor_release_" + parser.versionNumber + ".apk";
    }

    /** 升级APP */
    private void upgradeAPP(String downURL) {
        // The download is requested by broadcast with the source URL and target path; progress
        // returns through "act_PROGRESS".
        Intent i = new Intent("act_upgrade");
        i.putExtra("downURL", downURL);
        i.putExtra("target_path", getUpgradeDirectory());
        context.sendBroadcast(i);
    }

    /**
     * Must be set before start() for its result to be reported.
     */
    public void setHasUpdateListener(onHasUpdateListener hasUpdateListener) {
        this.hasUpdateListener = hasUpdateListener;
    }

    /**
     * 是否有新版本
     * 
     * 
     */
    public interface onHasUpdateListener {
        public void onHasUpdate(boolean isHasUpdate);
    }

}
