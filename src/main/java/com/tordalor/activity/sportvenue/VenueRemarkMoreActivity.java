/*
 * Shows all comments on one stadium as a pull-to-refresh, load-more list, with the stadium's name,
 * image, comment count and average rating above it. The stadium id, name and image URL arrive as
 * intent extras, and onCreate starts the first load once the views exist. Both pull gestures go
 * through one listener into requestData. requestData fetches a page by number and either replaces
 * the list (refresh) or appends to it (load more). pageNum is the state shared between calls: it
 * names the next page to fetch and advances only on a successful response.
 */
package com.tordalor.activity.sportvenue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tordalor.R;
import com.tordalor.activity.sportvenue.adapter.VenueDetailsRemarkAdapter;
import com.tordalor.base.BaseActivity;
import com.tordalor.fresco.HierarchyFactory;
import com.tordalor.net.parse.VenueInfo.VenueRemark;
import com.tordalor.net.parse.VenueInfo.VenueRemarkInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.PullAndMoreListView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.SPTopBarView;

import java.util.ArrayList;
import java.util.HashMap;

public class VenueRemarkMoreActivity extends BaseActivity implements View.OnClickListener {
    SPTopBarView topBarView;
    private PullAndMoreListView listView;
    private RefreshAndMoreBaseView refreshView;
    private SimpleDraweeView imgTitle;
    private String imgUrl = "";
    private VenueDetailsRemarkAdapter adapter;
    private RatingBar ratingBar;
    private TextView tvcount, tvname;
    private String stadiumId, placeName;
    /**
     * The same listener is registered on the outer refresh view and on the list, so a pull-down
     * from either reloads page 1, and reaching the end of the list asks for the next page.
     */
    RefreshAndMoreBaseView.OnRefreshListener listener = new RefreshAndMoreBaseView.OnRefreshListener() {
        @Override
        public void onRefresh(RefreshAndMoreBaseView pullToRefreshLayout) {
            requestData(true);

        }

        @Override
        public void onLoadMore(RefreshAndMoreBaseView pullToRefreshLayout) {
            requestData(false);
        }
    };
    private ArrayList<VenueRemark> venueRemarks = new ArrayList<>();
    /**
     * Next page to request; a refresh resets it to 1 and each successful response adds one.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        placeName = intent.getStringExtra("placeName");
        imgUrl = intent.getStringExtra("imgUrl");
        stadiumId = intent.getStringExtra("stadiumId");
        setContentView(R.layout.venue_details_remark_more);
        initView();
        // Must run after initView, because the response handler writes into tvcount, ratingBar and
        // the adapter created there.
        requestData(true);
    }

    private void initView() {
        topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        topBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "更多评论");
        refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);
        listView = (PullAndMoreListView) findViewById(R.id.venue_details_remark_more_list);
        refreshView.setOnRefreshListener(listener);
        listView.setOnRefreshListener(listener);
        tvname = (TextView) findViewById(R.id.venue_details_remark_more_placeTv);
        tvcount = (TextView) findViewById(R.id.venue_details_remark_more_count);
        imgTitle = (SimpleDraweeView) findViewById(R.id.venue_details_remark_more_iv);
        ratingBar = (RatingBar) findViewById(R.id.venue_details_remark_more_ratingBar);
        adapter = new VenueDetailsRemarkAdapter(this, false);
        listView.setAdapter(adapter);
        tvname.setText(placeName);
        GenericDraweeHierarchy hierarchy = HierarchyFactory.getGenericDraweeHierarchy(this);
        imgTitle.setHierarchy(hierarchy);
        Uri uri = Uri.parse(imgUrl);
        imgTitle.setImageURI(uri);
    }

    private void requestData(final boolean isDown) {
        if (isDown) {
            DialogInstance.getInstance().showProgressDialog(this, "正在加载");
            // Only a refresh restarts paging; a load more uses whatever pageNum the previous
            // success left.
            pageNum = 1;
        }
        String url = "http://api.venue-service.example/tordalorAPI/tordalor-web/stadiums/stadiumId/comment";
        // The literal path segment stadiumId in the template is replaced by the real id, and the
        // page number is then added as the pageNo query parameter.
        url = NetTools.replace(url, "stadiumId", stadiumId);
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNo", "" + pageNum);
        SpJsonRequest request = new SpJsonRequest(VenueRemarkMoreActivity.this, NetTools.encodeUrl(url, map), new VenueRemarkInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                // The header values are updated from every page, not just the first.
                DialogInstance.getInstance().cancleProgressDialog();
                VenueRemarkInfo venueRemarkInfo = (VenueRemarkInfo) o;
                tvcount.setText("评论数:" + venueRemarkInfo.commentCount + "条");
                ratingBar.setRating(venueRemarkInfo.averageRate);
                if (isDown) {
                    refreshView.refreshFinish(0);
                    listView.setInitState();
                    venueRemarks.clear();
                    // After a refresh the field points at the list object from this response, so
                    // later pages are appended into that list.
                    venueRemarks=venueRemarkInfo.venueRemarks;
                    adapter.changeData(venueRemarks);

                } else {
                    Log.i("totalPage",""+venueRemarkInfo.totalPage);
                    listView.loadmoreFinish(0);
                    venueRemarks.addAll(venueRemarkInfo.venueRemarks);
                    adapter.changeData(venueRemarks);
                    //已到最后一页时显示没有更多
                    if (pageNum >= venueRemarkInfo.totalPage) {
                        listView.setUnLoadVisibility();
                    }

                }

                // Because pageNum advances only here, a failed request leaves it unchanged and the
                // next load more retries the same page.
                pageNum++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogInstance.getInstance().cancleProgressDialog();
                // A failure ends whichever gesture started the request, passing 1 instead of the 0
                // used on success; the list data is left as it was.
                if (isDown) {
                    refreshView.refreshFinish(1);
                } else {
                    listView.loadmoreFinish(1);
                }
            }

        });
        request.start();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
