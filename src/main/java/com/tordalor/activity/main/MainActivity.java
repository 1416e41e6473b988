/*
 * Drives the home screen: a paged venue list whose header holds a banner, scrolling news and an
 * auction image, plus a sport-type and filter bar and the user panel in the slide menu. onCreate
 * wires the views, registers the upload-progress receiver and starts four independent requests.
 * The list request reruns whenever the sport type, filter or pull-to-refresh changes, and load
 * more reuses the same state. The fields pageNo, sportType and filter are shared by every list
 * request, and pageNo advances only after a successful response, so a failed page is asked for
 * again next time.
 */
package com.tordalor.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.auction.AuctionActivity;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.activity.main.user.UserView;
import com.tordalor.activity.message.MessageCenterActivity;
import com.tordalor.base.BaseActivity;
import com.tordalor.base.MainApplication;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.BannerInfo.BannerInfo;
import com.tordalor.net.parse.BannerInfo.BannerInfoData;
import com.tordalor.net.parse.MainAuctionImgEntity;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.net.parse.MainListItem.MainListItemEntity;
import com.tordalor.net.parse.MainTextMove;
import com.tordalor.net.parse.UnReadCountEntity;
import com.tordalor.net.parse.message.MessageDetailParseEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.selfView.LoopImgBannerPager;
import com.tordalor.ui.selfView.MainImageView;
import com.tordalor.ui.selfView.MainSportTypeView;
import com.tordalor.ui.selfView.MessageMoveTextView;
import com.tordalor.ui.selfView.PullAndMoreListView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.slidemenu.SlideMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 主界面: 场馆列表(运动类型、筛选、下拉刷新、加载更多)、广告轮播、滚动消息、竞拍入口, 左侧为用户面板
 */
public class MainActivity extends BaseActivity {

    private static final String URL = "http://api.venues.example/tordalorAPI/tordalor-web/";
    /**
     * Also the end-of-list threshold: a response with fewer items than this hides load more.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * onSportSelect subtracts 1 from the tapped index, so index 0 gives sportType -1 and index 1
     * gives 0.
     */
    private static final String[] SPORT_TYPES = {"全部", "羽毛球", "网球", "足球", "篮球", "筛选"};

    SlideMenu slideMenu;
    UserView userView;
    TextView unReadTv;
    MainSportTypeView sportTypeView;
    RefreshAndMoreBaseView refreshView;
    PullAndMoreListView listView;
    LoopImgBannerPager bannerPager;
    MessageMoveTextView messageMoveTv;
    MainImageView auctionIv;
    MPageAdapter adapter;
    ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();

    /** 列表数据, 刷新时清空重填 */
    LinkedList<MainListItem> data = new LinkedList<MainListItem>();
    /** 下一次请求的页码 */
    int pageNo = 1;
    /** 运动类型: -1为全部, 0羽毛球 1网球 2足球 3篮球 */
    int sportType = -1;
    /** 筛选: 区域id#日期, $表示不限 */
    String filter = "$#$";

    /**
     * The progress extra is a float truncated to int, so 12.7 becomes 12 and a missing extra reads
     * as 0. The value -1000 makes the side panel recheck login, -1001 is drawn as a full 360
     * circle, and any other value is passed through unchanged.
     */
    BroadcastReceiver upLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = (int) intent.getFloatExtra("progress", 0.0f);
            if (progress == -1000) {
                userView.checkLogin();
            } else {
                userView.getUserHeaderView().setProgress(progress == -1001 ? 360 : progress);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        slideMenu = (SlideMenu) findViewById(R.id.slideMenu);
        userView = (UserView) findViewById(R.id.userView);
        unReadTv = (TextView) findViewById(R.id.unReadTv);
        ((FrameLayout) findViewById(R.id.top_leftFl)).setOnClickListener(this);
        ((FrameLayout) findViewById(R.id.top_rightFl)).setOnClickListener(this);

        refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);
        listView = (PullAndMoreListView) findViewById(R.id.listView);
        View header = getLayoutInflater().inflate(R.layout.main_header, listView, false);
        bannerPager = (LoopImgBannerPager) header.findViewById(R.id.bannerPager);
        messageMoveTv = (MessageMoveTextView) header.findViewById(R.id.messageMoveTv);
        auctionIv = (MainImageView) header.findViewById(R.id.auctionIv);
        auctionIv.setOnClickListener(this);
        // With this header in place, ListView positions are one higher than indices into data.
        listView.addHeaderView(header);
        adapter = new MPageAdapter(this, listView);
        listView.setAdapter(adapter);
        // The pull view and the list share one listener, so a refresh from either and load more
        // from the list all go through requestList.
        refreshView.setOnRefreshListener(refreshListener);
        listView.setOnRefreshListener(refreshListener);

