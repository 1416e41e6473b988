/*
 * Shows a coach's detail page from the uid and invitationId passed in the starting intent.
 * initView binds the views and then starts three independent network requests: the coach's
 * comments, the profile and the latest invitation. Each response fills only its own part of the
 * page, so they may arrive in any order. The profile response sets info and the comment response
 * sets averageRate, and the "go" click reads both to start SparringChoiceActivity. The invitation
 * card opens WorkPlanActivity with the same uid.
 */
package com.tordalor.yue.sparring;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.DateTime;
import com.tordalor.listener.SparringListener;
import com.tordalor.net.parse.SparringInfo.SparringInfo;
import com.tordalor.net.parse.SparringInfo.SparringReMarkInfo;
import com.tordalor.net.parse.SparringInfo.SparringWarInfo;
import com.tordalor.net.request.SpImageLoader;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.playmate.workplan.WorkPlanActivity;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.selfView.SpCircleImageView;
import com.tordalor.yue.sparring.view.SpPhotoView;
import com.tordalor.yue.sparring.view.SparringRemarkView;

import java.util.HashMap;
import java.util.Map;

/**
 * 陪练详情界面
 */
public class SparringActivity extends BaseActivity {
    /**
     * The shared loader from SpImageLoader, used here only for the avatar.
     */
    ImageLoader imageLoader;
    TextView placeTv;//所在地区
    TextView museumTv;//场馆位于
    TextView priceTv;//价格
    TextView goTv;//立即前往
    SpCircleImageView spCircleImageView;//头像
    ImageView typeImage;//运动类型
    TextView nameTv;//姓名
    TextView baseMessageTv;//基本信息
    TextView attentionTv;//关注
    RatingBar ratingBar;//星级
    /**
     * Copied from the comment response and passed on in the go intent.
     */
    float averageRate;//平均星级
    TextView zambiaTv;//赞
    TextView popularityTv;//人气
    TextView fansTv;//粉丝
    TextView introductionTv;//个人介绍信息
    TextView honorTv;//个人荣誉信息
    LinearLayout spPhotoLl;//个人相册
    LinearLayout spMessageLl;//个人荣誉相册
    LinearLayout contentLl;//陪练信息内容
    SpPhotoView spPhotoView;//个人相册
    SpPhotoView spPhotoViewMessage;//个人荣誉相册
    SparringRemarkView sparringRemarkView;//评论界面
    TextView messageSizeTv;//荣誉信息显示大小
    TextView photoSizeTv;//个人相册显示大小
    RelativeLayout warItem;//约战信息
    TextView warCountTv;
    TextView warNameTv;//发起人
    TextView warTeamTv;//组队信息
    TextView warPlaceTv;//地区
    TextView warPriceTv;//价格
    TextView warStatusTv;//约战状态
    /**
     * Read from the intent with a default of 0 when the extra is missing, and forwarded unchanged
     * to SparringChoiceActivity.
     */
    int invitationId;//约战ID
    /**
     * Null until the profile response arrives. The go button checks it before building its intent.
     */
    SparringInfo info;//数据
    /**
     * The coach shown, from the intent's uid extra; builds the profile, war card and comment
     * requests.
     */
    String uid;//用户id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sparring_details);
        imageLoader = SpImageLoader.get().getImageLoader();
        invitationId = getIntent().getIntExtra("invitationId",0);
        // uid has to be read before initView runs, because initView starts the requests whose URLs
        // are built from it.
        uid = getIntent().getStringExtra("uid");
        initView();
    }

    private void initView() {
        SPTopBarView spTopBarView = (SPTopBarView) findViewById(R.id.topBarView);
        spTopBarView.setBackGround(R.drawable.spaaring_title);
        spTopBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "陪练信息");
        goTv = (TextView) findViewById(R.id.sparring_details_go);
        spPhotoView = (SpPhotoView) findViewById(R.id.sparring_photo_photoView);
        spPhotoViewMessage = (SpPhotoView) findViewById(R.id.sparring_photo_message);
        spMessageLl = (LinearLayout) findViewById(R.id.sparring_message_ll);
        spPhotoLl = (LinearLayout) findViewById(R.id.sparring_photo_ll);
        contentLl = (LinearLayout) findViewById(R.id.sparring_details_content);
        placeTv = (TextView) findViewById(R.id.sparring_details_place);
        museumTv = (TextView) findViewById(R.id.sparring_details_Museum);
        priceTv = (TextView) findViewById(R.id.sparring_details_price);
        introductionTv = (TextView) findViewById(R.id.sparring_message_introduction);
        honorTv = (TextView) findViewById(R.id.sparring_message_Honor);
        messageSizeTv = (TextView) findViewById(R.id.sparring_message_sizeText);
        photoSizeTv = (TextView) findViewById(R.id.sparring_photo_sizeText);
        spCircleImageView = (SpCircleImageView) findViewById(R.id.sparring_information_iv);
        typeImage = (ImageView) findViewById(R.id.sparring_information_sportType);
        nameTv = (TextView) findViewById(R.id.sparring_information_name);
        baseMessageTv = (TextView) findViewById(R.id.sparring_information_baseMessage);
        attentionTv = (TextView) findViewById(R.id.sparring_information_attention);
        ratingBar = (RatingBar) findViewById(R.id.sparring_information_ratingBar);
        zambiaTv = (TextView) findViewById(R.id.sparring_information_Zambia);
        popularityTv = (TextView) findViewById(R.id.sparring_information_Popularity);
        fansTv = (TextView) findViewById(R.id.sparring_information_Fans);
        warCountTv = (TextView) findViewById(R.id.sparring_war_count);
        warNameTv = (TextView) findViewById(R.id.sparring_war_name);
        warPlaceTv = (TextView) findViewById(R.id.sparring_war_place);
        warPriceTv = (TextView) findViewById(R.id.sparring_war_price);
        warStatusTv = (TextView) findViewById(R.id.sparring_war_status);
        warTeamTv = (TextView) findViewById(R.id.sparring_war_team);
        warItem = (RelativeLayout) findViewById(R.id.sparring_war_item);
        // The invitation card and the go button both send their clicks to this activity's
        // onClick(View), which tells them apart by view id.
        warItem.setOnClickListener(this);
        // The comment list is built in code and added to contentLl below the static content. It
        // stays empty until getRemark's response fills it.
        sparringRemarkView = new SparringRemarkView(this);
        goTv.setOnClickListener(this);
        /***********点击图片响应**********/
        spPhotoViewMessage.ClickListener(new SparringListener() {
            @Override
            public void onClick(int height) {
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,height);
                spMessageLl.setLayoutParams(params);
            }
        });
        // The same resizing is done for the personal album container.
        spPhotoView.ClickListener(new SparringListener() {//自定义接口
            @Override
            public void onClick(int height) {
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,height);
                spPhotoLl.setLayoutParams(params);
            }
        });
        contentLl.addView(sparringRemarkView);
        // All three requests start together. Only the go click depends on their results, through
        // info and averageRate.
        getRemark();
        getUserMessage();
        getWar();
    }

    /**
     * 请求陪练用户信息
     */
    private void getUserMessage() {
        // The coach's uid is appended as the last path segment.
        String url = "http://api.service.example/tordalorAPI/tordalor-web/playmate/" + uid;
        SpJsonRequest spJsonRequest = new SpJsonRequest(this, url,
                new SparringInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // info is stored before setUserMessage is called, since that method reads every
                // value from it. Storing it also lets the go button work from then on.
                info = (SparringInfo) response;
                setUserMessage();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        spJsonRequest.start();
    }

    /**
     * 请求约战信息
     */
    private void getWar() {
        String url = "http://api.service.example/tordalorAPI/tordalor-web/invitation";
        Map<String, String> maps = new HashMap<>();
        maps.put("uid", uid);
        // The uid goes into the map that NetTools.encodeUrl combines with the base URL, rather
        // than into the path.
        SpJsonRequest spJsonRequest = new SpJsonRequest(this, NetTools.encodeUrl(url, maps),
                new SparringWarInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                SparringWarInfo warInfo = (SparringWarInfo) response;
                setWarMessage(warInfo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        spJsonRequest.start();
    }

    /******************
     * 请求用户评论
     **********************/
    private void getRemark() {
        String url = "http://api.service.example/tordalorAPI/tordalor-web/services/uid/comment";
        // The "uid" segment of the path is replaced with the uid field, giving
        // .../services/20/comment for coach 20, the comments on the coach shown.
        url = NetTools.replace(url, "uid", uid);
        Map<String, String> maps = new HashMap<>();
        // Only the first page of comments is requested.
        maps.put("pageNo", "1");
        SpJsonRequest spJsonRequest = new SpJsonRequest(this, NetTools.encodeUrl(url, maps),
                new SparringReMarkInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                SparringReMarkInfo remarkInfo = (SparringReMarkInfo) response;
                sparringRemarkView.setData(remarkInfo);
                // The rating bar and averageRate take the same value, so the go intent carries the
                // rating shown on screen.
                ratingBar.setRating(remarkInfo.averageRate);
                averageRate = remarkInfo.averageRate;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        spJsonRequest.start();
    }

    /*********************
     * 页面数据填充
     ********************/
    private void setUserMessage() {
        nameTv.setText(info.nick);// 用户name
        introductionTv.setText(info.introduce);//陪练个人介绍信息
        honorTv.setText(info.honour);//陪练荣誉信息
        // The price text is the raw number plus "/小时".
        priceTv.setText(info.price + "/小时");//陪练价格
        museumTv.setText("驻馆位于：" + info.stadiumName);//陪练驻馆
        placeTv.setText("地址位于：" + info.stadiumAddress);//陪练个人地址
        spPhotoView.setImg(info.personalImages, 1);//设置个人相册
        spPhotoViewMessage.setImg(info.honourImages, 2);//设置个人陪练荣誉
        fansTv.setText(info.fans + "");//设置粉丝数量
        popularityTv.setText(info.popularity + "");//设置陪练人气
        zambiaTv.setText(info.like + "");//设置陪练赞
        // The first line joins sportType and level with no separator, then "/" and years. The
        // second line reads sex/age岁/heightcm, for example 男/25岁/180cm for age 25 and height 180.
        baseMessageTv.setText(info.sportType + info.level + "/" + info.years + "\n" + info.sex + "/" + info.age + "岁/" + info.height + "cm");
        // pictext is shown while the avatar loads and stays if the load fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(spCircleImageView, R.drawable.pictext, R.drawable.pictext);
        imageLoader.get(info.headImgUrl, listener);
        /*************
         * 隐式按钮的显示
         *******************/
        if (info.personalImages.size() > 3) {
            photoSizeTv.setVisibility(View.VISIBLE);
            photoSizeTv.setText(info.personalImages.size() + "");
        } else {
            photoSizeTv.setVisibility(View.GONE);
        }
        // The honour photo count uses a lower threshold and is shown only above two images.
        if (info.honourImages.size() > 2) {
            messageSizeTv.setVisibility(View.VISIBLE);
            messageSizeTv.setText(info.honourImages.size() + "");
        } else {
            messageSizeTv.setVisibility(View.GONE);
        }
    }

    /*******************
     * 约战信息，发起人数据填充
     ***************************/
    private void setWarMessage(SparringWarInfo warInfo) {
        warPriceTv.setText(warInfo.price + "元/人");
        warNameTv.setText(warInfo.nick);
        // Every "-" in DateTime.getday's result becomes "月" and "号" is added after it, so text
        // like 05-12 reads 05月12号. It is followed by the hour range from gethourTwo.
        warPlaceTv.setText(warInfo.stadiumName+" "+ DateTime.getday(warInfo.startTime).replace("-","月")+"号 "
                +DateTime.gethourTwo(warInfo.startTime,warInfo.endTime));
        warTeamTv.setText("组队状况：" + warInfo.currentPerson + "/" + warInfo.totalPerson);
        // The two format arguments fill sparring_war_text. With 12 invitations in total and 8
        // dealt, they are "共12/" and "成交8", and the result is rendered as HTML.
        warCountTv.setText(Html.fromHtml(String.format(getString(R.string.sparring_war_text), "共" +
                warInfo.totalInvitation + "/", "成交" + warInfo.dealInvitation)));
        // Status 0 to 3 map to in progress, expired, finished and cancelled. Any other value
        // leaves the text as it was.
        switch (warInfo.invitationStatus) {
            case 0:
                warStatusTv.setText("进行中");
                break;
            case 1:
                warStatusTv.setText("已过期");
                break;
            case 2:
                warStatusTv.setText("已完成");
                break;
            case 3:
                warStatusTv.setText("已取消");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sparring_details_go:
                // Nothing to pass on until the user-message response has arrived.
                if (info == null) {
                    break;
                }
                //跳转
                Intent intent = new Intent(this, SparringChoiceActivity.class);
                // averageRate is assigned only when the comment response arrives and stays 0 until
                // then.
                intent.putExtra("name", info.nick);
                intent.putExtra("averageRate", averageRate);
                // This is the userId from the profile response, sent as a string, not this
                // screen's uid field.
                intent.putExtra("uid",info.userId+"");
                // Only the first line of the base info text is sent, without sex, age or height.
                intent.putExtra("baseMessage", info.sportType + info.level + "/" + info.years);
                intent.putExtra("url", info.headImgUrl);
                intent.putExtra("invitationId",invitationId);
                startActivity(intent);
                break;
            case R.id.sparring_war_item:
                //跳转
                Intent warintent=new Intent(this, WorkPlanActivity.class);
                // The invitation card uses the uid from the starting intent, so it works before
                // any response has arrived.
                warintent.putExtra("uid", uid);
                startActivity(warintent);
                break;
        }
    }
}
