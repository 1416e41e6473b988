/*
 * Displays a user's photos in a four-column grid that ends in an add tile, and switches between
 * show mode and manage mode from the title bar's right button. The photo list arrives in the
 * userPhotos extra, and selectImgs keeps one selection flag per real photo. PhotoAdapter reads
 * both the list and the static mode when it draws cells. In show mode, tapping a photo opens a
 * pager and tapping the add tile opens a camera or gallery picker; the picked image's path comes
 * back through onActivityResult and is inserted before the add tile. In manage mode the add tile
 * is removed and tapping a photo marks it as selected.
 */
package com.tordalor.playmate.user.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.fresco.ProgressImageView;
import com.tordalor.photoPage.PhotoPagerActivity;
import com.tordalor.ui.popup.PopWindowForPhoto;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.toast.ToastUtil;

import java.util.ArrayList;

public class PlaymateUserPhotoActivity extends BaseActivity{
    SPTopBarView topBarView;//标题栏

    GridView userPhotoGv;//用户图片集合

    Button commitBt;//提交

    PhotoAdapter adapter;

    /**
     * Backs the adapter directly, so every change here is followed by notifyDataSetChanged; in
     * show mode its last entry is the add tile.
     */
    ArrayList<String> imgs;

    /**
     * PhotoAdapter compares mode only against SHOW_TIME and treats any other value, such as
     * MANAGER_TIME, as manage mode.
     */
    protected static final int SHOW_TIME = 0;

    protected static final int MANAGER_TIME = 1;

    /**
     * Static so that PhotoAdapter reads the same mode. Because it is static, it keeps its value
     * after this activity finishes, so onCreate sets it back to SHOW_TIME.
     */
    protected static int mode = SHOW_TIME;

    /**
     * Parallel to the real photos in imgs, so it has one entry fewer than imgs while the add tile
     * is present.
     */
    protected static ArrayList<Boolean> selectImgs;

    /**
     * Matched with equals by contains and by PhotoAdapter, so only its text matters.
     */
    String addPhoto;

    String imgPath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playmate_user_photo);
        topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        topBarView.setBackGround(R.drawable.spaaring_title);
        AppInfoUtils.get().resetStatueBar(this);

        addPhoto = new String("addPhoto");

        topBarView.setShowRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        }, "个人风采", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TextView tv = (TextView) view;
                if (mode == SHOW_TIME) {

                    tv.setText("完成");
                    mode = MANAGER_TIME;
                    // remove(size - 1) relies on the add tile being last. Leaving only real
                    // photos in manage mode gives every grid position a selection flag.
                    if(imgs!=null) {

                        if (imgs.contains(addPhoto)) {
                            imgs.remove(imgs.size() - 1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    commitBt.setVisibility(View.VISIBLE);
                    commitBt.setEnabled(true);
                } else {

                    tv.setText("管理");
                    mode = SHOW_TIME;
                    if(imgs!=null) {

                        // The add tile is appended only when absent, so repeated toggling never
                        // adds a second one.
                        if(!imgs.contains(addPhoto)) {
                            imgs.add(addPhoto);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    commitBt.setVisibility(View.GONE);
                    commitBt.setEnabled(false);
                }
            }
        }, "管理", 0);

        commitBt = (Button) findViewById(R.id.commitBt);
        commitBt.setOnClickListener(this);
        commitBt.setVisibility(View.GONE);
        commitBt.setEnabled(false);
        imgs = getIntent().getStringArrayListExtra("userPhotos");

        userPhotoGv = (GridView) findViewById(R.id.userPhotoGv);

        userPhotoGv.setNumColumns(4);

        userPhotoGv.setHorizontalSpacing(0);

        userPhotoGv.setVerticalSpacing(0);

        userPhotoGv.setPadding(getPx(5), 0, getPx(5),0);
        if(imgs==null){
            imgs = new ArrayList<>();
        }
        mode = SHOW_TIME;
        selectImgs = new ArrayList<>();
        // Flags are created before the add tile is appended, giving exactly one false per real
        // photo.
        for (int i = 0;i<imgs.size();i++){

            selectImgs.add(false);

        }

        // Appending last keeps the add tile at imgs.size() - 1, which onItemClick and
        // uploadUserImg rely on.
        imgs.add(addPhoto);

        adapter = new PhotoAdapter(this,imgs);
        userPhotoGv.setAdapter(adapter);
        userPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(mode == SHOW_TIME){
                    if(position==imgs.size()-1){
                        PopWindowForPhoto popWindowForPhoto = new PopWindowForPhoto(PlaymateUserPhotoActivity.this,PlaymateUserPhotoActivity.this);
                        popWindowForPhoto.showAtLocation(view,Gravity.NO_GRAVITY,0,0);
                    }else{
                        // Drops the add tile so the pager gets only real photos; because the add
                        // tile is last, positions still match, e.g. with three photos, tapping
                        // position 1 opens the second photo.
                        ArrayList<String> paths = new ArrayList<>();
                        paths.addAll(imgs);
                        paths.remove(paths.size() - 1);
                        Intent intent = new Intent(PlaymateUserPhotoActivity.this, PhotoPagerActivity.class);
                        intent.putExtra("current_item", position);
                        intent.putExtra("photos", paths);
                        startActivity(intent);
                    }
                }else{
                    //设置点击状态
                    selectImgs.set(position, true);
                    // Redraws so PhotoAdapter shows the overlay views for the newly flagged
                    // position.
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored and leave the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100://拍照
                    // Request code 100 is a camera capture whose file path PopWindowForPhoto keeps
                    // in a static field; 200 is a gallery pick whose content URI is converted to a
                    // file path.
                    imgPath = PopWindowForPhoto.picFileFullName;
                    break;
                case 200://本地相册
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        imgPath = PopWindowForPhoto.parseUriToFile(this, selectedImage);
                    } else {
                        ToastUtil.makeToast(this, "无法加载", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            // Runs for every successful result, after the matching case has set imgPath.
            uploadUserImg();
        }
    }
    public void uploadUserImg(){

        //在添加按钮前插入本地图片并刷新列表，3秒后设置进度
        imgs.add(imgs.size() - 1, "file://" + imgPath);
        // A new false flag keeps selectImgs aligned with the real photos now that one more was
        // inserted.
        selectImgs.add(false);
        adapter.notifyDataSetChanged();
        Log.i("PlaymateUserPhotoA", "count=" + adapter.getCount());
        // The delayed task runs on the main thread through the decor view's handler, so it may
        // touch the grid's child views.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // childCount - 2 is the visible child just before the last one, which is the new
                // photo when the add tile is the last visible cell; progress is set only if that
                // child is a ProgressImageView.
                View draweeView = userPhotoGv.getChildAt(userPhotoGv.getChildCount() - 2);
                if (draweeView instanceof ProgressImageView) {
                    ((ProgressImageView) draweeView).setProgress(50);
                }
            }
        }, 3000);
    }
    @Override
    public void onClick(View view) {
    }
}
