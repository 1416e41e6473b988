package com.tordalor.ui.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tordalor.R;
import com.tordalor.common.tools.FileUtils;
import com.tordalor.ui.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择头像/照片的弹窗: 拍照、从相册选择、取消.
 * The results come back to the activity's onActivityResult with request code 100 (camera; the
 * picture is at picFileFullName) or 200 (gallery; the data holds the picture's Uri). startCrop
 * then crops with request code 300.
 */
public class PopWindowForPhoto extends PopupWindow implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_GALLERY = 200;
    private static final int REQUEST_CROP = 300;

    /**
     * Full path of the last picture the camera was asked to take.
     */
    public static String picFileFullName;

    private Context context;
    private Activity activity;

    public PopWindowForPhoto(Context context, Activity activity) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.activity = activity;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_window_photo, null);
        view.findViewById(R.id.pop_photo_camera).setOnClickListener(this);
        view.findViewById(R.id.pop_photo_gallery).setOnClickListener(this);
        view.findViewById(R.id.pop_photo_cancel).setOnClickListener(this);
        // A tap on the dimmed area outside the buttons closes the window.
        view.setOnClickListener(this);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(0x8f000000));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_photo_camera:
                takePhoto();
                break;
            case R.id.pop_photo_gallery:
                pickPhoto();
                break;
            default:
                break;
        }
        dismiss();
    }

    /**
     * 拍照, 照片存到缓存目录
     */
    private void takePhoto() {
        File file = new File(FileUtils.getCachePicture(), "photo_" + System.currentTimeMillis() + ".jpg");
        picFileFullName = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            ToastUtil.makeToast(context, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从相册选择
     */
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            ToastUtil.makeToast(context, "没有可用的相册", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Crops the picture at path; see startCrop(Activity, Uri).
     */
    public static String startCrop(Activity activity, String path) {
        return startCrop(activity, Uri.fromFile(new File(path)));
    }

    /**
     * Starts cropping the picture to a square with request code 300 and returns the path the cropped
     * picture will be written to.
     */
    public static String startCrop(Activity activity, Uri uri) {
        File out = new File(FileUtils.getCachePicture(), "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            ToastUtil.makeToast(activity, "无法裁剪图片", Toast.LENGTH_SHORT).show();
        }
        return out.getAbsolutePath();
    }

    /**
     * Path of the picture behind uri: the file itself, the media store's file, or else a copy in
     * the cache directory. null if it cannot be read.
     */
    public static String parseUriToFile(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.i("PopWindowForPhoto", "query failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // No readable file behind the uri: copy its content.
        File out = new File(FileUtils.getCachePicture(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            Log.i("PopWindowForPhoto", "copy failed: " + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The largest power of two that, used as inSampleSize, keeps the decoded picture at least
     * reqWidth x reqHeight. options must hold the picture's size (inJustDecodeBounds).
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
