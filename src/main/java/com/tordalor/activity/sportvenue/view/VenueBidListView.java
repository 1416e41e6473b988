/*
 * Shows a paged, pull-to-refresh list of bid records for one product, loaded over HTTP. The
 * refresh and load-more gestures on both the refresh container and the list call requestBidHistory
 * with true or false. The response either replaces or extends venueBids, which is then pushed to
 * VenueBidHistoryAdapter. pageNum is the shared cursor: a refresh resets it to 1, each successful
 * response advances it by one, and a failed request leaves it alone so the same page is asked for
 * again. The constructor sends no request; the first load comes from a refresh gesture or the
 * empty-state click handler.
 */
package com.tordalor.activity.sportvenue.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.auction.MyAuctionAdapter;
import com.tordalor.activity.sportvenue.adapter.VenueBidHistoryAdapter;
import com.tordalor.net.parse.AuctionsEntity;
import com.tordalor.net.parse.VenueInfo.VenueBidDetails;
import com.tordalor.net.parse.VenueInfo.VenueBidDetailsInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.PullAndMoreListView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.SpNoDataView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VenueBidListView extends LinearLayout {
    Context context;
    String productId;
    private PullAndMoreListView listView;
    private RefreshAndMoreBaseView refreshView;
    private VenueBidHistoryAdapter venueBidHistoryAdapter;
    MyAuctionAdapter adapter;
    LinearLayout ll;
    SpNoDataView spNoDataView;
    List<AuctionsEntity.AuctionEntity> data = new ArrayList<AuctionsEntity.AuctionEntity>();

    /**
     * Next page to request. It starts at 1 and changes only on success, so a failed load-more
     * retries the same page.
     */
    int pageNum = 1;
    /**
     * Shared by refreshView and listView, so a pull-down on either widget reloads from page 1 and
     * a pull-up on either appends the next page.
     */
    RefreshAndMoreBaseView.OnRefreshListener listener = new RefreshAndMoreBaseView.OnRefreshListener() {
        @Override
        public void onRefresh(RefreshAndMoreBaseView pullToRefreshLayout) {
            requestBidHistory(true);
        }

        @Override
        public void onLoadMore(RefreshAndMoreBaseView pullToRefreshLayout) {
            requestBidHistory(false);
        }
    };
    private int pageNo = 1;
    List<VenueBidDetails> venueBids = new ArrayList<>();
    /**
     * Sent unchanged as the all query parameter; setCurrentAll affects only requests made after
     * it.
     */
    int currentAll;

    public VenueBidListView(Context context, String productId, int currentAll) {
        super(context);
        this.context = context;
        this.productId = productId;
        this.currentAll = currentAll;
        init();

    }

    private void init() {
        // Inflating into this attaches the layout's children directly, so the findViewById calls
        // below search this view's own tree.
        LayoutInflater.from(context).inflate(R.layout.exlistview, this);
        ll = (LinearLayout) findViewById(R.id.sp_attention_ll);
        // The empty-state view is built once and added full-size to sp_attention_ll, and its
        // container starts hidden; a click on it reloads from page 1.
        if (spNoDataView == null) {
            spNoDataView = new SpNoDataView(context);
            spNoDataView.setContext("当前没有竞拍");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            ll.addView(spNoDataView, params);
            spNoDataView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestBidHistory(true);
                }
            });
            ll.setVisibility(View.GONE);
        }
        refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshBaseView);
        listView = (PullAndMoreListView) findViewById(R.id.listView);
        refreshView.setOnRefreshListener(listener);
        listView.setOnRefreshListener(listener);
        venueBidHistoryAdapter = new VenueBidHistoryAdapter(context);
        listView.setAdapter(venueBidHistoryAdapter);
    }

    /**
     * Builds the bid-record URL for productId with the all flag and the current page, then starts
     * the request. isRefresh decides whether the result replaces or extends the list, and whether
     * refreshFinish or loadmoreFinish is called, with 0 on success and 1 on error.
     */
    private void requestBidHistory(final boolean isRefresh) {

        String url = "http://api.example/tordalorAPI/tordalor-web/products/productId/auction/record";
        url = NetTools.replace(url, "productId", "" + productId);
        HashMap<String, String> map = new HashMap<String, String>();
        // A refresh resets pageNum before the query map is filled, so pageNo=1 is the value sent.
        if (isRefresh) {
            DialogInstance.getInstance().showProgressDialog(context, "正在加载");
            pageNum = 1;
        }
        map.put("all", currentAll + "");
        map.put("pageNo", pageNum + "");
        DialogInstance.getInstance().showProgressDialog(context, "加载中");
        SpJsonRequest spJsonRequest = new SpJsonRequest(context, NetTools.encodeUrl(url, map), new VenueBidDetailsInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                DialogInstance.getInstance().cancleProgressDialog();
                final VenueBidDetailsInfo venueBidInfo = (VenueBidDetailsInfo) response;
                if (isRefresh) {
                    refreshView.refreshFinish(0);
                    listView.setLoadInVis();
                    venueBids.clear();
                    venueBids.addAll(venueBidInfo.venueBids);
                    venueBidHistoryAdapter.changeData(venueBids);
                    // On a refresh, a first page shorter than pageSize means no further page
                    // exists, so load-more is switched off at once; for example, 7 rows with a
                    // pageSize of 10.
                    if (venueBidInfo.venueBids.size() < venueBidInfo.pageSize) {
                        listView.setUnLoadVisibility();
                    }
                } else {
                    listView.loadmoreFinish(0);
                    venueBids.addAll(venueBidInfo.venueBids);
                    venueBidHistoryAdapter.changeData(venueBids);
                    // At this point pageNum is the page just loaded. After a refresh it is 2, so a
                    // load-more sends pageNo=2; with totalPage 2 the check 2 >= 2 turns load-more
                    // off, and then pageNum becomes 3.
                    if (pageNum >= venueBidInfo.totalPage) {
                        listView.setUnLoadVisibility();
                    }
                }
                // Advanced only here, after either branch, so it points at the page after the one
                // just shown.
                pageNum++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogInstance.getInstance().cancleProgressDialog();
                if (isRefresh) {
                    refreshView.refreshFinish(1);
                } else {
                    listView.loadmoreFinish(1);
                }
            }
        });
        spJsonRequest.start();
    }

    public int getCurrentAll() {
        return currentAll;
    }

    public void setCurrentAll(int currentAll) {
        this.currentAll = currentAll;
    }
}