        sportTypeView = (MainSportTypeView) findViewById(R.id.mainSportTypeView);
        sportTypeView.setSportTypes(SPORT_TYPES);
        sportTypeView.setListener(new MainSportTypeView.OnSportSelectListener() {
            @Override
            public void onSportSelect(int position) {
                // Position 0 becomes -1, which requestList sends as an empty type.
                sportType = position - 1;
                requestList(true);
            }

            @Override
            public void onFilterSelect(String filter) {
                // The qualifier is needed because the parameter shadows the field.
                MainActivity.this.filter = filter;
                requestList(true);
            }
        });
        bannerPager.setOnSingleTouchListener(new LoopImgBannerPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int pos) {
                openBanner(pos);
            }
        });

        // 登录超过14天的自动重新登录
        if (UserManger.getInstance().isPreviousLogin(this) && UserManger.getInstance().checkLogin(this) == 1) {
            UserManger.getInstance().autoLogin(this);
        }
        // From API 33 a receiver must say whether it is exported, and NOT_EXPORTED limits senders
        // to this app. Older versions instead require senders to hold the app's SERVICE_ACTION
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(upLoadReceiver, new IntentFilter("act_upload_PROGRESS"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(upLoadReceiver, new IntentFilter("act_upload_PROGRESS"), getPackageName() + ".permission.SERVICE_ACTION", null);
        }

        if (MainApplication.isNeedLocation()) {
            MainApplication.location(this, null);
        }
        // The four loads run independently, and only the list request reports errors to the UI.
        requestBanner();
        requestMessages();
        requestAuctionImg();
        requestList(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 充值、个人资料等页面改了存下的用户信息(余额、头像、名字), 回来时刷新侧栏
        userView.checkLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the local difference at once; requestUnReadMessage then replaces it with the
        // server count.
        CommonUtils.setUnReadMsg(Constants.unReadMessageCount - Constants.readMessageCount, unReadTv);
        requestUnReadMessage();
    }

    @Override
    protected void onDestroy() {
        // Must match the registration in onCreate, because unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(upLoadReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_leftFl:
                slideMenu.open(false, true);
                break;
            case R.id.top_rightFl:
                startActivity(new Intent(this, MessageCenterActivity.class));
                break;
            case R.id.auctionIv:
                startActivity(new Intent(this, AuctionActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 is handled. A result with a null list item matches no row, but the
        // list is still redrawn.
        if (requestCode == 1 && resultCode == RESULT_OK && intent != null) {
            // 竞拍页返回后更新该行的价格和人数
            MainListItem item = (MainListItem) intent.getSerializableExtra("list");
            // Every row with the same productId is updated, and TextUtils.equals treats two null
            // ids as equal.
            for (MainListItem listItem : data) {
                if (item != null && TextUtils.equals(listItem.productId, item.productId)) {
                    listItem.currentPrice = item.currentPrice;
                    listItem.persons = item.persons;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves the task to the background instead of finishing, so the list and its page
        // state survive.
        moveTaskToBack(true);
    }

    RefreshAndMoreBaseView.OnRefreshListener refreshListener = new RefreshAndMoreBaseView.OnRefreshListener() {
        @Override
        public void onRefresh(RefreshAndMoreBaseView view) {
            requestList(true);
        }

        @Override
        public void onLoadMore(RefreshAndMoreBaseView view) {
            requestList(false);
        }
    };

    /**
     * isDown为true时请求第一页并替换列表, 否则请求下一页并追加
     */
    private void requestList(final boolean isDown) {
        // A refresh restarts at page 1; load more keeps the pageNo left by the last success.
        if (isDown) {
            pageNo = 1;
        }
        // filter must have the form area#date with both parts non-empty, where $ means no limit.
        // For example, "12#$" sends area 12 and an empty date, and the default "$#$" sends both
        // empty.
        String[] filters = filter.split("#");
        Map<String, String> params = new HashMap<String, String>();
        params.put("position", Constants.positions == null ? "" : Constants.positions);
        // -1 is sent as an empty type; 0 to 3 are sent as digits.
        params.put("type", sportType < 0 ? "" : sportType + "");
        params.put("area", "$".equals(filters[0]) ? "" : filters[0]);
        params.put("date", "$".equals(filters[1]) ? "" : filters[1]);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", PAGE_SIZE + "");
        new SpJsonRequest(this, NetTools.encodeUrl(URL + "stadiums", params), new MainListItemEntity(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        LinkedList<MainListItem> items = ((MainListItemEntity) response).data;
                        // Old rows are cleared only when the response arrives, so they stay on
                        // screen during a refresh and after a failure.
                        if (isDown) {
                            refreshView.refreshFinish(0);
                            listView.setInitState();
                            data.clear();
                        } else {
                            listView.loadmoreFinish(0);
                        }
                        data.addAll(items);
                        adapter.changeList(data);
                        // A short page ends the list: 7 items against PAGE_SIZE 10 hides load
                        // more. An exactly full last page keeps it, and the next request comes
                        // back empty.
                        if (items.size() < PAGE_SIZE) {
                            listView.setUnLoadVisibility();
                        }
                        pageNo++;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path cannot tell which kind of request failed, so it ends both
                        // states, passing 1 where success passes 0.
                        refreshView.refreshFinish(1);
                        listView.loadmoreFinish(1);
                    }
                }).start();
    }

    private void requestBanner() {
        new SpJsonRequest(this, URL + "banners", new BannerInfoData(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Kept in the field because openBanner indexes it by the tapped position.
                banners = ((BannerInfoData) response).topInfos;
                bannerPager.setBannerLoop(banners);
            }
        }, null).start();
    }

    private void requestMessages() {
        new SpJsonRequest(this, URL + "news", new MainTextMove(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                messageMoveTv.setData(((MainTextMove) response).messages);
            }
        }, null).start();
    }

    private void requestAuctionImg() {
        new SpJsonRequest(this, URL + "auction/image", new MainAuctionImgEntity(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                auctionIv.setImgUrl(((MainAuctionImgEntity) response).imgUrl);
            }
        }, null).start();
    }

    private void requestUnReadMessage() {
        // Logged-out users get no badge and no request.
        if (!UserManger.getInstance().isPreviousLogin(this)) {
            unReadTv.setVisibility(View.GONE);
            return;
        }
        new SpJsonRequest(this, URL + "messages/count", new UnReadCountEntity(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The server count replaces the local one and the read counter resets to 0, so
                // onResume shows this count until messages are read.
                Constants.unReadMessageCount = ((UnReadCountEntity) response).count;
                Constants.readMessageCount = 0;
                CommonUtils.setUnReadMsg(Constants.unReadMessageCount, unReadTv);
            }
        }, null).start();
    }

    /**
     * 广告按产品类型进入对应的场馆页面
     */
    private void openBanner(int pos) {
        // pos indexes the banners as last loaded. activityId and stadiumId must be decimal integer
        // strings, because parseInt throws otherwise.
        BannerInfo banner = banners.get(pos);
        MessageDetailParseEntity.MessageDetailEntity target = new MessageDetailParseEntity.MessageDetailEntity();
        target.productType = banner.productType;
        target.productId = Integer.parseInt(banner.activityId);
        target.stadiumId = Integer.parseInt(banner.stadiumId);
        startActivity(CommonUtils.getCustomIntent(this, target));
    }
}
