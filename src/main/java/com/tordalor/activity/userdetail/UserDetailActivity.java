/*
 * Shows and edits the signed-in user's profile. It fills the views from the user entity cached
 * under "user_info" and lets the user change name and signature on a separate editing screen,
 * gender through a list dialog, and birth year and month through a date picker. It also replaces
 * the avatar by capture or gallery pick, then crop, then upload. On leaving, beforeFinish compares
 * the shown birthday and gender with Constants.infoEntity and sends the profile to the server if
 * either differs; every exit path returns result code 100 with the cropped image path under
 * "imageUrl". For an avatar, uploadUserImg fetches an upload token and broadcasts it to
 * LotteryService, which reports progress back through the "act_upload_PROGRESS" receiver that this
 * activity keeps registered until the upload ends or the activity is destroyed.
 */
package com.tordalor.activity.userdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.os.Build;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tordalor.R;
import com.tordalor.activity.main.user.UserView;
import com.tordalor.activity.main.user.UserViewHeader;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.common.tools.FileUtils;
import com.tordalor.common.tools.StringsUtils;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.listener.OnDoWorkListener;
import com.tordalor.net.parse.QiniuTokenEntity;
import com.tordalor.net.parse.user.UserInfoEntity;
import com.tordalor.net.request.SpImageLoader;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.photoPage.PhotoPagerActivity;
import com.tordalor.ui.dialog.BaseDialog;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.popup.PopWindowForPhoto;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.selfView.SpCircleImageView;
import com.tordalor.ui.toast.ToastUtil;
import com.tordalor.update.LotteryService;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity {
    SPTopBarView topBarView;
    SharedPreferenceUtils spUtils;
    SpCircleImageView userImgView;
    TextView userNameTv;
    TextView sexTv;
    TextView registerTimeTv;
    TextView phoneTv;
    TextView birthTv;
    TextView signatureTv;
    TextView updateImgTv;
    ImageView updateImgIvA;
    ImageView userNameIvA;
    ImageView sexIvA;
    ImageView birthIvA;
    ImageView signatureIvA;

    /**
     * Kept as a field so the onDateChanged override can retitle the dialog it belongs to.
     */
    private DatePickerDialog picker;
    private BaseDialog dialog;
    /**
     * Seed the date picker; birthMonth is 1-based, and these defaults stay when the cached
     * birthday cannot be parsed.
     */
    int birthYear = 1990;
    int birthMonth = 1;
    /**
     * Path of the cropped avatar, set in onActivityResult; it stays empty unless an avatar was
     * chosen, and it is returned to the caller under "imageUrl".
     */
    String imgPath = "";
    /**
     * Registered in onCreate and again after each upload token arrives; unregistered by
     * handleUploadProgress when an upload ends, and in onDestroy.
     */
    BroadcastReceiver upLoadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        topBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beforeFinish();
            }
        }, "个人信息");
        spUtils = SharedPreferenceUtils.getInstance();

        userImgView = (SpCircleImageView) findViewById(R.id.userImgView);
        userNameTv = (TextView) findViewById(R.id.userNameTv);
        sexTv = (TextView) findViewById(R.id.sexTv);
        registerTimeTv = (TextView) findViewById(R.id.registerTimeTv);
        phoneTv = (TextView) findViewById(R.id.phoneTv);
        birthTv = (TextView) findViewById(R.id.birthTv);
        signatureTv = (TextView) findViewById(R.id.signatureTv);
        updateImgTv = (TextView) findViewById(R.id.updateImgTv);
        updateImgIvA = (ImageView) findViewById(R.id.updateImgIvA);
        userNameIvA = (ImageView) findViewById(R.id.userNameIvA);
        sexIvA = (ImageView) findViewById(R.id.sexIvA);
        birthIvA = (ImageView) findViewById(R.id.birthIvA);
        signatureIvA = (ImageView) findViewById(R.id.signatureIvA);
        // Every clickable view routes to this activity's onClick, which tells them apart by view
        // id.
        updateImgTv.setOnClickListener(UserDetailActivity.this);
        updateImgIvA.setOnClickListener(UserDetailActivity.this);
        userNameIvA.setOnClickListener(UserDetailActivity.this);
        sexIvA.setOnClickListener(UserDetailActivity.this);
        birthIvA.setOnClickListener(UserDetailActivity.this);
        signatureIvA.setOnClickListener(UserDetailActivity.this);
        userImgView.setOnClickListener(UserDetailActivity.this);
        birthTv.setOnClickListener(UserDetailActivity.this);
        sexTv.setOnClickListener(UserDetailActivity.this);
        userNameTv.setOnClickListener(UserDetailActivity.this);
        signatureTv.setOnClickListener(UserDetailActivity.this);

        // Same key that postUserData2Server writes after a successful update, so the screen opens
        // with the last saved profile.
        UserInfoEntity cacheEntity = (UserInfoEntity) SharedPreferenceUtils.getInstance().readObject("user_info", UserDetailActivity.this);
        initUserInfo(cacheEntity);
        upLoadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The service sends progress as a float, truncated to int here; -1000 and -1001
                // are the control values handled in handleUploadProgress.
                float progress = intent.getFloatExtra("progress", 0.0f);
                handleUploadProgress(context, (int) progress);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("act_upload_PROGRESS");
        // From Android 13 an export flag is given, and RECEIVER_NOT_EXPORTED keeps other apps from
        // sending to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(upLoadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older versions instead require the sender to hold this package-scoped permission.
            registerReceiver(upLoadReceiver, filter, getPackageName() + ".permission.SERVICE_ACTION", null);
        }
        // the upload service must be running before an upload is broadcast to it
        startService(new Intent(this, LotteryService.class).setAction("com.tordalor.SERVICE"));
    }

    private void initUserInfo(final UserInfoEntity infoEntity) {
        if (infoEntity != null) {
            userNameTv.setText(CommonUtils.getUserName(infoEntity));
            registerTimeTv.setText(infoEntity.created);
            phoneTv.setText(StringsUtils.phone2Encode(infoEntity.phone));
            // Gender codes are 0 for female, 1 for male and 2 for unset; any other value leaves
            // sexTv unchanged. getGender maps the text back.
            if (infoEntity.gender == 0) {
                sexTv.setText("女");
            } else if (infoEntity.gender == 1) {
                sexTv.setText("男");
            } else if (infoEntity.gender == 2) {
                sexTv.setText("未设置");
            }
            birthTv.setText(infoEntity.birthDay);
            String birthDay = infoEntity.birthDay;
            // The birthday is expected as year, "年", month, "月"; for "1995年07月" indexOf is 4,
            // giving year 1995 and month substring "07", which parses to 7.
            int indexOf = birthDay.indexOf("年");
            try {
                birthYear = Integer.parseInt(birthDay.substring(0, indexOf));

                birthMonth = Integer.parseInt(birthDay.substring(indexOf + 1, birthDay.indexOf("月")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The hint only shows while the text is empty, so an empty sign still displays the
            // prompt after the setText below.
            if (infoEntity.sign == null || "".equals(infoEntity.sign)) {
                signatureTv.setHint(getString(R.string.sing_hint));

            }

            signatureTv.setText(infoEntity.sign);

            initUserImg(infoEntity);
        }
    }

    private void initUserImg(final UserInfoEntity infoEntity) {
        // Restores the progress ring from the service's static progress, so an upload still
        // running from an earlier visit stays visible.
        userImgView.setProgress(LotteryService.upLoadProgress);
        Log.i("UserDetailActivity", "imgUrlFromSetting=" + UserView.imgUrlFromSetting);
        if (UserView.imgUrlFromSetting != null && !"".equals(UserView.imgUrlFromSetting)) {
            boolean isHttpUrl = URLUtil.isNetworkUrl(UserView.imgUrlFromSetting);
            // A non-empty value that is not a network URL is a local file path, set after cropping
            // in onActivityResult.
            if (!isHttpUrl) {

                UserViewHeader.addPictureFile(UserView.imgUrlFromSetting, userImgView, new OnDoWorkListener() {
                    @Override
                    public void onSuccess() {
                        Log.i("UserDetailActivity", "图片设置成功");
                    }

                    // If the local file cannot be shown, the server image is loaded instead, with
                    // the default icon shown on error.
                    @Override
                    public void onFail() {
                        Log.i("UserDetailActivity", "图片设置失败");
                        ImageLoader imageLoader = SpImageLoader.get().getImageLoader();
                        ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                                userImgView, 0, R.drawable.icon_user_img_default);
                        imageLoader.get(infoEntity.headImgUrl, listener,
                                userImgView.getMeasuredWidth(), userImgView.getMeasuredHeight());
                    }
                });
            }

        } else {
            // With no local avatar recorded, the server URL is loaded; Volley treats a measured
            // size of 0 as no size limit.
            ImageLoader imageLoader = SpImageLoader.get().getImageLoader();
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    userImgView, 0, R.drawable.icon_user_img_default);
            imageLoader.get(infoEntity.headImgUrl, listener,
                    userImgView.getMeasuredWidth(), userImgView.getMeasuredHeight());
        }

    }

    public void beforeFinish() {
        // Only birthday and gender are compared, so name and signature edits alone finish without
        // a server call.
        if (Constants.infoEntity.birthDay.equals(birthTv.getText().toString()) && Constants.infoEntity.gender == getGender(sexTv.getText().toString())) {
            Intent data = new Intent();
            data.putExtra("imageUrl", imgPath);
            setResult(100, data);
            finish();
        } else {
            // A non-cancelable progress dialog blocks input until the request callback dismisses
            // it.
            DialogInstance.getInstance().showProgressDialog(this, "正在更新个人信息").setCancelable(false);
            postUserData2Server(this, new OnDoWorkListener() {
                @Override
                public void onSuccess() {
                    Intent data = new Intent();
                    data.putExtra("imageUrl", imgPath);
                    setResult(100, data);
                    finish();
                }

                // The screen still finishes with the same result on failure; the toast is the only
                // sign that the update did not reach the server.
                @Override
                public void onFail() {
                    ToastUtil.makeToast(UserDetailActivity.this, getString(R.string.net_update_error),
                            Toast.LENGTH_SHORT).show();
                    Intent data = new Intent();
                    data.putExtra("imageUrl", imgPath);
                    setResult(100, data);
                    finish();

                }
            });
        }

    }

    public void postUserData2Server(final Context context, final OnDoWorkListener listener) {
        // The body comes from Constants.infoEntity; only gender and birthday are read from the
        // views. Nothing is sent when the entity is null, and then the listener is never called.
        final UserInfoEntity infoEntity = Constants.infoEntity;
        if (infoEntity != null) {
            final String url = "https://api.example/tordalorAPI/tordalor-web/users/" + infoEntity.userId;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", infoEntity.userId);
                jsonObject.put("phone", infoEntity.phone);
                jsonObject.put("headImgUrl", "");
                jsonObject.put("created", infoEntity.created);
                jsonObject.put("account", infoEntity.account);
                jsonObject.put("nick", infoEntity.nick);
                jsonObject.put("sign", infoEntity.sign);
                jsonObject.put("gender", getGender(sexTv.getText().toString()));
                jsonObject.put("birthDay", birthTv.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The response is parsed into a fresh UserInfoEntity, which replaces
            // Constants.infoEntity below.
            SpJsonRequest request = new SpJsonRequest(context, url, jsonObject.toString(),
                    null, new UserInfoEntity(), new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    DialogInstance.getInstance().cancleProgressDialog();

                    Constants.infoEntity = (UserInfoEntity) response;
                    // The entity is saved to preferences only while the activity is not finishing.
                    if (!((Activity) context).isFinishing()) {
                        spUtils.saveObject("user_info", Constants.infoEntity, UserDetailActivity.this);
                    }
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogInstance.getInstance().cancleProgressDialog();
                    if (listener != null) {
                        listener.onFail();
                    }
                }

            });
            // Volley's timeout grows by the multiplier on each retry, so the three attempts allow
            // 20 s, 40 s and 80 s.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));
            request.start();
        }
    }


    @Override
    public void onBackPressed() {
        beforeFinish();
    }


    /**
     * The chosen label is written into sexTv, where getGender later turns it back into a code for
     * the request body.
     */
    public void showListDialog(final CharSequence[] data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(data,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        sexTv.setText(data[which]);
                    }
                });
        builder.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userImgView:
                Intent intent = new Intent(this, PhotoPagerActivity.class);
                ArrayList<String> lists = new ArrayList<String>();
                // uploadUserImg maps the server URL to the local file, so a fresh upload is viewed
                // from that local copy. Otherwise the server URL is passed to the viewer.
                String cacheImgUrl = SharedPreferenceUtils.getInstance().getString(Constants.infoEntity.headImgUrl, this);
                if (cacheImgUrl == null || cacheImgUrl.equals("")) {
                    lists.add(Constants.infoEntity.headImgUrl);
                } else {
                    lists.add(cacheImgUrl);
                }
                intent.putStringArrayListExtra("photos", lists);
                startActivity(intent);
                break;
            case R.id.updateImgTv:
            case R.id.updateImgIvA:
                PopWindowForPhoto popWindowForPhoto = new PopWindowForPhoto(this, UserDetailActivity.this);
                popWindowForPhoto.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.userNameTv:
            case R.id.userNameIvA:
                Intent intent1 = new Intent(UserDetailActivity.this, UpdateUserActivity.class);
                intent1.putExtra("title", "名字");
                intent1.putExtra("content", userNameTv.getText());
                intent1.putExtra("flag", "username");
                // Request code 0 is shared by the name and signature edits; the returned "flag"
                // extra tells them apart in onActivityResult.
                startActivityForResult(intent1, 0);
                break;
            case R.id.sexTv:
            case R.id.sexIvA:

                showListDialog(new String[]{"男", "女"});
                break;
            case R.id.birthTv:
            case R.id.birthIvA:
                showDatePicker();
                break;
            case R.id.signatureTv:
            case R.id.signatureIvA:
                Intent intent2 = new Intent(UserDetailActivity.this, UpdateUserActivity.class);
                intent2.putExtra("title", "个性签名");
                intent2.putExtra("content", signatureTv.getText());
                intent2.putExtra("flag", "signature");
                startActivityForResult(intent2, 0);
                break;
        }
    }

    public void showDatePicker() {
        // DatePicker months are 0-based, so 1 is added when reading and 1 is subtracted when
        // seeding.
        picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                UserDetailActivity.this.birthYear = year;
                UserDetailActivity.this.birthMonth = month + 1;
                // For example, year 2001 and month index 2 become birthMonth 3 and the text
                // "2001年03月"; months below 10 get a leading zero to match the parsing format in
                // initUserInfo.
                birthTv.setText(birthYear + "年" + (birthMonth >= 10 ? birthMonth : "0" + birthMonth) + "月");

            }
        }, birthYear, birthMonth - 1, 1) {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                int shownMonth = month + 1;
                picker.setTitle(year + "年" + (shownMonth >= 10 ? shownMonth : "0" + shownMonth) + "月");
            }
        };
        picker.show();

        // hide the third spinner of the date picker
        try {
            // The child path below depends on the platform's picker layout, so any exception is
            // ignored and the dialog still shows all spinners.
            DatePicker dp = findDatePicker((ViewGroup) picker.getWindow().getDecorView());
            if (dp != null) {
                ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Searches the view tree depth-first and returns the first DatePicker found, or null when
     * there is none.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so backing out of the editor, camera, gallery or crop
        // changes nothing.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 0:
                    String content = data.getStringExtra("content");
                    String flag = data.getStringExtra("flag");
                    // The flag echoes what onClick sent, so it decides which view receives the
                    // edited content.
                    if (flag.equals("signature")) {
                        signatureTv.setText(content);
                    } else if (flag.equals("username")) {
                        userNameTv.setText(content);
                    }

                    break;

                case 100:
                    // Camera result: cropping starts from the file path the photo popup stored
                    // before capture.
                    imgPath = PopWindowForPhoto.startCrop(this, PopWindowForPhoto.picFileFullName);

                    break;
                case 200:
                    // Gallery result: a null Uri means no usable image was returned.
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        imgPath = PopWindowForPhoto.startCrop(this, selectedImage);
                    } else {
                        ToastUtil.makeToast(this, "无法加载", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 300:
                    // Reached after cropping; imgPath must already have been set by case 100 or
                    // 200.
                    Log.i("PopWindowForPhoto", "Parse Uri to file, file path : " + imgPath);
                    // Recorded statically so initUserImg, here and when the screen reopens, shows
                    // the local file before the upload finishes.
                    UserView.imgUrlFromSetting = imgPath;
                    UserViewHeader.addPictureFile(imgPath, userImgView, new OnDoWorkListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail() {

                        }
                    });
                    uploadUserImg();
                    break;
            }
        }
    }

    public void uploadUserImg() {
        // Clears older cached pictures first, keeping only the new cropped file.
        deletePicfromCache(imgPath);
        String url = "https://api.example/tordalorAPI/tordalor-web/users/header";

        DialogInstance.getInstance().showProgressDialog(this, "").setCancelable(false);
        // First step of the upload: the server returns the image key, upload token and final image
        // URL, and the file transfer itself is left to LotteryService.
        SpJsonRequest request = new SpJsonRequest(this, url, new QiniuTokenEntity(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        userImgView.setProgress(0);
                        QiniuTokenEntity entity = (QiniuTokenEntity) response;
                        DialogInstance.getInstance().cancleProgressDialog();
                        // Maps the future server URL to the local file, which onClick uses to open
                        // the avatar viewer without downloading.
                        SharedPreferenceUtils.getInstance().setString(entity.imageUrl, imgPath, UserDetailActivity.this);
                        Intent intent = new Intent();
                        intent.setClass(UserDetailActivity.this, LotteryService.class);
                        intent.setAction("com.tordalor.SERVICE");
                        // Starting the service before broadcasting ensures it exists to receive
                        // "act_upload".
                        startService(intent);
                        Intent uploadIntent = new Intent("act_upload");
                        // Setting the package keeps the upload token inside this app.
                        uploadIntent.setPackage(getPackageName());
                        uploadIntent.putExtra("imgPath", imgPath);
                        uploadIntent.putExtra("imageKey", entity.imageKey);
                        uploadIntent.putExtra("uploadToken", entity.uploadToken);
                        uploadIntent.putExtra("newImgUrl", entity.imageUrl);
                        sendBroadcast(uploadIntent);
                        try {
                            // registered once only: onCreate may have registered it already
                            unregisterReceiver(upLoadReceiver);
                        } catch (IllegalArgumentException e) {
                        }
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("act_upload_PROGRESS");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            registerReceiver(upLoadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            registerReceiver(upLoadReceiver, filter, getPackageName() + ".permission.SERVICE_ACTION", null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogInstance.getInstance().cancleProgressDialog();
                ToastUtil.makeToast(UserDetailActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();

            }
        });
        request.start();

    }

    /**
     * -1001 means the upload failed: the ring is set to 360 and the user is told. -1000 means it
     * finished. Both stop listening; any other value is shown on the ring.
     */
    private void handleUploadProgress(Context context, int progress) {
        switch (progress) {
            case -1001:
                context.unregisterReceiver(upLoadReceiver);
                ToastUtil.makeToast(context, "上传头像失败", Toast.LENGTH_SHORT).show();
                userImgView.setProgress(360);
                break;
            case -1000:
                context.unregisterReceiver(upLoadReceiver);
                break;
            default:
                userImgView.setProgress(progress);
                break;
        }
    }

    /**
     * Runs on a background thread so file deletion stays off the UI thread; if the cache folder is
     * missing, nothing happens.
     */
    public void deletePicfromCache(final String filePath) {
        final File file = new File(FileUtils.getCachePicture());
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        return file.getAbsolutePath().endsWith(".jpg");
                    }
                });

                if (files == null || files.length == 0) {
                    return;
                }
                // Deletes every ".jpg" except the one at filePath; with a.jpg and b.jpg cached and
                // filePath pointing at b.jpg, only a.jpg is removed.
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].getAbsolutePath().equals(filePath)) {
                        files[i].delete();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering can throw when handleUploadProgress already unregistered after an upload
        // ended, so the exception is caught.
        if (upLoadReceiver != null) {
            try {
                unregisterReceiver(upLoadReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inverse of the labels in initUserInfo; any text other than female or male, including "未设置",
     * gives 2.
     */
    public int getGender(String gender) {
        if (gender.equals("女")) {
            return 0;
        } else if (gender.equals("男")) {
            return 1;
        } else {
            return 2;
        }
    }
}
