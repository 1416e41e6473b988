/*
 * Shows a read-only profile for the client id taken from Constants.userId. requestData fetches it
 * as a PlaymateUserDetailEntity, and the response handler splits the honour text and calls
 * initView to fill the form. initView fills the disabled text fields and adds one text row per
 * honour and one certificate image per honour image. It also adds up to four personal photo
 * thumbnails, sizing every image from the screen width. Clicks on the certificate area and the
 * photo area open full-screen viewers, and onClick ignores them until userEntity has arrived. Rows
 * are appended to the layouts without clearing them first.
 */
package com.tordalor.playmate.user.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.fresco.HierarchyFactory;
import com.tordalor.net.parse.PlaymateUserDetailEntity;
import com.tordalor.net.parse.user.UserInfoEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.photoPage.PhotoPagerActivity;
import com.tordalor.ui.selfView.SPTopBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlaymateUserDetailActivity extends BaseActivity{
    SPTopBarView topBarView;//顶部view

    TextView addPhotoTv;//点击增加图片

    EditText nameEv;//名字

    EditText sexEv;//性别

    EditText birthEv;//生日

    EditText phoneEv;//电话

    EditText sportAgeEv;//运动年龄

    EditText sportTypeTv;//运动类型

    LinearLayout matchRecordLv;//比赛记录

    LinearLayout matchCertificateLv;//比赛证书

    FrameLayout userPhotoFv;//用户图片集合

    LinearLayout userPhotoLv;

    /**
     * Taken from Constants.userId when the activity is created; it is the value put into the
     * request URL.
     */
    String clientId = Constants.userId;

    PlaymateUserDetailEntity userEntity;

    /**
     * Filled in the response handler just before initView runs, and initView reads it with no null
     * check, so initView may only be called after it is set.
     */
    List<String> honours;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certify);
        topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        topBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        },getString(R.string.user_message));

        topBarView.setBackGround(R.drawable.spaaring_title);
        addPhotoTv = (TextView) findViewById(R.id.addPhotoTv);

        nameEv = (EditText) findViewById(R.id.nameEv);

        sexEv = (EditText) findViewById(R.id.sexEv);

        birthEv = (EditText) findViewById(R.id.birthEv);

        phoneEv = (EditText) findViewById(R.id.phoneEv);

        sportAgeEv = (EditText) findViewById(R.id.sportAgeEv);

        sportTypeTv = (EditText) findViewById(R.id.sportTypeTv);

        matchRecordLv = (LinearLayout) findViewById(R.id.matchRecordLv);

        matchCertificateLv = (LinearLayout) findViewById(R.id.matchCertificateLv);

        userPhotoFv = (FrameLayout) findViewById(R.id.userPhotoFv);

        userPhotoLv = (LinearLayout) findViewById(R.id.userPhotoLv);

        // Every profile field is disabled so the loaded values cannot be edited.
        nameEv.setEnabled(false);

        sexEv.setEnabled(false);

        birthEv.setEnabled(false);

        phoneEv.setEnabled(false);

        sportAgeEv.setEnabled(false);

        sportTypeTv.setEnabled(false);

        userPhotoFv.setClickable(true);

        // The activity itself is the listener; its onClick acts only on the certificate and photo
        // areas, so clicks on addPhotoTv and matchRecordLv reach it but do nothing.
        userPhotoFv.setOnClickListener(this);

        matchCertificateLv.setClickable(true);

        matchCertificateLv.setOnClickListener(this);

        addPhotoTv.setOnClickListener(this);

        matchRecordLv.setOnClickListener(this);
        requestData();
    }

    public  void requestData(){
        String url = "http://api.playserver.example/tordalorAPI/tordalor-web/playmate/clientId";
        // The literal segment clientId in the URL is passed to NetTools.replace with the field
        // value, and the parsed result arrives in onResponse as a PlaymateUserDetailEntity.
        SpJsonRequest request = new SpJsonRequest(this,NetTools.replace(url, "clientId", clientId), new PlaymateUserDetailEntity(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                userEntity = (PlaymateUserDetailEntity) response;
                honours = new ArrayList<>();
                // String.split drops trailing empty pieces, so "A#B#" yields two honours, while an
                // empty honour string yields one empty entry and so one blank row.
                String[] honourVs = userEntity.honour.split("#");
                honours.addAll(Arrays.asList(honourVs));
                // Must come after honours is built, since initView iterates it.
                initView(userEntity);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        request.start();
    }

    private void initView(PlaymateUserDetailEntity userEntity) {
        UserInfoEntity entity = new UserInfoEntity();
        entity.phone = userEntity.phone;
        entity.nick = userEntity.nick;
        nameEv.setText(CommonUtils.getUserName(entity));

        phoneEv.setText(userEntity.phone);

        // gender 0 shows 女 and any other value 男; likewise type 0 below shows 羽毛球 and any other
        // value 网球.
        sexEv.setText(userEntity.gender == 0?"女":"男");

        sportTypeTv.setText(userEntity.type == 0?"羽毛球":"网球");

        birthEv.setText(userEntity.birthday);

        sportAgeEv.setText(userEntity.age+"岁");
        if(honours.size()>=0) {


            // Each honour becomes a row of item_height with 13 dp left padding, followed by a
            // divider, so n honours add 2n children to matchRecordLv.
            for(int i = 0;i<honours.size();i++){

                TextView textV = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.item_height));
                textV.setGravity(Gravity.CENTER_VERTICAL);
                textV.setPadding(AppInfoUtils.get().convertDip2Px(13), 0, 0, 0);
                textV.setTextColor(getResources().getColor(R.color.black));
                textV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);

                textV.setText(honours.get(i));
                matchRecordLv.addView(textV, params);
                matchRecordLv.addView(getHorizontalV());
            }

        }
        matchCertificateLv.setPadding(AppInfoUtils.get().convertDip2Px(6),AppInfoUtils.get().convertDip2Px(22),AppInfoUtils.get().convertDip2Px(6), AppInfoUtils.get().convertDip2Px(22));
        matchCertificateLv.setGravity(Gravity.CENTER_VERTICAL);
        for(int i =0;i<userEntity.honourImages.size();i++){

            SimpleDraweeView draweeView = new SimpleDraweeView(this);

            // Certificates use a 1 to 1.3 width to height ratio; a width of 177 px gives a height
            // of (int) 230.1 = 230 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getDrawViewWidth(), (int) (getDrawViewWidth()*1.3f));

            draweeView.setLayoutParams(params);
            // Setting margins after setLayoutParams still takes effect because the view keeps this
            // same params object and reads it at layout time.
            params.leftMargin = AppInfoUtils.get().convertDip2Px(14);
            params.rightMargin = AppInfoUtils.get().convertDip2Px(14);

            Uri uri = Uri.parse(userEntity.honourImages.get(i) + CommonUtils.formatImagePath(params.width, params.height));
            draweeView.setImageURI(uri);
            if (draweeView.getHierarchy()==null) {
                draweeView.setHierarchy(HierarchyFactory.getGenericDraweeHierarchy(this, R.drawable.icon_certificate_default));
            }
            matchCertificateLv.addView(draweeView);
        }

        // With no personal images the photo row is hidden and addPhotoTv shown in its place.
        if(userEntity.personalImages.size()>0){
            userPhotoLv.setVisibility(View.VISIBLE);
            addPhotoTv.setVisibility(View.GONE);
        userPhotoLv.setPadding(AppInfoUtils.get().convertDip2Px(5),AppInfoUtils.get().convertDip2Px(13),AppInfoUtils.get().convertDip2Px(5), AppInfoUtils.get().convertDip2Px(26));
        userPhotoLv.setGravity(Gravity.CENTER_VERTICAL);
        int size = userEntity.personalImages.size();

        // At most four thumbnails are drawn; with seven images only the first four appear and the
        // arrow added below stands for the rest.
        for(int i =0;i<(size>4?4:size);i++){

            SimpleDraweeView draweeView = new SimpleDraweeView(this);

            // The width depends on the total count, so when an arrow follows, the four thumbnails
            // shrink to leave it room.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getPhotoViewWidth(size), getPhotoViewWidth(size));

            draweeView.setLayoutParams(params);
            params.leftMargin = AppInfoUtils.get().convertDip2Px(5);
            params.rightMargin = AppInfoUtils.get().convertDip2Px(5);

            Uri uri = Uri.parse(userEntity.personalImages.get(i) + CommonUtils.formatImagePath(params.width, params.height));
            draweeView.setImageURI(uri);
            if (draweeView.getHierarchy()==null) {
                draweeView.setHierarchy(HierarchyFactory.getGenericDraweeHierarchy(this));
            }
            userPhotoLv.addView(draweeView);
        }

            if(size>4){

                ImageView img = new ImageView(this);
                // MATCH_PARENT lets the arrow fill whatever width remains after the thumbnails.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                img.setImageResource(R.drawable.icon_arrowright);
                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                userPhotoLv.addView(img, params);
            }
        }else{
            userPhotoLv.setVisibility(View.GONE);
            addPhotoTv.setVisibility(View.VISIBLE);
        }

    }

    public int getDrawViewWidth(){
        // Four certificates carry 14 dp left and right margins, eight margins in all, plus 6 dp
        // row padding per side; at 3 px per dp on a 1080 px screen this is (1080 - 36 - 336) / 4 =
        // 177 px.
        int width = (AppInfoUtils.get().screenWidth-AppInfoUtils.get().convertDip2Px(6)*2-AppInfoUtils.get().convertDip2Px(14)*8)/4;
        return width;
    }
    public int getPhotoViewWidth(int size){
        int moreWidth = 0;
        if(size>4)
            moreWidth = AppInfoUtils.get().convertDip2Px(40);
        // Subtracts the arrow reserve (40 dp, only when there are more than four photos), 5 dp row
        // padding per side and eight 5 dp margins; at 3 px per dp on 1080 px this gives (1080 - 30
        // - 120) / 4 = 232 px, or 202 px with the reserve.
        int width = (AppInfoUtils.get().screenWidth-moreWidth-AppInfoUtils.get().convertDip2Px(5)*2-AppInfoUtils.get().convertDip2Px(5)*8)/4;
        return width;
    }
    public View getHorizontalV(){

        View horizontalV = new View(this);
        horizontalV.setBackgroundColor(getResources().getColor(R.color.divider_color));
        // The divider is a fixed 2 px tall whatever the screen density.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        horizontalV.setLayoutParams(dividerParams);
        return horizontalV;
    }
    @Override
    public void onClick(View view) {
        Intent intent;
        if (userEntity == null) return; // the profile has not loaded
        switch (view.getId()){
            case R.id.matchCertificateLv:
                intent = new Intent(this, PhotoPagerActivity.class);
                intent.putExtra("current_item", 0);

                // The viewer always opens on the first certificate.
                intent.putExtra("photos", userEntity.honourImages);
                startActivity(intent);
                break;
            case R.id.userPhotoFv:
                String[] userPhotos = new String[userEntity.personalImages.size()];
                userEntity.personalImages.toArray(userPhotos);
                intent = new Intent(this, PlaymateUserPhotoActivity.class);
                // The key userPhotos matches the one PlaymateUserPhotoActivity reads with
                // getStringArrayListExtra in onCreate.
                intent.putStringArrayListExtra("userPhotos",userEntity.personalImages);
                startActivity(intent);
                break;
        }
    }
}
