/*
 * Shows the followed venues of the user in Constants.userId in a list that supports pull-down
 * refresh and pull-up load-more. One listener sends refresh to requestData(true) and load-more to
 * requestData(false). requestData builds the focus URL with a pageNo parameter and starts an
 * SpJsonRequest. Its response replaces or extends the attentions list and passes it to
 * VenueAttentionAdapter, shows or hides the no-data panel, and advances index. The first page is
 * requested when the views are set up and again each time the activity restarts.
 */
package com.tordalor.activity.attention;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.Constants;
import com.tordalor.net.parse.Attention.AttentionInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.PullAndMoreListView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.selfView.SpNoDataView;

import java.util.ArrayList;
import java.util.HashMap;

public class SpAttentionActivity extends BaseActivity {
    PullAndMoreListView listView;
    RefreshAndMoreBaseView refreshView;
    LinearLayout ll;
    SpNoDataView spNoDataView;
    VenueAttentionAdapter venueAttentionAdapter;
    /**
     * The adapter keeps this same list object through changeData, so later changes to it show up
     * in the adapter's rows.
     */
    ArrayList<AttentionInfo.Attention> attentions = new ArrayList<AttentionInfo.Attention>();
    /**
     * Next page to request, starting at 1. It is reset when a pull-down refresh answers and advanced
     * only after a successful response, so a failed load-more asks for the same page again.
     */
    int index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_attention);
        initView();

    }

    private void initView() {
        SPTopBarView topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        topBarView.setBackShow(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        }, "我的关注");
        refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);
        listView = (PullAndMoreListView) findViewById(R.id.listView);
        ll = (LinearLayout) findViewById(R.id.sp_attention_ll);
        // The no-data view fills ll, and ll stays hidden until a refresh returns no venues.
        spNoDataView = new SpNoDataView(this);
        spNoDataView.setContext("您当前没有关注记录");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.addView(spNoDataView,params);
        ll.setVisibility(View.GONE);
        venueAttentionAdapter = new VenueAttentionAdapter(SpAttentionActivity.this);
        // Both views share one listener, so refresh or load-more from either view goes through
        // requestData.
        refreshView.setOnRefreshListener(listener);
        listView.setOnRefreshListener(listener);
        listView.setAdapter(venueAttentionAdapter);
        // Loads the first page as soon as the views are ready.
        requestData(true);
    }

    @Override
    public void onClick(View v) {

    }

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

    private void requestData(final boolean isdown) {
        // The blocking progress dialog appears only for first-page loads.
        if (isdown) {
            DialogInstance.getInstance().showProgressDialog(this, "正在加载");
        }
        String url = "http://api.sportsvenue.example/tordalorAPI/tordalor-web/users/uid/focus/stadium";
        url = NetTools.replace(url, "uid", Constants.userId);
        HashMap<String, String> map = new HashMap<String, String>();
        // A refresh always asks for page 1; a load-more asks for index. For example, after the
        // first refresh, index is 2, so the next load-more sends pageNo=2.
        map.put("pageNo", "" + (isdown ? 1 : index));
        SpJsonRequest request = new SpJsonRequest(SpAttentionActivity.this, NetTools.encodeUrl(url, map)
                , new AttentionInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                DialogInstance.getInstance().cancleProgressDialog();
                AttentionInfo info = (AttentionInfo) response;
                if (isdown) {
                    // Resetting here and then incrementing at the end of the handler leaves index
                    // at 2 after every refresh.
                    index = 1;
                    // 0: finished successfully
                    refreshView.refreshFinish(0);
                    listView.setLoadInVis();
                    // Both a null list and an empty list show the no-data panel.
                    if (info.attentions == null || info.attentions.size() == 0) {
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }
                    // Empties the old list object, which the adapter also holds, before the field
                    // switches to the new page's list.
                    attentions.clear();
                    attentions = info.attentions;
                    venueAttentionAdapter.changeData(attentions);
                } else {
                    listView.loadmoreFinish(0);
                    // Appends the new page to the shared list, which the adapter then redraws.
                    attentions.addAll(info.attentions);
                    venueAttentionAdapter.changeData(attentions);
                    // At this point index still equals the page just loaded. For example, with
                    // totalPage 3, loading page 3 calls setUnLoadVisibility.
                    if (info.totalPage <= index) {
                        listView.setUnLoadVisibility();
                    }
                }
                // Runs for both refresh and load-more, so index always names the next page to
                // fetch.
                index++;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 1: finished with failure
                refreshView.refreshFinish(1);
                // The error handler cannot tell which kind of load failed, so it ends both the
                // refresh indicator and the load-more indicator.
                listView.loadmoreFinish(1);
                DialogInstance.getInstance().cancleProgressDialog();
            }
        });
        request.start();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads page 1 whenever the activity returns after being stopped.
        requestData(true);
    }

}
