/*
 * Shows one venue time-slot auction and lets a logged-in user follow the venue, bid, buy at the
 * fixed price, set up automatic bidding and attach a coupon. Loading is chained: onCreate calls
 * getRealTime; its first reply calls requestVenueDetailsData (and getAutionSetting if not sold);
 * that reply starts a one-second Timer and then calls getVenueData. Two Timers post to the
 * main-thread handler: the per-second one sends what 1 (before start) or 3 (after start), and the
 * ten-second one sends what 2 to re-poll the auction. The flags isSale, isTimeOver, isAutoAuction
 * and isGameOver are shared by every path, and setAuctionBtn reads them to restyle both the title
 * and bottom copies of the buttons.
 */
package com.tordalor.activity.sportvenue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.activity.coupon.DiscountCouponDialog;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.activity.sportvenue.adapter.VenueBidHistoryAdapter;
import com.tordalor.activity.sportvenue.view.VenueMapView;
import com.tordalor.activity.sportvenue.view.VenueRemarkView;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.DateTime;
import com.tordalor.common.tools.ToastStatusUtils;
import com.tordalor.listener.SpOnClickListener;
import com.tordalor.net.parse.DiscountCouponParseEntity;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.net.parse.StadiumPicParseEntity;
import com.tordalor.net.parse.VenueInfo.SetCouponInfo;
import com.tordalor.net.parse.VenueInfo.VenueAttentionInfo;
import com.tordalor.net.parse.VenueInfo.VenueAuctionSettingInfo;
import com.tordalor.net.parse.VenueInfo.VenueBidDetails;
import com.tordalor.net.parse.VenueInfo.VenueBidDetailsInfo;
import com.tordalor.net.parse.VenueInfo.VenueDetails;
import com.tordalor.net.parse.VenueInfo.VenueDetailsInfo;
import com.tordalor.net.parse.VenueInfo.VenueOrderInfo;
import com.tordalor.net.parse.VenueInfo.VenuePlaceInfo;
import com.tordalor.net.parse.VenueInfo.VenueRealInfo;
import com.tordalor.net.parse.VenueInfo.VenueRemarkInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.AutoAuctionDialog;
import com.tordalor.ui.dialog.BaseDialog;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.dialog.DialogSparringSuccessView;
import com.tordalor.ui.selfView.HorizontalScrollViewWithItem;
import com.tordalor.ui.selfView.ObservableScrollView;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.selfView.TableScroll;
import com.tordalor.ui.selfView.VenueHorizontalImgIndicate;
import com.tordalor.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VenueDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * List item passed in through the intent; setKeyBackView writes the latest price and bid count
     * into it and returns it as the activity result.
     */
    public MainListItem stadium;
    /**
     * 场地id
     */
    private String stadiumId;
    /**
     * 场馆名字
     */
    private TextView  placeTv;
    LinearLayout successLl;
    LinearLayout notSuccessfulLl;
    LinearLayout titleSuccessLl;
    LinearLayout titleNotSuccessfulLl;
    TextView      successNameTv;
    TextView      titleSuccessfulNameTv;
    ImageView     titleSuccessfulIv;
    ImageView     successIv;

    TextView originalPriceTv;
    TextView titleOriginalPriceTv;
    /**
     * 滚动视图
     */
    private ObservableScrollView   scrollView;
    /**
     * 头布局图片动态加载器
     */
    private VenueHorizontalImgIndicate stadiumPicView;
    /**
     * 关注图标
     */
    private ImageView                         keyStarView;
    /**
     * 返回图标
     */
    private ImageView                         keyBackView;
    private RatingBar ratingBar;
    /**
     * Average rating from the remark request, kept so the ended-auction dialog can pass it on to
     * the booking screen.
     */
    private float     averageRates;

    /**
     * 自动拍卖
     */
    private LinearLayout llAuction;
    /**
     * 自动拍卖
     */
    private TextView     detailsAutoAuctionTv;
    /**
     * 拍卖剩余时间
     */
    private TextView     detailsCountDownTv;
    /**
     * 当前价格
     */
    private TextView     detailsPriceTv;
    /**
     * 当前参与总人数
     */
    private TextView     personTv;
    /**
     * 出价按钮
     */
    private TextView     onePriceTv, bidTv;

    /**
     * Collapsible container around the bid rows. setListGone animates its layout height between 0
     * and the measured height stored in height.
     */
    private LinearLayout bidHistoryLv;
    /**
     * 出价记录列表
     */
    private LinearLayout bidLL;
    /**
     * 场馆适用时间
     */
    private TextView     timeTv;
    /**
     * 拍卖状态文字
     */
    private TextView     tvtext;
    /**
     * 拍卖状态文字
     */
    private TextView     tvAutoAuctionText;
    /**
     * 出价按钮和一口价按钮的父控件布局
     */
    private LinearLayout llbtn;
    /**
     * 包括监听按钮的父布局
     */
    private LinearLayout llbottom;
    /**
     * 拍卖规则布局的按钮
     */
    private LinearLayout ruleTv;

    private ImageView    morePriceIv;
    private TextView     morePriceTv;
    private LinearLayout morePriceLv;

    private TextView CountdownTv, AutoAuctionTv;
    private TextView priceTv, startPriceTv, addTv;
    /**
     * 地图
     */
    VenueMapView     venueMapView;
    /**
     * 评论
     */
    VenueRemarkView  venueRemarkView;
    /**
     * 内容
     */
    LinearLayout     llContent;
    /**
     * "More bid history" entry, visible only when the reply had more than five bids to trim.
     */
    private LinearLayout     moreBidFv;
    /**
     * 出价记录标签
     */
    private TableScroll      bidHistoryV;
    /**
     * 已计时的秒数
     */
    int                      elapsedSeconds = 0;
    /**
     * Overwritten in onCreate from the intent item before any request uses it.
     */
    private String           productId   = "1";
    /**
     * 时间
     */
    private Timer            timer;
    /**
     * 距竞拍开始的时间
     */
    private long             timeToStart;
    /**
     * 竞拍剩余时间
     */
    private long             countdownTime;
    /**
     * 竞拍是否进行中
     */
    private boolean          isAutoAuction      = false;
    /**
     * 开拍倒计时是否结束
     */
    private boolean          isTimeOver;

    /**
     * Shared "auction ended" dialog, built once in initTitleView and shown from setAuctionBtn when
     * the auction ends or the product turns out to be sold to someone else.
     */
    DialogSparringSuccessView dialogSparringSuccessView;
    /**
     * 是否已收起出价列表
     */
    private boolean           listCollapsed;
    /**
     * 是否已展开出价列表
     */
    private boolean           listExpanded;
    /**
     * 可用优惠券列表
     */
    List<DiscountCouponParseEntity.DiscountCouponEntity> discountCouponEntityList = new ArrayList<>();
    /**
     * 优惠券布局
     */
    private LinearLayout                                 selectDiscouponLv;
    /**
     * Row that shows the chosen coupon. setDiscountCoupons toggles it against selectDiscouponLv,
     * so exactly one of the two is visible and enabled.
     */
    private LinearLayout                                 showDiscouponLv;
    private LinearLayout                                 showDiscouponv;
    private TextView                                     showDiscouponTv;
    private TextView                                     showDiscouponTypeTv;
    private ImageView                                    discountCouponDeleteIv;
    /**
     * 自动竞拍设置信息
     */
    private VenueAuctionSettingInfo                      venueAuctionSettingInfo    = new VenueAuctionSettingInfo();
    /**
     * 场馆信息
     */
    VenueDetails                                         venueDetails;
    /**
     * 定时刷新竞拍状态
     */
    private Timer                                        countDownTimer;
    /**
     * 判断是否第一次加载
     */
    private boolean                                      isFirstRequest;
    /**
     * 当前价格
     */
    private float                                        countDownPrice;
    /**
     * 出价人数
     */
    private int                                          personSize;
    /**
     * 适配器
     */
    private VenueBidHistoryAdapter                       venueBidHistoryAdapter;
    /**
     * 是否竞拍结束
     */
    private boolean                                      isGameOver;
    /**
     * True once the server reports the auction finished or this client completes a purchase; it
     * stops the second-by-second timer from being started and switches setAuctionBtn to the sold
     * layout.
     */
    private boolean                                      isSale;
    /**
     * True when the current user is the winner. setAuctionBtn only shows the ended dialog to a
     * non-winner.
     */
    private boolean                                      isUser;
    /**
     * 倒计时与刷新消息处理
     */
    private Handler                                      handler                    = new Handler() {
                                                                                        // Built on the main thread in the field initializer,
                                                                                        // so this runs on the UI thread even though both
                                                                                        // Timers post from background threads. The remaining
                                                                                        // time is recomputed here from elapsedSeconds, which
                                                                                        // the timer thread may have advanced since the
                                                                                        // message was posted.
                                                                                        @Override
                                                                                        public void handleMessage(Message msg) {
                                                                                            // what 1: the sale has not started; show the time
                                                                                            // left until start on both countdown labels.
                                                                                            if (msg.what == 1) {
                                                                                                // Example: timeToStart 5000 ms with elapsedSeconds 3
                                                                                                // gives 2000 ms, shown as two seconds left. The
                                                                                                // check is >= so zero still counts as not started.
                                                                                                if ((timeToStart - (elapsedSeconds * 1000)) >= 0) {
                                                                                                    CountdownTv
                                                                                                            .setText(DateTime
                                                                                                                    .getCountDown(timeToStart
                                                                                                                            - (elapsedSeconds * 1000)));
                                                                                                    detailsCountDownTv
                                                                                                            .setText(DateTime
                                                                                                                    .getCountDown(timeToStart
                                                                                                                            - (elapsedSeconds * 1000)));
                                                                                                    isTimeOver = false;
                                                                                                }
                                                                                                else {
                                                                                                    // The start passed between posting and handling.
                                                                                                    // Mark the auction as running and restyle the
                                                                                                    // buttons now, rather than waiting for the next what
                                                                                                    // 3.
                                                                                                    isAutoAuction = true;
                                                                                                    CountdownTv.setText("00:00:00");
                                                                                                    detailsCountDownTv.setText("00:00:00");
                                                                                                    isTimeOver = true;
                                                                                                    setAuctionBtn();
                                                                                                }
                                                                                            }
                                                                                            //计时结束
                                                                                            else if (msg.what == 3) {
                                                                                                // what 3: the start has passed, so from here the
                                                                                                // label counts down to sale end instead of sale
                                                                                                // start.
                                                                                                isTimeOver = true;
                                                                                                // countdownTime is measured from the same server
                                                                                                // timestamp as timeToStart. For example, an end
                                                                                                // 65000 ms after load with elapsedSeconds 6 shows
                                                                                                // 59000 ms left.
                                                                                                if ((countdownTime - (elapsedSeconds * 1000)) >= 0) {
                                                                                                    isAutoAuction = true;
                                                                                                    CountdownTv
                                                                                                            .setText(DateTime
                                                                                                                    .getCountDown(countdownTime
                                                                                                                            - (elapsedSeconds * 1000)));
                                                                                                    detailsCountDownTv
                                                                                                            .setText(DateTime
                                                                                                                    .getCountDown(countdownTime
                                                                                                                            - (elapsedSeconds * 1000)));
                                                                                                }
                                                                                                else {
                                                                                                    // The end time has passed: close bidding and cancel
                                                                                                    // both Timers so no further ticks or polls arrive.
                                                                                                    isAutoAuction = false;
                                                                                                    isGameOver = true;
                                                                                                    CountdownTv.setText("00:00:00");
                                                                                                    detailsCountDownTv.setText("00:00:00");
                                                                                                    if (timer != null) {
                                                                                                        timer.cancel();
                                                                                                    }
                                                                                                    if (countDownTimer != null) {
                                                                                                        countDownTimer.cancel();
                                                                                                    }
                                                                                                }
                                                                                                //已出售
                                                                                                if (isSale) {
                                                                                                    isAutoAuction = false;
                                                                                                    isGameOver = true;
                                                                                                    CountdownTv.setText("00:00:00");
                                                                                                    detailsCountDownTv.setText("00:00:00");
                                                                                                    if (timer != null) {
                                                                                                        timer.cancel();
                                                                                                    }
                                                                                                    if (countDownTimer != null) {
                                                                                                        countDownTimer.cancel();
                                                                                                    }

                                                                                                }
                                                                                                // Runs on every what 3 tick, so the button state
                                                                                                // tracks isAutoAuction and isSale each second while
                                                                                                // the auction runs.
                                                                                                setAuctionBtn();
                                                                                            }
                                                                                            else if (msg.what == 2) {
                                                                                                // what 2 comes from the ten-second Timer; it
                                                                                                // refreshes price, bid count, bids and sold status
                                                                                                // from the server.
                                                                                                getRealTime();
                                                                                            }
                                                                                            super.handleMessage(msg);
                                                                                        }

                                                                                    };
    /**
     * 1 lists all bids and 0 lists only this user's. It goes to the history request as the "all"
     * parameter, and getRealTime uses it to filter polled bids locally.
     */
    int                                                  currentAll                 = 1;
    /**
     * Lets notifyDateChange collapse the bid container to zero height only after the first
     * measurement.
     */
    boolean                                              isFirst                    = true;
    /**
     * Winner name shown in the success rows; it comes from the server status or from the user's
     * own nickname after a local win.
     */
    String                                               userName                   = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venue_details);
        // Expects a Serializable MainListItem under "listItem". The product and stadium ids read
        // from it key every request below.
        stadium = (MainListItem) getIntent().getExtras().getSerializable("listItem");
        productId = stadium.productId;
        stadiumId = stadium.stadiumId;
        // initView runs first because it wires the coupon views and calls setDiscountCoupons,
        // which touches them. initTitleView then finds the labels the handler and replies write
        // to.
        initView();
        initTitleView();
        // Start of the load chain: everything else about the auction (details, timer, venue info,
        // auto-bid settings) is requested from inside this reply.
        getRealTime();

        requestStadiumPic();
    }

    @Override
    protected void onResume() {
        // Remarks and the rating are reloaded every time the screen returns to the foreground,
        // each time with a progress dialog.
        requestRemarkData();
        venueMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view gets its pause and resume calls forwarded from the activity lifecycle.
        venueMapView.onPause();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Title and bottom bars each have a success and a not-successful row. The sold paths hide
        // the second and show the first in both bars together.
        successLl = (LinearLayout) findViewById(R.id.venue_details_success);
        notSuccessfulLl = (LinearLayout) findViewById(R.id.venue_details_Not_successful);
        titleSuccessLl = (LinearLayout) findViewById(R.id.venue_details_title_success);
        titleNotSuccessfulLl = (LinearLayout) findViewById(R.id.venue_details_title_Not_successful);
        successNameTv = (TextView) findViewById(R.id.venue_details_name);
        titleSuccessfulNameTv = (TextView) findViewById(R.id.venue_details_title_name);
        titleSuccessfulIv = (ImageView) findViewById(R.id.venue_details_name_iv);
        successIv = (ImageView) findViewById(R.id.venue_details_title_name_iv);

        originalPriceTv = (TextView) findViewById(R.id.venue_details_originalPrice);
        titleOriginalPriceTv = (TextView) findViewById(R.id.venue_details_title_originalPrice);

        scrollView = (ObservableScrollView) findViewById(R.id.venue_details_scrollView);
        stadiumPicView = (VenueHorizontalImgIndicate) findViewById(R.id.stadiumPicView);

        keyStarView = (ImageView) findViewById(R.id.keyStarView);
        keyBackView = (ImageView) findViewById(R.id.keyBackView);
        keyStarView.setOnClickListener(this);
        keyBackView.setOnClickListener(this);

        // 拍卖按钮
        llAuction = (LinearLayout) findViewById(R.id.venue_details_title_llAuction);
        detailsAutoAuctionTv = (TextView) findViewById(R.id.venue_details_AutoAuction);
        detailsCountDownTv = (TextView) findViewById(R.id.venue_details_Countdown);
        detailsPriceTv = (TextView) findViewById(R.id.venue_details_price);
        detailsAutoAuctionTv.setOnClickListener(this);
        // 出价按钮
        bidTv = (TextView) findViewById(R.id.venue_details_bid);
        onePriceTv = (TextView) findViewById(R.id.venue_details_onePrice);
        bidTv.setOnClickListener(this);
        onePriceTv.setOnClickListener(this);
        //出价记录布局
        bidHistoryLv = (LinearLayout) findViewById(R.id.bidHistoryLv);
        bidLL = (LinearLayout) findViewById(R.id.venue_bid_history_list);
        // 拍卖状态与规则
        tvtext = (TextView) findViewById(R.id.venue_details_title_text);
        tvAutoAuctionText = (TextView) findViewById(R.id.venue_details_text);
        llbtn = (LinearLayout) findViewById(R.id.venue_details_btn);
        llbottom = (LinearLayout) findViewById(R.id.venue_details_bottom);
        ruleTv = (LinearLayout) findViewById(R.id.venue_details_rule);
        ruleTv.setOnClickListener(this);
        // 地址与更多出价按钮
        addTv = (TextView) findViewById(R.id.venue_details_title_addTv);
        morePriceLv = (LinearLayout) findViewById(R.id.venue_details_title_morePrice);
        morePriceIv = (ImageView) findViewById(R.id.venue_details_title_morePrice_Iv);
        morePriceTv = (TextView) findViewById(R.id.venue_details_title_morePrice_Tv);
        morePriceLv.setOnClickListener(this);
        // 内容
        llContent = (LinearLayout) findViewById(R.id.venue_details_content);
        // The map and remark views are created in code and appended in that order below the
        // auction content.
        venueMapView = new VenueMapView(this, true);
        venueRemarkView = new VenueRemarkView(this);
        llContent.addView(venueMapView);
        llContent.addView(venueRemarkView);

        moreBidFv = (LinearLayout) findViewById(R.id.venue_more_bid_history);
        moreBidFv.setOnClickListener(this);

        // 配置
        bidHistoryV = (TableScroll) findViewById(R.id.bidHistoryV);
        // Two tabs, all bids and my bids. Index 0 is selected up front, so currentAll starts at 1.
        bidHistoryV.setResource(R.color.scroller_bg, R.drawable.bg_table_scroll, R.drawable.bg_table_scroll_item, R.color.white, R.color.nine);
        bidHistoryV.setData(new String[] { "出价记录", "我的出价" }, new HorizontalScrollViewWithItem.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // pos 0 为全部出价, 其余为我的出价
                if (pos == 0) {
                    currentAll = 1;
                }
                else {
                    currentAll = 0;
                }
                // Both tabs refetch the first page; only currentAll, set just above, tells the
                // server which list to return.
                if (pos != 0)
                    requestBidHistory();
                else
                    requestBidHistory();
            }

        }).setCurrentIndex(0);

        // Holds the bid rows. notifyDateChange builds child views from it by hand instead of
        // attaching it to a list view.
        venueBidHistoryAdapter = new VenueBidHistoryAdapter(this);

        //优惠券布局
        selectDiscouponLv = (LinearLayout) findViewById(R.id.selectDiscouponLv);
        showDiscouponLv = (LinearLayout) findViewById(R.id.showDiscouponLv);
        showDiscouponv = (LinearLayout) findViewById(R.id.showDiscouponv);
        showDiscouponTv = (TextView) findViewById(R.id.showDiscouponTv);
        discountCouponDeleteIv = (ImageView) findViewById(R.id.discountCouponDeleteIv);
        showDiscouponTypeTv = (TextView) findViewById(R.id.showDiscouponTypeTv);
        selectDiscouponLv.setOnClickListener(this);
        showDiscouponLv.setOnClickListener(this);
        discountCouponDeleteIv.setOnClickListener(this);

        /**
         * 优惠券
         */
        selectDiscountCouponEntityList = new ArrayList<>();
        // Starts with no coupon selected, which shows the "select coupon" row and sets
        // currentIndex to -1.
        setDiscountCoupons(selectDiscountCouponEntityList);
    }

    /**
     * 标题
     */
    private void initTitleView() {
        // 场馆名称
        placeTv = (TextView) findViewById(R.id.venue_details_title_placeTv);
        ratingBar = (RatingBar) findViewById(R.id.venue_details_title_ratingBar);
        // 当前出价价格
        priceTv = (TextView) findViewById(R.id.venue_details_title_price);
        // 拍卖倒计时
        CountdownTv = (TextView) findViewById(R.id.venue_details_title_Countdown);
        // 拍卖按钮
        AutoAuctionTv = (TextView) findViewById(R.id.venue_details_title_AutoAuction);
        // 起拍价
        startPriceTv = (TextView) findViewById(R.id.venue_details_title_startPrice);
        // 出价次数
        personTv = (TextView) findViewById(R.id.venue_details_title_person);
        // 场馆适用时间
        timeTv = (TextView) findViewById(R.id.venue_details_title_time);
        AutoAuctionTv.setOnClickListener(this);
        // The dialog's button opens the booking screen for other time slots. It reads
        // venueDetails, so it needs the details reply to have arrived.
        dialogSparringSuccessView = new DialogSparringSuccessView(VenueDetailsActivity.this, 0, 1);
        dialogSparringSuccessView.setText("很遗憾，竞拍已结束", "预订其他时段");
        dialogSparringSuccessView.setNoticeTv("");
        dialogSparringSuccessView.setIv(R.drawable.icon_booking_end);
        dialogSparringSuccessView.setListener(new SpOnClickListener() {
            @Override
            public void OnClick() {
                // Hands the venue name, rating, small image and ids to the booking screen;
                // smallImage is filled in by getVenueData.
                Intent intent = new Intent(VenueDetailsActivity.this, VenueBookDetailsActivity.class);
                intent.putExtra("placeName", "" + venueDetails.stadiumName);
                intent.putExtra("averageRate", averageRates);
                intent.putExtra("imgUrl", "" + venueDetails.smallImage);
                intent.putExtra("stadiumId", "" + venueDetails.stadiumId);
                intent.putExtra("productId", "" + venueDetails.productId);
                startActivity(intent);
            }
        });
    }

    /**
     * 请求场馆图片
     */
    public void requestStadiumPic() {
        // The stadium id is placed into the path template by NetTools.replace. On error the header
        // images stay empty, with no message.
        String url = "http://api.venues.example/tordalorAPI/tordalor-web/stadium/stadiumId/images";
        url = NetTools.replace(url, "stadiumId", stadiumId);
        new SpJsonRequest(VenueDetailsActivity.this, url, new StadiumPicParseEntity(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                stadiumPicView.setDates(((StadiumPicParseEntity) response).picEntities);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).start();
    }

    private void requestRemarkData() {
        // Fetches only the first page of comments; the reply feeds the rating bar, the stored
        // averageRates and both content views.
        String url = "http://api.venues.example/tordalorAPI/tordalor-web/stadiums/stadiumId/comment";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pageNo", 1 + "");
        url = NetTools.replace(url, "stadiumId", stadiumId);
        DialogInstance.getInstance().showProgressDialog(this, "正在加载");
        new SpJsonRequest(this, NetTools.encodeUrl(url, map), new VenueRemarkInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                DialogInstance.getInstance().cancleProgressDialog();
                VenueRemarkInfo venueRemarkInfo = (VenueRemarkInfo) response;
                ratingBar.setRating(venueRemarkInfo.averageRate);
                // Stored for the booking intent built in the ended-auction dialog.
                averageRates = venueRemarkInfo.averageRate;
                venueMapView.setAverageRates(averageRates);
                venueRemarkView.setData(venueRemarkInfo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogInstance.getInstance().cancleProgressDialog();
            }
        }).start();
    }

    /**
     * 场馆详情信息
     */
    private void requestVenueDetailsData() {
        // Product details: prices, bid step, fixed price, sale window and any coupon already bound
        // to the product. All countdowns are derived from the server's currentTime in this reply,
        // not from the device clock.
        String url = "http://api.venues.example/tordalorAPI/tordalor-web/products/productId";
        HashMap<String, String> map = new HashMap<String, String>();
        url = NetTools.replace(url, "productId", productId);
        DialogInstance.getInstance().showProgressDialog(this, "正在加载");
        new SpJsonRequest(VenueDetailsActivity.this, url, new VenueDetailsInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                DialogInstance.getInstance().cancleProgressDialog();
                VenueDetailsInfo venueDetailsInfo = (VenueDetailsInfo) response;
                // Kept as a field because getVenueData, setAttention, setAuctionBtn and the
                // dialogs all read or update it later.
                venueDetails = venueDetailsInfo.venueDetails;
                // 当前出价价格
                priceTv.setText("" + (int) venueDetails.currentPrice);
                countDownPrice = venueDetails.currentPrice;
                detailsPriceTv.setText("" + (int) venueDetails.currentPrice);
                // 起拍价
                startPriceTv.setText("起拍价格：" + " " + (int) venueDetails.startPrice + "元");
                // 场馆适用时间
                timeTv.setText("场馆适用于(" + DateTime.getYearsOne(venueDetails.startTime) + " " + DateTime.getWeekOfDate(venueDetails.startTime) + " "
                        + DateTime.gethourTwo(venueDetails.startTime, venueDetails.endTime) + ")");
                //底部拍卖剩余时间
                CountdownTv.setText(DateTime.getCountDown(venueDetails.saleStartTime - venueDetails.currentTime));
                detailsCountDownTv.setText(DateTime.getCountDown(venueDetails.saleStartTime - venueDetails.currentTime));
                onePriceTv.setText((int) venueDetails.endPrice + "元一口价");
                bidTv.setText((int) venueDetails.addPrice + "元出价");
                originalPriceTv.setText("原价" + "\n" + "￥" + (int) venueDetails.originalPrice);
                titleOriginalPriceTv.setText("原价" + "\n" + "￥" + (int) venueDetails.originalPrice);
                // Both values are milliseconds from this reply. For example, a sale start 90000 ms
                // after currentTime gives a 90-second pre-start countdown, and a negative value
                // means the sale already began.
                timeToStart = venueDetails.saleStartTime - venueDetails.currentTime;
                countdownTime = venueDetails.saleEndTime - venueDetails.currentTime;
                elapsedSeconds = 0;
                //倒计时开始
                if (timeToStart < 0) {
                    CountdownTv.setText("00:00:00");
                    detailsCountDownTv.setText("00:00:00");
                    // Already started: bidding is open only if the end is still ahead. A value of
                    // 0 or less leaves the auction closed.
                    isAutoAuction = countdownTime > 0 ? true : false;
                    isTimeOver = true;
                }
                else {
                    // Not yet started: buttons stay in the pre-start style until the timer crosses
                    // timeToStart.
                    isAutoAuction = false;
                    isTimeOver = false;
                    CountdownTv.setText(DateTime.getCountDown(venueDetails.saleStartTime - venueDetails.currentTime));
                    detailsCountDownTv.setText(DateTime.getCountDown(venueDetails.saleStartTime - venueDetails.currentTime));
                }
                //未出售时启动每秒倒计时
                if (!isSale) {
                    // A new Timer is created on each details load, including from onRestart;
                    // onStop cancels the old one and sets it to null. The first tick fires after
                    // one second.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the timer thread. Example: with timeToStart 3000, ticks 1
                            // and 2 post what 1 (2000 and 1000 left), and tick 3 posts what 3
                            // because 0 is not greater than 0.
                            elapsedSeconds++;
                            Message msg = new Message();
                            if ((timeToStart - (elapsedSeconds * 1000)) > 0) {

                                msg.what = 1;
                            }
                            else {
                                msg.what = 3;
                            }
                            handler.sendMessage(msg);
                        }
                    }, 1000, 1000);
                }
                // Must come after venueDetails is assigned, because the venue reply writes focus
                // and image fields into it.
                getVenueData();
                //优惠券
                selectDiscountCouponEntityList.clear();
                // A coupon returned by the server replaces any local choice and becomes the single
                // selected entry.
                if (venueDetailsInfo.coupon != null) {
                    selectDiscountCouponEntityList.add(venueDetailsInfo.coupon);
                    VenueDetailsActivity.this.setDiscountCoupons(selectDiscountCouponEntityList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogInstance.getInstance().cancleProgressDialog();
            }
        }).start();
    }

    private void getVenueData() {
        // Venue (not product) data: follow state, name, address and images. It is merged into
        // venueDetails and given to the map and remark views.
        String url = "http://api.venues.example/tordalorAPI/tordalor-web/stadiums/stadiumId";
        url = NetTools.replace(url, "stadiumId", stadiumId);
        new SpJsonRequest(VenueDetailsActivity.this, url, new VenuePlaceInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                VenuePlaceInfo venuePlaceInfo = (VenuePlaceInfo) response;
                // Only 1 and 0 change the star; any other value leaves its selection as it was.
                venueDetails.focus = venuePlaceInfo.focus;
                placeTv.setText(venuePlaceInfo.stadiumName + venueDetails.courtName);
                if (venueDetails.focus == 1) {
                    keyStarView.setSelected(true);
                }
                else if (venueDetails.focus == 0) {
                    keyStarView.setSelected(false);
                }
                addTv.setText(venuePlaceInfo.positionDesc);
                // Copied into venueDetails so the map view and the booking intent see the images
                // through the same object.
                venueDetails.locationImage = venuePlaceInfo.locationImage;
                venueDetails.smallImage = venuePlaceInfo.smallImage;
                venueMapView.setData(venuePlaceInfo);
                venueMapView.setVenueDetails(venueDetails);
                venueRemarkView.setVenueDetails(venueDetails);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).start();
    }

    /**
     * 出价历史
     */
    private synchronized void requestBidHistory() {
        // Reloads the first page of bids for the current tab. It is called on tab change and after
        // each successful bid.
        String url = "http://api.venues.example/tordalorAPI/tordalor-web/products/productId/auction/record";
        url = NetTools.replace(url, "productId", productId);
        // all: 1 表示全部, 0 表示我的
        HashMap<String, String> map = new HashMap<String, String>();
        // The server filters by "all", so unlike getRealTime this path does not call updateList.
        map.put("all", currentAll + "");
        map.put("pageNo", "1");
        DialogInstance.getInstance().showProgressDialog(this, "正在加载");
        new SpJsonRequest(VenueDetailsActivity.this, NetTools.encodeUrl(url, map), new VenueBidDetailsInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                DialogInstance.getInstance().cancleProgressDialog();
                VenueBidDetailsInfo venueBidInfo = (VenueBidDetailsInfo) response;
                moreBidFv.setVisibility(View.VISIBLE);
                // At most five rows are shown. subList keeps the first five, and the "more" entry
                // stays visible only when some were cut.
                if (venueBidInfo.venueBids.size() > 5) {
                    venueBidInfo.venueBids = venueBidInfo.venueBids.subList(0, 5);
                }
                else if (venueBidInfo.venueBids.size() <= 5) {
                    moreBidFv.setVisibility(View.INVISIBLE);
                }
                venueBidHistoryAdapter.changeData(venueBidInfo.venueBids);
                notifyDateChange(bidLL, venueBidHistoryAdapter);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("error", "" + error.getMessage());
                DialogInstance.getInstance().cancleProgressDialog();
            }
        }).start();
    }

    /**
     * 只保留当前登录用户的出价记录
     *
     * @param venueBids 拍卖信息
     * @return 当前用户的竞拍信息
     */
    public List<VenueBidDetails> updateList(List<VenueBidDetails> venueBids) {
        // Removes bids in place through the iterator, keeping only those whose userId, compared as
        // a string, equals the logged-in user's id. When no one is logged in every bid is removed,
        // so the list comes back empty.
        if (venueBids == null || venueBids.size() == 0) {
        }
        else {
            for (Iterator<VenueBidDetails> iter = venueBids.iterator(); iter.hasNext(); ) {
                VenueBidDetails venueBidDetails = iter.next();
                // The login check sits inside the loop, so a logged-out state removes each entry
                // in turn.
                if (!UserManger.getInstance().isPreviousLogin(VenueDetailsActivity.this) || !Constants.userId.equals("" + venueBidDetails.userId)) {
                    iter.remove(); // 可用迭代器自带的删除方法
                }

            }
        }
        return venueBids;
    }

    /**
     * 出价记录
     */
    public void notifyDateChange(LinearLayout ll, VenueBidHistoryAdapter adapter) {
        // Rebuilds the bid rows from the adapter's current data, then remeasures the container so
        // setListGone has an up-to-date target height.
        List<VenueBidDetails> venueBindInfo = adapter.getData();
        // All old rows are dropped first, so each row below is built fresh from the adapter.
        bidLL.removeAllViews();
        if (venueBindInfo.size() == 0) {
            ImageView imageView = new ImageView(VenueDetailsActivity.this);
            imageView.setImageResource(R.drawable.no_bid);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ll.addView(imageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        else {
            for (int i = 0; i < venueBindInfo.size(); i++) {
                // Adds one wrap-content row per bid. An empty list instead gets a single full-size
                // placeholder image above.
                if (ll.getChildAt(i) == null) {
                    ll.addView(venueBidHistoryAdapter.getView(i, null, null), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
            }
            if (venueBindInfo.size() < ll.getChildCount()) {
                ll.removeViews(venueBindInfo.size(), ll.getChildCount() - venueBindInfo.size());
            }
        }
        // Measuring with UNSPECIFIED specs gives the container's natural height regardless of its
        // current layout height, which may be 0 while collapsed.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bidHistoryLv.measure(w, h);
        height = bidHistoryLv.getMeasuredHeight();
        // The first fill collapses the container to zero height, so the list starts hidden until
        // setListGone expands it.
        if (isFirst) {
            isFirst = false;
            bidHistoryLv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        }
    }

    /**
     * 获取实时竞拍信息
     */
    private void getRealTime() {
        // Polled state of the auction: status, current price, total bid count and recent bids. It
        // runs at load, every ten seconds while the auction is live, and on restart.
        String url = "http://api.venues.example/tordalorAPI/tordalor-web/products/productId/auction";
        url = NetTools.replace(url, "productId", productId);
        new SpJsonRequest(VenueDetailsActivity.this, url, new VenueRealInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                VenueRealInfo venueRealTimeInfo = (VenueRealInfo) response;
                // The bid-count label shows the total record count, not the number of rows kept
                // below.
                personSize = venueRealTimeInfo.venueBidDetailsInfo.totalRecord;
                personTv.setText("(" + personSize + "次)");

                // 状态 2 或 5 时竞拍已结束
                if (venueRealTimeInfo.venueRealTime.status == 2 || venueRealTimeInfo.venueRealTime.status == 5) {
                    // Once sold, isSale stays true for the rest of the activity; onRestart stops
                    // refreshing and no per-second timer is started again.
                    isSale = true;
                    isGameOver = true;
                    userName = venueRealTimeInfo.venueRealTime.userName + "";
                    // The winner is identified by comparing the user id with currentWinnerId as
                    // strings. Only then is the order handed to setSkip.
                    if (Constants.userId.equals(venueRealTimeInfo.venueRealTime.currentWinnerId + "")) {
                        isUser = true;
                        // persons minus one is clamped at zero. Example: persons 0 gives -1, so 0
                        // is passed; persons 4 gives 3.
                        if (venueRealTimeInfo.venueRealTime.persons - 1 < 0) {
                            setSkip(venueRealTimeInfo.venueOrderInfo, false, 0);
                        }
                        else {
                            setSkip(venueRealTimeInfo.venueOrderInfo, false, venueRealTimeInfo.venueRealTime.persons - 1);
                        }

                    }
                    else {
                        isUser = false;
                        // At the first reply isFirstRequest is still false, so a product already
                        // sold to someone else shows the sold layout without the ended dialog; one
                        // found sold on a later poll shows it.
                        setAuctionBtn();

                    }
                }
                else {
                    // Live auction: restyle the buttons, then start polling if not already
                    // polling. The first poll is ten seconds after this reply.
                    setAuctionBtn();
                    // The null check keeps one polling Timer at a time; onStop sets it back to
                    // null so the next getRealTime can start a new one.
                    if (countDownTimer == null) {
                        countDownTimer = new Timer();
                        countDownTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }, 1 * 10000, 1 * 10000);
                    }
                }
                // Only on the first reply: details and auto-bid settings are fetched once here.
                // onRestart calls requestVenueDetailsData itself because this flag stays set.
                if (!isFirstRequest) {
                    isFirstRequest = true;
                    requestVenueDetailsData();
                    if (!isSale)
                        getAutionSetting();
                }
                // The polled price replaces the local one; setBid sends this value as the bid
                // price.
                countDownPrice = venueRealTimeInfo.venueRealTime.currentPrice;
                detailsPriceTv.setText("" + (int) countDownPrice);
                priceTv.setText("" + (int) countDownPrice);
                moreBidFv.setVisibility(View.VISIBLE);
                // On the "my bids" tab the polled list is cut down to the user's own bids before
                // being shown.
                if (currentAll == 0) {
                    venueRealTimeInfo.venueBidDetailsInfo.venueBids = updateList(venueRealTimeInfo.venueBidDetailsInfo.venueBids);
                }
                // Same five-row limit as requestBidHistory; the "more" entry was made visible
                // above and is hidden again when nothing was cut.
                if (venueRealTimeInfo.venueBidDetailsInfo.venueBids.size() > 5) {
                    venueRealTimeInfo.venueBidDetailsInfo.venueBids = venueRealTimeInfo.venueBidDetailsInfo.venueBids.subList(0, 5);
                }
                else if (venueRealTimeInfo.venueBidDetailsInfo.venueBids.size() <= 5) {
                    moreBidFv.setVisibility(View.INVISIBLE);
                }
                venueBidHistoryAdapter.changeData(venueRealTimeInfo.venueBidDetailsInfo.venueBids);
                notifyDateChange(bidLL, venueBidHistoryAdapter);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).start();
    }

    /**
     * 获取自动竞拍设置
     */
    private void getAutionSetting() {
        // Loads the user's automatic-bid settings (enabled flag and budget). setAuctionBtn
        // compares them with the current price.
        String url = "http://api.venues.example/tordalorAPI/tordalor-web/products/productId/auction/auto";
        url = NetTools.replace(url, "productId", productId);
        new SpJsonRequest(VenueDetailsActivity.this, url, new VenueAuctionSettingInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Replaces the default empty settings, so the auto-bid label reflects the server
                // state from this point on.
                venueAuctionSettingInfo = (VenueAuctionSettingInfo) response;
                setAuctionBtn();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).start();
    }

    /**
     * 根据返回结果处理一口价或竞拍结束后的跳转
     */
    private void setSkip(VenueOrderInfo info, boolean isOnePrice, int person) {
        // isOnePrice true handles a buy-it-now reply by tradeResultCode. False handles a finished
        // auction the user won, decided by orderStatus. person is only passed through to the
        // success dialog.
        if (isOnePrice) {
            //             * 拍下成功
            if (info.tradeResultCode == 9) {
                setSuccessSkip(info, person, true);
            }
            //             * 钱 不足.
            else if (info.tradeResultCode == 13 || info.tradeResultCode == 7) {
                ToastStatusUtils.setToast(VenueDetailsActivity.this, info.tradeResultCode);
                // Started for result with request code 0, so onActivityResult can retry the
                // buy-it-now once topping up returns RESULT_OK. This intent also carries the order
                // id and bookType.
                Intent intent = new Intent(VenueDetailsActivity.this, ChargeActivity.class);
                ChargeInfo chargeInfo = new ChargeInfo();
                chargeInfo.account = info.account;
                chargeInfo.needToPay = info.needToPay;
                chargeInfo.orderId = info.venueOrder.orderId + "";
                chargeInfo.stadiumId = stadiumId;
                chargeInfo.type = 0;
                chargeInfo.bookType = true;
                intent.putExtra("chargeInfo", chargeInfo);
                startActivityForResult(intent, 0);
            }
            //             * 保证金不足
            else if (info.tradeResultCode == 12) {
                // The deposit dialog's button goes through setcharge, which opens the top-up
                // screen with this order's amounts.
                DialogSparringSuccessView sparringSuccessView = new DialogSparringSuccessView(VenueDetailsActivity.this, 0, 1);
                sparringSuccessView.setNoticeTv(getString(R.string.venue_bao));
                sparringSuccessView.setText("保证金不足", "充值");
                sparringSuccessView.setIv(R.drawable.icon_no_money);
                sparringSuccessView.setListener(new SpOnClickListener() {

                    @Override
                    public void OnClick() {
                        setcharge(info);
                    }
                });
                sparringSuccessView.show();
            }
            else {
                ToastStatusUtils.setToast(VenueDetailsActivity.this, info.tradeResultCode);
            }
        }
        else {
            // A won auction whose order is still unpaid: open the top-up screen for that order and
            // lock the page into the sold layout.
            if (info.orderStatus == 0) {
                ToastUtil.makeToast(VenueDetailsActivity.this, "待付款，请充值", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(VenueDetailsActivity.this, ChargeActivity.class);
                ChargeInfo chargeInfo = new ChargeInfo();
                chargeInfo.account = info.account;
                chargeInfo.needToPay = info.needToPay;
                chargeInfo.orderId = info.venueOrder.orderId + "";
                chargeInfo.stadiumId = stadiumId;
                chargeInfo.type = 0;
                intent.putExtra("chargeInfo", chargeInfo);
                startActivity(intent);
                // Only restyles the views; the Timers are not cancelled on this path.
                setBtnStatus();
            }
            else {
                setSuccessSkip(info, person, false);
            }
        }
    }

    /**
     * Puts the page into the final state after the user obtains the slot: all flags set, both
     * Timers cancelled, winner rows showing the user's nickname, list collapsed, buttons hidden,
     * then the order success dialog.
     */
    private void setSuccessSkip(VenueOrderInfo info, int person, boolean isSuccess) {
        isSale = true;
        isUser = true;
        isAutoAuction = false;
        isGameOver = true;
        CountdownTv.setText("00:00:00");
        detailsCountDownTv.setText("00:00:00");
        // Both Timers are cancelled here so no later tick or poll overwrites the final state.
        if (timer != null)
            timer.cancel();
        if (countDownTimer != null)
            countDownTimer.cancel();
        userName = Constants.infoEntity.nick;
        titleNotSuccessfulLl.setVisibility(View.GONE);
        notSuccessfulLl.setVisibility(View.GONE);
        titleSuccessLl.setVisibility(View.VISIBLE);
        successLl.setVisibility(View.VISIBLE);
        titleSuccessfulNameTv.setText(userName);
        successNameTv.setText(userName);
        setListGone(false);
        tvtext.setText(getString(R.string.venue_over));
        tvAutoAuctionText.setText(getString(R.string.venue_over));
        detailsAutoAuctionTv.setText("已出售");

        AutoAuctionTv.setText("已出售");
        detailsAutoAuctionTv.setTextColor(getResources().getColor(R.color.red_four));
        AutoAuctionTv.setTextColor(getResources().getColor(R.color.red_four));
        detailsAutoAuctionTv.setBackgroundResource(R.drawable.back_auction1);
        AutoAuctionTv.setBackgroundResource(R.drawable.back_auction1);
        llbtn.setVisibility(View.GONE);
        llbottom.setVisibility(View.GONE);
        // Passes the selected coupon's price to the success dialog, or 0 when no coupon is
        // selected.
        int price = 0;
        if (selectDiscountCouponEntityList.size() != 0) {
            price = selectDiscountCouponEntityList.get(0).price;
        }
        //竞拍成功
        DialogInstance.getInstance().setOnePriceSuccess(VenueDetailsActivity.this, info, stadiumId, price, person);
    }

    /**
     * 一口价够买
     */
    private void setOnePrice() {
        // Buy-it-now request; setSkip decides between success, top-up, deposit dialog or a status
        // toast from the reply.
        String url = "http://api.venues.example/tordalorAPI/tordalor-web/products/productId/auction/buyitnow";
        url = NetTools.replace(url, "productId", productId);
        DialogInstance.getInstance().showProgressDialog(this, "出价中");
        new SpJsonRequest(VenueDetailsActivity.this, url, null, null, new VenueOrderInfo(), new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                VenueOrderInfo info = (VenueOrderInfo) response;
                // Runs before the progress dialog is dismissed, so dialogs or screens opened by
                // setSkip appear first.
                setSkip(info, true, 0);
                DialogInstance.getInstance().cancleProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogInstance.getInstance().cancleProgressDialog();
            }
        }).start();
    }

    /**
     * 设置出价
     */
    private void setBid() {
        // Places one bid at the locally known current price; the server replies with a
        // tradeResultCode and, on success, the new live state.
        String url = "http://api.venues.example/tordalorAPI/tordalor-web/products/productId/auction/bid";
        url = NetTools.replace(url, "productId", productId);
        HashMap<String, String> map = new HashMap<String, String>();
        // The float is turned into text with string concatenation, so a price of 120 is sent as
        // "120.0".
        map.put("price", countDownPrice + "");
        Log.i("price", "" + countDownPrice);
        DialogInstance.getInstance().showProgressDialog(this, "出价中");
        new SpJsonRequest(VenueDetailsActivity.this, NetTools.encodeUrl(url, map), null, null, new VenueOrderInfo(), new Response.Listener() {

            @Override
            public void onResponse(final Object response) {
                DialogInstance.getInstance().cancleProgressDialog();
                final VenueOrderInfo bidInfo = (VenueOrderInfo) response;
                //                    出价成功
                if (bidInfo.tradeResultCode == 8) {
                    // Both price labels and countDownPrice take the price from the reply, so the
                    // next bid goes out at the new price.
                    priceTv.setText("" + (int) bidInfo.venueRealTimeInfo.venueRealTime.currentPrice);
                    detailsPriceTv.setText("" + (int) bidInfo.venueRealTimeInfo.venueRealTime.currentPrice);
                    countDownPrice = bidInfo.venueRealTimeInfo.venueRealTime.currentPrice;
                    // The count goes up by one locally instead of being re-read; the next poll
                    // replaces it with the server total.
                    personSize += 1;
                    personTv.setText("(" + personSize + "次)");
                    setAuctionBtn();
                    requestBidHistory();
                    ToastStatusUtils.setToast(VenueDetailsActivity.this, bidInfo.tradeResultCode);
                }
                //            * 钱 不足. 或 保证金不足
                else if (bidInfo.tradeResultCode == 7 || bidInfo.tradeResultCode == 13) {
                    ToastStatusUtils.setToast(VenueDetailsActivity.this, bidInfo.tradeResultCode);
                    // For code 13, setcharge also closes the auction on this page before opening
                    // the top-up screen.
                    setcharge(bidInfo);
                }
                else if (bidInfo.tradeResultCode == 12) {
                    DialogSparringSuccessView sparringSuccessView = new DialogSparringSuccessView(VenueDetailsActivity.this, 0, 1);
                    sparringSuccessView.setNoticeTv(getString(R.string.venue_bao));
                    sparringSuccessView.setText("保证金不足", "充值");
                    sparringSuccessView.setIv(R.drawable.icon_no_money);
                    sparringSuccessView.setListener(new SpOnClickListener() {

                        @Override
                        public void OnClick() {
                            setcharge(bidInfo);
                        }
                    });
                    sparringSuccessView.show();
                }
                //拍中
                else if (bidInfo.tradeResultCode == 9) {
                    // The bid won the slot: close the auction locally and stop both Timers before
                    // the order dialog opens. Unlike setSuccessSkip, no coupon price is passed,
                    // only 0.
                    isSale = true;
                    isAutoAuction = false;
                    isGameOver = true;
                    CountdownTv.setText("00:00:00");
                    detailsCountDownTv.setText("00:00:00");
                    if (timer != null)
                        timer.cancel();
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    setListGone(false);
                    setBtnStatus();
                    DialogInstance.getInstance().setOrderSuccess(VenueDetailsActivity.this, bidInfo, stadiumId, 0);
                }
                else if (bidInfo.tradeResultCode == 6) {

                    // The toast shows the price from the reply, which is the other bidder's price
                    // that beat this one.
                    ToastUtil.makeToast(VenueDetailsActivity.this, "已经有人出价" + bidInfo.currentPrice + "元", Toast.LENGTH_SHORT).show();
                    //有人出价
                }
                else {
                    ToastStatusUtils.setToast(VenueDetailsActivity.this, bidInfo.tradeResultCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogInstance.getInstance().cancleProgressDialog();
            }
        }).start();
    }

    /**
     * 充值
     */
    private void setcharge(VenueOrderInfo bidInfo) {
        // Opens the top-up screen with the amounts from the reply. Unlike the charge intents in
        // setSkip, this one carries no order id.
        Log.i("tradeResultCode", "" + bidInfo.tradeResultCode);
        // Code 13 also locks the page into the sold state and stops both Timers before leaving.
        if (bidInfo.tradeResultCode == 13) {
            isSale = true;
            isAutoAuction = false;
            isGameOver = true;
            CountdownTv.setText("00:00:00");
            detailsCountDownTv.setText("00:00:00");
            if (timer != null)
                timer.cancel();
            if (countDownTimer != null)
                countDownTimer.cancel();
            setListGone(false);
            setBtnStatus();
        }
        // Started without a result, so returning from top-up does not retry the bid.
        Intent intent = new Intent(VenueDetailsActivity.this, ChargeActivity.class);
        ChargeInfo chargeInfo = new ChargeInfo();
        chargeInfo.account = bidInfo.account;
        chargeInfo.needToPay = bidInfo.needToPay;
        chargeInfo.stadiumId = stadiumId;
        chargeInfo.type = 0;
        intent.putExtra("chargeInfo", chargeInfo);
        startActivity(intent);
    }

    /**
     * 将拍卖按钮设置为已出售状态
     */
    private void setBtnStatus() {
        // Restyles both bars into the sold-to-this-user layout using the user's nickname; it does
        // not change isSale or the Timers.
        isUser = true;
        userName = Constants.infoEntity.nick;
        tvtext.setText(getString(R.string.venue_over));
        tvAutoAuctionText.setText(getString(R.string.venue_over));
        detailsAutoAuctionTv.setText("已出售");
        AutoAuctionTv.setText("已出售");
        titleNotSuccessfulLl.setVisibility(View.GONE);
        notSuccessfulLl.setVisibility(View.GONE);
        titleSuccessLl.setVisibility(View.VISIBLE);
        successLl.setVisibility(View.VISIBLE);
        titleSuccessfulNameTv.setText(userName);
        successNameTv.setText(userName);
        tvtext.setText(getString(R.string.venue_over));
        tvAutoAuctionText.setText(getString(R.string.venue_over));
        detailsAutoAuctionTv.setText("已出售");
        AutoAuctionTv.setText("已出售");
        detailsAutoAuctionTv.setTextColor(getResources().getColor(R.color.red_four));
        AutoAuctionTv.setTextColor(getResources().getColor(R.color.red_four));
        detailsAutoAuctionTv.setBackgroundResource(R.drawable.back_auction1);
        AutoAuctionTv.setBackgroundResource(R.drawable.back_auction1);
        llbtn.setVisibility(View.GONE);
        llbottom.setVisibility(View.GONE);
    }

    /**
     * 出价按钮状态
     */
    private void setAuctionBtn() {
        // Three layouts chosen by flags: sold, started (isTimeOver, then split on isAutoAuction
        // into running or ended), and not yet started. Each branch sets the title and bottom
        // copies of every control together.
        if (isSale) {
            if (!isUser) {
                // The ended dialog is shown to non-winners only once the first real-time reply has
                // been handled.
                if (isFirstRequest) {
                    dialogSparringSuccessView.show();
                }
            }
            // listCollapsed makes the sold and ended branches collapse the bid list only the first
            // time they run; later calls leave the user's expand or collapse choice alone.
            if (!listCollapsed) {
                setListGone(false);
                listCollapsed = true;
            }
            titleNotSuccessfulLl.setVisibility(View.GONE);
            notSuccessfulLl.setVisibility(View.GONE);
            titleSuccessLl.setVisibility(View.VISIBLE);
            successLl.setVisibility(View.VISIBLE);
            titleSuccessfulNameTv.setText(userName);
            successNameTv.setText(userName);
            tvtext.setText(getString(R.string.venue_over));
            tvAutoAuctionText.setText(getString(R.string.venue_over));
            detailsAutoAuctionTv.setText("已出售");

            AutoAuctionTv.setText("已出售");
            detailsAutoAuctionTv.setTextColor(getResources().getColor(R.color.red_four));
            AutoAuctionTv.setTextColor(getResources().getColor(R.color.red_four));
            detailsAutoAuctionTv.setBackgroundResource(R.drawable.back_auction1);
            AutoAuctionTv.setBackgroundResource(R.drawable.back_auction1);
            llbtn.setVisibility(View.GONE);
            llbottom.setVisibility(View.GONE);
        }
        else if (isTimeOver) {

            // The first call after the start expands the bid list once; listExpanded keeps later
            // per-second calls from re-expanding it.
            if (!listExpanded) {
                setListGone(true);
                listExpanded = true;
            }

            llbottom.setVisibility(View.VISIBLE);
            // With auto-bid enabled the label depends on the budget. Example: budget 200 and
            // current price 180 shows the active state; price 210 shows the limit reached.
            if (venueAuctionSettingInfo.isEnabled) {
                if (countDownPrice <= venueAuctionSettingInfo.budget) {
                    detailsAutoAuctionTv.setText("启动中...");
                    AutoAuctionTv.setText("启动中...");

                    detailsAutoAuctionTv.setBackgroundResource(R.drawable.back_auction2);
                    AutoAuctionTv.setBackgroundResource(R.drawable.back_auction2);

                }
                else {
                    detailsAutoAuctionTv.setText("已到上限");
                    AutoAuctionTv.setText("已到上限");
                    detailsAutoAuctionTv.setBackgroundResource(R.drawable.back_auction4);
                    AutoAuctionTv.setBackgroundResource(R.drawable.back_auction4);

                }

            }
            else {
                detailsAutoAuctionTv.setBackgroundResource(R.drawable.back_auction3);
                detailsAutoAuctionTv.setText(getString(R.string.venue_AutoAuction));
                AutoAuctionTv.setBackgroundResource(R.drawable.back_auction3);
                AutoAuctionTv.setText(getString(R.string.venue_AutoAuction));

            }
            AutoAuctionTv.setTextColor(getResources().getColor(R.color.white));
            detailsAutoAuctionTv.setTextColor(getResources().getColor(R.color.white));
            // Running auction: enable the bid and buy-it-now row and refresh the bid-step label.
            // This reads venueDetails, which the details reply has set by the time the start is
            // passed.
            if (isAutoAuction) {
                tvtext.setText(getString(R.string.time_over));
                tvAutoAuctionText.setText(getString(R.string.time_over));
                llbtn.setVisibility(View.VISIBLE);
                llbtn.setBackgroundResource(R.drawable.back_sparring);
                bidTv.setTextColor(getResources().getColor(R.color.white));
                onePriceTv.setTextColor(getResources().getColor(R.color.white));
                bidTv.setText((int) venueDetails.addPrice + "元出价");
                bidTv.setBackgroundColor(Color.TRANSPARENT);

            }
            else {
                // Started but no longer running means the end time passed. The list collapses
                // once, the controls are hidden and the ended dialog is shown on this call.
                if (!listCollapsed) {
                    setListGone(false);
                    listCollapsed = true;
                }
                tvtext.setText(getString(R.string.venue_over));
                tvAutoAuctionText.setText(getString(R.string.venue_over));
                detailsAutoAuctionTv.setText(getString(R.string.venue_over));
                AutoAuctionTv.setText(getString(R.string.venue_over));
                llbtn.setVisibility(View.GONE);
                llbottom.setVisibility(View.GONE);
                // Shown on each call of this branch; the end branch of the handler cancels both
                // Timers, so the per-second calls stop.
                dialogSparringSuccessView.show();
            }
        }
        else {
            // Before the start, the buttons are visible but in a muted style; onClick rejects taps
            // with a "not started" toast until bidding opens.
            llbottom.setVisibility(View.VISIBLE);
            llbtn.setVisibility(View.VISIBLE);
            tvtext.setText(getString(R.string.venue_start));
            tvAutoAuctionText.setText(getString(R.string.venue_start));
            detailsAutoAuctionTv.setBackgroundResource(R.drawable.back_auction1);
            AutoAuctionTv.setBackgroundResource(R.drawable.back_auction1);
            if (venueAuctionSettingInfo.isEnabled) {
                AutoAuctionTv.setText("已设置");
                detailsAutoAuctionTv.setText("已设置");

            }
            else {
                AutoAuctionTv.setText(getString(R.string.venue_AutoAuction));
                detailsAutoAuctionTv.setText(getString(R.string.venue_AutoAuction));

            }
            AutoAuctionTv.setTextColor(getResources().getColor(R.color.red_four));
            detailsAutoAuctionTv.setTextColor(getResources().getColor(R.color.red_four));
            llbtn.setBackgroundColor(getResources().getColor(R.color.nine));
            bidTv.setTextColor(getResources().getColor(R.color.small_white));
            onePriceTv.setTextColor(getResources().getColor(R.color.small_white));

        }

    }

    /**
     * 关注／取消关注
     */
    private void setAttention() {
        // The reply is read against venueDetails.focus: nothing to follow until the details are in.
        if (venueDetails == null) {
            return;
        }
        // The same request is sent for following and unfollowing; the local focus value decides
        // which messages and new state apply to the reply.
        String url = "http://api.venues.example/tordalorAPI/tordalor-web/stadiums/stadiumId/focus";
        url = NetTools.replace(url, "stadiumId", stadiumId);
        new SpJsonRequest(VenueDetailsActivity.this, url, "", null, new VenueAttentionInfo(), new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                VenueAttentionInfo info = (VenueAttentionInfo) response;
                // statusCode 1 counts as success. On success focus is flipped locally and the star
                // is updated; otherwise the state stays as it was.
                if (venueDetails.focus == 0) {
                    if (info.statusCode == 1) {
                        ToastUtil.makeToast(VenueDetailsActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                        venueDetails.focus = 1;
                        keyStarView.setSelected(true);
                    }
                    else {
                        ToastUtil.makeToast(VenueDetailsActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    if (info.statusCode == 1) {
                        ToastUtil.makeToast(VenueDetailsActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                        keyStarView.setSelected(false);
                        venueDetails.focus = 0;
                    }
                    else {
                        ToastUtil.makeToast(VenueDetailsActivity.this, "取消失败", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).start();
    }

    private void setAutoAuctionDialog() {
        // Requires login. An ended or sold auction only gets a toast, and nothing opens until
        // venueDetails has loaded.
        if (UserManger.getInstance().isPreviousLogin(VenueDetailsActivity.this)) {
            if (isSale || isGameOver) {
                ToastUtil.makeToast(VenueDetailsActivity.this, "" + getString(R.string.venue_over), Toast.LENGTH_SHORT).show();
            }
            else if (venueDetails != null) {
                // The dialog gets the current settings, the fixed price and the selected coupon's
                // price, or 0 when none is selected.
                int prices = 0;
                if (selectDiscountCouponEntityList.size() != 0) {
                    prices = selectDiscountCouponEntityList.get(0).price;

                }
                AutoAuctionDialog dialog = new AutoAuctionDialog(VenueDetailsActivity.this, venueAuctionSettingInfo, venueDetails.endPrice, productId, stadiumId,
                        prices);
                // After the dialog saves its settings, reload them so the auto-bid label in
                // setAuctionBtn matches.
                dialog.setListener(new SpOnClickListener() {

                    @Override
                    public void OnClick() {
                        getAutionSetting();
                    }
                });
                dialog.setIsOklistener(new SpOnClickListener() {

                    @Override
                    public void OnClick() {
                        // The dialog reports that the slot was obtained. The page is locked into
                        // the sold state with both Timers cancelled, like the other winning paths,
                        // but the winner rows and name are not updated here.
                        isSale = true;
                        isUser = true;
                        isAutoAuction = false;
                        isGameOver = true;
                        CountdownTv.setText("00:00:00");
                        detailsCountDownTv.setText("00:00:00");
                        if (timer != null)
                            timer.cancel();
                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        setListGone(false);
                        tvtext.setText(getString(R.string.venue_over));
                        tvAutoAuctionText.setText(getString(R.string.venue_over));
                        detailsAutoAuctionTv.setText("已出售");
                        AutoAuctionTv.setText("已出售");
                        detailsAutoAuctionTv.setTextColor(getResources().getColor(R.color.red_four));
                        AutoAuctionTv.setTextColor(getResources().getColor(R.color.red_four));
                        detailsAutoAuctionTv.setBackgroundResource(R.drawable.back_auction1);
                        AutoAuctionTv.setBackgroundResource(R.drawable.back_auction1);
                        llbtn.setVisibility(View.GONE);
                        llbottom.setVisibility(View.GONE);
                    }
                });
                dialog.show();
            }
        }
        else {
            Intent intent = new Intent(VenueDetailsActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Bid, buy-it-now, follow, auto-bid and coupon selection all send logged-out users to
        // LoginActivity instead of acting.
        switch (view.getId()) {
        //自动拍卖按钮
            case R.id.venue_details_title_AutoAuction:
                //根据用户设置的拍卖
                setAutoAuctionDialog();
                break;
            case R.id.venue_details_AutoAuction:
                setAutoAuctionDialog();
                break;
            //关注
            case R.id.keyStarView:
                if (UserManger.getInstance().isPreviousLogin(VenueDetailsActivity.this)) {
                    setAttention();
                }
                else {
                    Intent intent = new Intent(VenueDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            //返回
            case R.id.keyBackView:
                setKeyBackView();
                break;

            // 一口价
            case R.id.venue_details_onePrice:
                if (UserManger.getInstance().isPreviousLogin(VenueDetailsActivity.this)) {
                    // Buy-it-now is allowed only while bidding is open: start passed and end not
                    // yet reached.
                    if (isAutoAuction && isTimeOver) {
                        DialogSparringSuccessView dialogSparringSuccessView = new DialogSparringSuccessView(VenueDetailsActivity.this, 0, 1);
                        dialogSparringSuccessView.show();
                        dialogSparringSuccessView.setText("就是这么任性！", "确定");
                        dialogSparringSuccessView.setNoticeTv("不跟他们玩了，直接拿下该场地");
                        dialogSparringSuccessView.setIv(R.drawable.icon_one_price);
                        dialogSparringSuccessView.setListener(new SpOnClickListener() {
                            @Override
                            public void OnClick() {
                                setOnePrice();
                            }
                        });
                    }
                    else {
                        ToastUtil.makeToast(VenueDetailsActivity.this, "竞拍未开始", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Intent intent = new Intent(VenueDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            //出价
            case R.id.venue_details_bid:
                if (UserManger.getInstance().isPreviousLogin(VenueDetailsActivity.this)) {
                    // Same open-auction check as buy-it-now; an ended auction also gets the "not
                    // started" toast, because isAutoAuction is false then.
                    if (isAutoAuction && isTimeOver) {
                        setBid();
                    }
                    else {
                        ToastUtil.makeToast(VenueDetailsActivity.this, "竞拍未开始", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Intent intent = new Intent(VenueDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            //规则
            case R.id.venue_details_rule:
                @SuppressWarnings("static-access")
                View rulesView = LayoutInflater.from(VenueDetailsActivity.this).inflate(R.layout.venue_details_rules, null);
                BaseDialog baseDialog = new BaseDialog(VenueDetailsActivity.this, rulesView);
                baseDialog.setTitle("竞拍规则");
                baseDialog.show();
                break;
            // 显示底部详细弹出层
            case R.id.venue_details_title_morePrice:
                // isGone starts true, so the first tap expands the list; each tap then flips the
                // direction.
                setListGone(isGone);
                isGone = isGone ? false : true;

                break;
            //出价记录
            case R.id.venue_more_bid_history:
                Intent intent = new Intent(VenueDetailsActivity.this, VenueMoreBidHistoryActivity.class);
                intent.putExtra("productId", productId);
                startActivity(intent);
                break;

            //选择优惠券
            case R.id.selectDiscouponLv:
                setGetCoupon();
                break;
            //删除选择的优惠券
            case R.id.discountCouponDeleteIv:
                // The selection holds at most one coupon. Clearing it shows the select row again
                // and sends couponId 0 to the server through setCoupon.
                selectDiscountCouponEntityList.remove(0);
                setDiscountCoupons(selectDiscountCouponEntityList);
                setCoupon();
                break;
            default:
                break;
        }
    }

    private void setKeyBackView() {
        // Hands the latest price and bid count back to the caller in the "list" extra and stops
        // both Timers before finishing.
        SPTopBarView.beforeFinish(VenueDetailsActivity.this);
        stadium.currentPrice = (int) countDownPrice + "";
        stadium.persons = personSize + "";
        Intent intent = new Intent();
        intent.putExtra("list", stadium);
        setResult(RESULT_OK, intent);
        // Both Timers are set to null after cancel so nothing reuses a cancelled Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same path as the back icon, so the caller always receives the
        // updated item and the Timers stop.
        setKeyBackView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen refreshes a live auction. onStop cancelled both Timers,
        // and these two requests start them again: getRealTime the poller, requestVenueDetailsData
        // the per-second countdown with elapsedSeconds reset.
        if (!isSale) {

            getRealTime();
            requestVenueDetailsData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground stops the countdown and the polling. The next onRestart rebuilds
        // them from fresh server times, so time spent away is not lost.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        venueMapView.onDestroy();
        // Map resources are released through the view's own onDestroy.
        System.gc();
    }

    /**
     * Direction of the next manual toggle in onClick: true means the next tap expands the list.
     */
    boolean              isGone    = true;
    /**
     * Natural height of the bid container in pixels, measured in notifyDateChange. It is the
     * target for expanding.
     */
    int                  height    = 0;

    /**
     * Created once and reused for every expand or collapse.
     */
    ValueAnimator        animator  = null;

    /**
     * 底部出价滚动列表框
     *
     * @param isShow 是否展开
     */
    private void setListGone(final boolean isShow) {
        // Animates the bid container's layout height to height (expand) or to 0 (collapse) over
        // 300 ms, rotating the arrow and switching the more/close label.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 0);
        }
        // A running animation is cancelled first, so the new one starts from the current partial
        // height.
        if (animator.isRunning()) {
            animator.cancel();
            animator.removeAllListeners();
        }
        if (bidHistoryLv.getVisibility() == View.GONE) {
            bidHistoryLv.setVisibility(View.VISIBLE);
        }
        final LinearLayout.LayoutParams bidHistoryParams = (LinearLayout.LayoutParams) bidHistoryLv.getLayoutParams();
        // Skips the work when expanding to a height already reached or collapsing an already empty
        // container. Example: expanding at 400 with height 400 does nothing, and collapsing at 0
        // does nothing.
        if (bidHistoryParams.height != height || !isShow) {
            if (isShow || bidHistoryParams.height != 0) {
                if (isShow) {
                    morePriceTv.setText(getString(R.string.close_more_price));
                    animator.setFloatValues(bidHistoryParams.height, height);
                }
                else {
                    morePriceTv.setText(getString(R.string.open_more_price));
                    // A non-positive height such as MATCH_PARENT or WRAP_CONTENT is not a pixel
                    // size. Collapsing therefore starts from the measured height, for example 400
                    // down to 0.
                    if(bidHistoryParams.height <= 0) {
                        bidHistoryParams.height = height;
                    }
                    animator.setFloatValues(bidHistoryParams.height, 0);
                }
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame writes the animated value back as the layout height and
                        // reapplies the params so the container relayouts.
                        bidHistoryParams.height = (int) ((float) animation.getAnimatedValue());
                        bidHistoryLv.setLayoutParams(bidHistoryParams);
                        if (isShow) {
                            // Expanding turns the arrow from 0 to 180 degrees; collapsing turns it
                            // from 180 to 360, which ends where it began.
                            ViewHelper.setRotation(morePriceIv, animation.getAnimatedFraction() * 180);
                        }
                        else {
                            ViewHelper.setRotation(morePriceIv, animation.getAnimatedFraction() * 180 + 180);
                        }
                    }
                });

                animator.start();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the buy-it-now top-up from setSkip. Once topping up succeeds and
        // bidding is still open, the purchase is retried automatically.
        if (requestCode == 0 && resultCode == RESULT_OK && isAutoAuction && isTimeOver) {
            setOnePrice();
        }
        //刷新评论
        if (resultCode == 1) {
            // A result code of 1 from any returning screen reloads the comments.
            requestRemarkData();
        }
    }

    /**
     * Index into discountCouponEntityList of the selected coupon, or -1 for none; setCoupon reads
     * the coupon id at this index.
     */
    int     currentIndex       = -1;
    /**
     * Set after the first successful coupon fetch, so later taps reuse the cached list instead of
     * fetching again.
     */
    boolean IsGetCoupon        = false;

    /**
     * 获取优惠券列表
     */
    private void getCoupon() {
        // Fetches the first page of the user's coupons with type 2, then opens the chooser unless
        // the list is empty or the product is sold.
        String url = "http://api.venues.example/tordalorAPI/tordalor-web/coupon/list";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "2");
        map.put("pageNum", "1");
        DialogInstance.getInstance().showProgressDialog(this, "加载优惠券中");
        new SpJsonRequest(VenueDetailsActivity.this, NetTools.encodeUrl(url, map), new DiscountCouponParseEntity(), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                DialogInstance.getInstance().cancleProgressDialog();
                DiscountCouponParseEntity discountCouponParseEntity = (DiscountCouponParseEntity) o;
                discountCouponEntityList = discountCouponParseEntity.coupons;
                if (selectDiscountCouponEntityList.size() != 0) {
                    // The selected coupon is placed at the head of the list so the chooser can
                    // show it and mark it.
                    discountCouponEntityList.add(0, selectDiscountCouponEntityList.get(0));
                }
                // Finds where the selected coupon sits by id. When it matches more than once, the
                // last matching index wins.
                for (DiscountCouponParseEntity.DiscountCouponEntity selectDiscountCouponEntity : selectDiscountCouponEntityList) {
                    for (int i = 0; i < discountCouponEntityList.size(); i++) {
                        if (selectDiscountCouponEntity.id == discountCouponEntityList.get(i).id) {
                            currentIndex = i;
                        }
                    }
                }
                // Set even when the list is empty, so later taps show "no coupons" without asking
                // the server again.
                IsGetCoupon = true;

                if (discountCouponEntityList.size() == 0) {
                    ToastUtil.makeToast(VenueDetailsActivity.this, "暂无优惠券", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (isSale) {
                        ToastUtil.makeToast(VenueDetailsActivity.this, "商品已出售", Toast.LENGTH_SHORT).show();

                    }
                    else {
                        showDiscountCouponDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogInstance.getInstance().cancleProgressDialog();
            }
        }).start();
    }

    /**
     * Selected coupon, holding zero or one entry. It is assigned in initView and filled by the
     * chooser or by the coupon in the details reply.
     */
    List<DiscountCouponParseEntity.DiscountCouponEntity> selectDiscountCouponEntityList;

    private void setDiscountCoupons(List<DiscountCouponParseEntity.DiscountCouponEntity> selectDiscountCouponEntityList) {
        // An empty or null selection shows the select row and resets currentIndex. A non-empty one
        // hides it and shows the chosen coupon's text.
        if (selectDiscountCouponEntityList == null || selectDiscountCouponEntityList.size() == 0) {
            currentIndex = -1;
            selectDiscouponLv.setVisibility(View.VISIBLE);
            selectDiscouponLv.setEnabled(true);
            showDiscouponLv.setEnabled(false);
            showDiscouponLv.setVisibility(View.GONE);
        }
        else {
            selectDiscouponLv.setVisibility(View.GONE);
            selectDiscouponLv.setEnabled(false);
            showDiscouponLv.setEnabled(true);
            showDiscouponLv.setVisibility(View.VISIBLE);
            String disCounts = "";
            String disContent = "";
            // Joins the prices and titles of every selected entry. With the usual single entry
            // this is that coupon's price and title.
            for (DiscountCouponParseEntity.DiscountCouponEntity discountCouponEntity : selectDiscountCouponEntityList) {
                disCounts += discountCouponEntity.price;
                disContent += discountCouponEntity.title;
            }
            showDiscouponTypeTv.setText(disContent);
            showDiscouponTv.setText(disCounts);
            // Tapping the shown coupon reopens the chooser through the same login and caching
            // checks.
            showDiscouponv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGetCoupon();
                }
            });
        }
    }

    private void setGetCoupon() {
        // 选择优惠券
        if (UserManger.getInstance().isPreviousLogin(VenueDetailsActivity.this)) {
            // The first tap loads the list through getCoupon, which then opens the chooser itself;
            // later taps use the cached list.
            if (IsGetCoupon) {
                if (discountCouponEntityList.size() == 0) {
                    ToastUtil.makeToast(VenueDetailsActivity.this, "暂无优惠券", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (isSale) {
                        ToastUtil.makeToast(VenueDetailsActivity.this, "商品已出售", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        showDiscountCouponDialog();
                    }
                }
            }
            else {
                getCoupon();
            }
        }
        else {
            Intent intent = new Intent(VenueDetailsActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    public void showDiscountCouponDialog() {
        // The chooser gets the full list, the current selection, the product id and currentIndex
        // to preselect; it reports the choice through the listener below.
        DiscountCouponDialog dialog = new DiscountCouponDialog(VenueDetailsActivity.this);
        dialog.setData(discountCouponEntityList, selectDiscountCouponEntityList, productId, new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // 显示
                selectDiscountCouponEntityList.clear();
                // position -1 means no coupon is chosen; the selection stays empty and the select
                // row reappears.
                currentIndex = position;
                if (position != -1) {
                    selectDiscountCouponEntityList.add(discountCouponEntityList.get(currentIndex));
                }
                VenueDetailsActivity.this.setDiscountCoupons(selectDiscountCouponEntityList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        }, currentIndex, false);
        dialog.show();
    }

    /**
     * 设置商品优惠券  couponId 优惠券id
     */
    private void setCoupon() {
        // Binds the selected coupon to this product on the server, or unbinds with couponId 0 when
        // nothing is selected, and shows the server's result text.
        String url = "http://api.venues.example/tordalorAPI/tordalor-web/products/productId/coupon";
        url = NetTools.replace(url, "productId", stadium.productId);
        HashMap<String, String> map = new HashMap<String, String>();

        if (selectDiscountCouponEntityList == null || selectDiscountCouponEntityList.size() == 0) {
            map.put("couponId", "0");
        }
        else {
            // Reads the id at currentIndex, so currentIndex must point into the current
            // discountCouponEntityList whenever a selection exists.
            map.put("couponId", discountCouponEntityList.get(currentIndex).id + "");
        }
        DialogInstance.getInstance().showProgressDialog(this, "设置中");
        new SpJsonRequest(VenueDetailsActivity.this, NetTools.encodeUrl(url, map), null, null, new SetCouponInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                DialogInstance.getInstance().cancleProgressDialog();
                SetCouponInfo info = (SetCouponInfo) o;
                ToastUtil.makeToast(VenueDetailsActivity.this, info.resultDescription, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogInstance.getInstance().cancleProgressDialog();
            }
        }).start();
    }

}
