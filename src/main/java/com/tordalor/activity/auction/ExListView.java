/*
 * Shows one paged list of auction items for a single type, with pull-to-refresh, load-more, and a
 * placeholder for empty or failed loads. Every load goes through requestDataFromLocation, which
 * either uses the stored position at once or waits for a location fix. requestData then builds the
 * query from the shared params map and fetches it through SpJsonRequest. A refresh (isDown true)
 * resets to page 1 and replaces the rows, while a load-more appends them. The placeholder
 * container ll is hidden at the start of each request and shown again on an empty refresh or on an
 * error while no rows are held.
 */
package com.tordalor.activity.auction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.tordalor.R;
import com.tordalor.base.MainApplication;
import com.tordalor.common.Constants;
import com.tordalor.net.parse.AuctionsEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.PullAndMoreListView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.SpNoDataView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExListView extends LinearLayout {
    RefreshAndMoreBaseView refreshBaseView;
    PullAndMoreListView refreshListView;
    /**
     * Tab index from AuctionActivity, 0 to 3; it is read on every request, so it must be set
     * before the first load.
     */
    int type;
    MyAuctionAdapter adapter;
    /**
     * Rows shown so far; the same list is passed to the adapter after every change, and
     * AuctionActivity and the error handler check its size to tell whether anything is loaded.
     */
    List<AuctionsEntity.AuctionEntity> data = new ArrayList<>();
    /**
     * Query values reused across requests: type and pageNo are overwritten on every request, while
     * position stays until a location callback removes it.
     */
    HashMap<String, String> params = new HashMap<>();

    /**
     * Shared by the refresh container and the list, so a pull on either surface leads to the same
     * refresh or load-more request.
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
    Context context;

    public ExListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public ExListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ExListView(Context context) {
        this(context, null);
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.exlistview, this);
        ll = (LinearLayout) findViewById(R.id.sp_attention_ll);
        if (spNoDataView == null) {
            spNoDataView = new SpNoDataView(context);
            spNoDataView.setContext("当前没有竞拍");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ll.addView(spNoDataView, params);
            spNoDataView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDataFromLocation(true);
                }
            });

            ll.setVisibility(View.GONE);
        }
        refreshBaseView = (RefreshAndMoreBaseView) view.findViewById(R.id.refreshBaseView);
        refreshListView = (PullAndMoreListView) view.findViewById(R.id.listView);
        refreshBaseView.setOnRefreshListener(listener);
        refreshListView.setOnRefreshListener(listener);
        adapter = new MyAuctionAdapter(context);
        refreshListView.setAdapter(adapter);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Next page to request: it is set to 1 on refresh and incremented after each success. After a
     * refresh the first load-more therefore asks for page 2, and a failed request retries the same
     * page.
     */
    private int pageNo = 1;


    LinearLayout ll;
    SpNoDataView spNoDataView;

    private void requestData(final boolean isdown) {
        ll.setVisibility(View.GONE);
        String url;
        url = "http://auction-api.example/tordalorAPI/tordalor-web/auction/products";
        if (isdown) {
            pageNo = 1;
            DialogInstance.getInstance().showProgressDialog(context, "加载中");
        }
        params.put("type", type + "");
        params.put("pageNo", pageNo + "");
        new SpJsonRequest(context, NetTools.encodeUrl(url, params), new AuctionsEntity(),
                new Response.Listener() {
                    public void onResponse(Object response) {
                        AuctionsEntity info = (AuctionsEntity) response;
                        DialogInstance.getInstance().cancleProgressDialog();
                        if (isdown) {
                            refreshBaseView.refreshFinish(0);
                            refreshListView.setLoadInVis();
                            if (info.list == null || info.list.size() == 0) {
                                ll.setVisibility(View.VISIBLE);
                                // Each type from 0 to 3 gets its own text; any other type sets an
                                // empty string.
                                String msg = "";
                                if (type == 0) {
                                    msg = "当前没有竞拍场馆";
                                } else if (type == 1) {
                                    msg = "当前没有竞拍中的场馆";
                                } else if (type == 2) {
                                    msg = "当前没有待竞拍的场馆";
                                } else if (type == 3) {
                                    msg = "当前没有已成交的场馆";
                                }
                                spNoDataView.setContext(msg);
                            } else
                                ll.setVisibility(View.GONE);
                            // The list is cleared and refilled in place, so the adapter keeps
                            // receiving the same list object.
                            data.clear();
                            data.addAll(info.list);
                            adapter.changeData(data);
                        } else {
                            refreshListView.loadmoreFinish(0);
                            data.addAll(info.list);
                            adapter.changeData(data);
                            // A page with fewer than 20 rows marks the end. With 45 items, the
                            // refresh gets 20, the first load-more gets 20, and the second gets 5,
                            // which hides further loading.
                            if (info.list.size() < 20) {
                                refreshListView.setUnLoadVisibility();
                            }
                        }

                        pageNo++;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both finish calls run whichever kind of request failed, and pageNo is left
                // unchanged.
                refreshBaseView.refreshFinish(1);
                refreshListView.loadmoreFinish(1);
                DialogInstance.getInstance().cancleProgressDialog();
                // The placeholder replaces the list only when no rows are held; otherwise the
                // existing rows stay on screen.
                if ((null == data || data.size() == 0)) {
                    ll.setVisibility(View.VISIBLE);
                    // A message starting with the JSON exception class name is treated as an
                    // unreadable reply and gets different text from other failures.
                    if (error != null && error.getMessage() != null && error.getMessage().startsWith("org.json.JSONException")) {
                        spNoDataView.setDate(R.drawable.icon_no_net, "访问出错，稍候刷新", R.color.nine);
                    } else {

                        spNoDataView.setDate(R.drawable.icon_no_net, context.getString(R.string.net_error), R.color.nine);
                    }
                }
            }
        }).start();
    }

    class MyLocationListener implements BDLocationListener {
        boolean isDown;

        public MyLocationListener(boolean isDown) {
            this.isDown = isDown;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Log.i("MyLocationListener", "bdLocation=main");
            // An empty stored position removes the key, so the query carries no position.
            if (!"".equals(Constants.positions))
                params.put("position", Constants.positions);
            else params.remove("position");
            requestData(isDown);
        }
    }

    /**
     * Entry point for every load. When no location is needed, the stored position is put as it is,
     * even when empty; otherwise the request waits for the location callback, which carries isDown
     * through MyLocationListener.
     */
    public void requestDataFromLocation(boolean isDown) {
        if (!MainApplication.isNeedLocation()) {
            params.put("position", Constants.positions);
            requestData(isDown);
        } else {
            MainApplication.location(context.getApplicationContext(), new MyLocationListener(isDown));
        }
    }
}
