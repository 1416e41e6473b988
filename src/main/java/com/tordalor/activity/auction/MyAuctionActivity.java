/*
 * Shows the user's own auction list on one screen, with pull-to-refresh, load-more, and a
 * placeholder that leads back to the auction home. It follows the same flow as ExListView:
 * requestDataFromLocation settles the position parameter, and requestData fetches a page with type
 * fixed to 4. Each response replaces the rows on refresh or appends them on load-more. The last
 * page is detected from the reply's totalPage rather than from the row count. The first load
 * starts at the end of onCreate, after the list, adapter and placeholder exist, because the
 * callbacks use all of them.
 */
package com.tordalor.activity.auction;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.base.MainApplication;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.AuctionsEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.PullAndMoreListView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.selfView.SpNoDataView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的竞拍
 */
public class MyAuctionActivity extends BaseActivity {
    List<AuctionsEntity.AuctionEntity> accountDetails;
    LinearLayout ll;
    SpNoDataView spNoDataView;
    private MyAuctionAdapter adapter;
    private RefreshAndMoreBaseView refreshBaseView;
    private PullAndMoreListView refreshListView;

    private HashMap<String, String> params1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_auction);
        SPTopBarView spTopBarView = (SPTopBarView) findViewById(R.id.topBarView);

        spTopBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "我的竞拍");

        spNoDataView = new SpNoDataView(this);
        spNoDataView.setDate(R.drawable.auction_no_date, "您还没有参与竞拍的场馆，进入立即竞拍 >>", R.color.red);
        // Opens the auction home with REORDER_TO_FRONT, which brings an AuctionActivity already in
        // the task to the front instead of stacking a new one, then closes this screen.
        spNoDataView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAuctionActivity.this, AuctionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
            }
        });
        ll = (LinearLayout) findViewById(R.id.sp_attention_ll);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ll.addView(spNoDataView, params);
        // Stays hidden until a request finds no rows or fails with nothing loaded.
        ll.setVisibility(View.GONE);

        accountDetails = new ArrayList<AuctionsEntity.AuctionEntity>();
        adapter = new MyAuctionAdapter(this);
        refreshBaseView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);
        refreshListView = (PullAndMoreListView) findViewById(R.id.venue_details_remark_more_list);
        refreshBaseView.setOnRefreshListener(listener);
        refreshListView.setOnRefreshListener(listener);
        refreshListView.setAdapter(adapter);


        requestDataFromLocation(true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Next page to request: it is reset to 1 on refresh and incremented after each success, so a
     * failed load-more retries the same page.
     */
    private int pageNo = 1;


    private void requestData(final boolean isdown) {
        ll.setVisibility(View.GONE);
        String url;
        url = "http://auction-api.example/tordalorAPI/tordalor-web/auction/products";
        if (isdown) {
            pageNo = 1;
            DialogInstance.getInstance().showProgressDialog(this, "加载中");
        }
        // Type is fixed to 4 here, outside the 0 to 3 range used by the tabs in ExListView.
        params.put("type", "4");
        params.put("pageNo", pageNo + "");
        new SpJsonRequest(this, NetTools.encodeUrl(url, params), new AuctionsEntity(),
                new Response.Listener() {
                    public void onResponse(Object response) {
                        AuctionsEntity info = (AuctionsEntity) response;
                        DialogInstance.getInstance().cancleProgressDialog();
                        if (isdown) {
                            refreshBaseView.refreshFinish(0);
                            refreshListView.setLoadInVis();
                            // No text is set here, unlike ExListView; the placeholder shows the
                            // text it was built with, or the text last set by the error handler.
                            if (info.list == null || info.list.size() == 0) {
                                ll.setVisibility(View.VISIBLE);
                            } else
                                ll.setVisibility(View.GONE);
                            // data is refilled in place, and the same list is passed to the
                            // adapter again.
                            data.clear();
                            data.addAll(info.list);
                            adapter.changeData(data);
                        } else {
                            refreshListView.loadmoreFinish(0);
                            data.addAll(info.list);
                            adapter.changeData(data);
                            // With totalPage 3, the refresh loads page 1 and leaves pageNo at 2.
                            // The load-more for page 2 keeps loading enabled, and the one for page
                            // 3 meets 3 >= 3 and hides it.
                            if (pageNo >= info.totalPage) {
                                refreshListView.setUnLoadVisibility();
                            }
                            // A top padding of 15dp, converted to pixels, is set after each
                            // load-more but not on refresh.
                            refreshListView.setPadding(0, AppInfoUtils.get().convertDip2Px(15), 0, 0);
                        }

                        pageNo++;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both finish calls run for either kind of request, the progress dialog is
                // dismissed, and pageNo is not advanced.
                refreshBaseView.refreshFinish(1);
                refreshListView.loadmoreFinish(1);
                DialogInstance.getInstance().cancleProgressDialog();
                if ((null == data || data.size() == 0)) {
                    ll.setVisibility(View.VISIBLE);
                    // A message beginning with the JSON exception class name gets the result-error
                    // string, and anything else gets the network-error string; either one shows
                    // only when no rows are loaded.
                    if (error != null && error.getMessage() != null && error.getMessage().startsWith("org.json.JSONException")) {
                        spNoDataView.setDate(R.drawable.icon_no_net, getString(R.string.result_error), R.color.nine);
                    } else {
                        spNoDataView.setDate(R.drawable.icon_no_net, getString(R.string.net_error), R.color.nine);
                    }
                }
            }
        }).start();
    }

    /**
     * Query values kept between requests. The field is initialized when the instance is
     * constructed, before onCreate runs, so the first request can use it.
     */
    HashMap<String, String> params = new HashMap<>();

    /**
     * Serves both the refresh container and the list: a refresh starts again from page 1, and a
     * load-more fetches the next page.
     */
    RefreshAndMoreBaseView.OnRefreshListener listener = new RefreshAndMoreBaseView.OnRefreshListener() {

        @Override
        public void onRefresh(RefreshAndMoreBaseView pullToRefreshLayout) {
            requestDataFromLocation(true);
        }

        @Override
        public void onLoadMore(RefreshAndMoreBaseView pullToRefreshLayout) {
            requestDataFromLocation(false);
        }
    };

    /**
     * Rows currently shown; the error handler checks it to decide whether to show the placeholder.
     */
    List<AuctionsEntity.AuctionEntity> data = new ArrayList<>();

    class MyLocationListener implements BDLocationListener {
        boolean isDown;

        public MyLocationListener(boolean isDown) {
            this.isDown = isDown;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Log.i("MyLocationListener", "bdLocation=main");
            // An empty stored position drops the key, whereas the no-location path in
            // requestDataFromLocation puts it even when empty.
            if (!"".equals(Constants.positions))
                params.put("position", Constants.positions);
            else params.remove("position");
            requestData(isDown);
        }
    }

    /**
     * Entry point for all loads. When location is not needed it requests at once; otherwise
     * requestData runs from MyLocationListener when the location callback arrives, carrying
     * isDown.
     */
    public void requestDataFromLocation(boolean isDown) {
        if (!MainApplication.isNeedLocation()) {
            params.put("position", Constants.positions);
            requestData(isDown);
        } else {
            MainApplication.location(getApplicationContext(), new MyLocationListener(isDown));
        }
    }
}
