/*
 * Account-detail screen. At creation it shows a progress dialog and requests account statistics.
 * On success it builds a two-row summary grid of titles and values and then asks for the first
 * page of records. requestDate appends each page to the shared list and advances the page number
 * only on success. The list's load-more callback calls requestDate again, while pull-to-refresh
 * does nothing. Tapping a record opens the order screen with that record's orderId.
 */
package com.tordalor.playmate.detail;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.PlaymateAccountDetailParseEntity;
import com.tordalor.net.parse.PlaymateAccountDetailStaEty;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.playmate.order.PlaymateOrderActivity;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.PullAndMoreListView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.SPTopBarView;

import java.util.ArrayList;
import java.util.List;

public class PlaymateDetailActivity extends BaseActivity {

    SPTopBarView topBarView;
    LinearLayout detailLv;
    PullAndMoreListView listLv;


    ListAdapter adapter;
    List<PlaymateAccountDetailParseEntity.PlaymateDetailEntity> data;
    /**
     * Next page to request, starting at 1. It only advances after a successful page, so a failed
     * load retries the same page.
     */
    int index = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playmate_detail);
        topBarView = (SPTopBarView)findViewById(R.id.topBarView);
        // The back button closes this screen.
        topBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, "账户明细");
        AppInfoUtils.get().resetStatueBar(this);
        topBarView.setBackGround(R.drawable.spaaring_title);
        detailLv = (LinearLayout)findViewById(R.id.detailLv);
        listLv = (PullAndMoreListView)findViewById(R.id.listLv);
        data = new ArrayList<PlaymateAccountDetailParseEntity.PlaymateDetailEntity>();
        adapter = new ListAdapter(this,data);
        listLv.setAdapter(adapter);

        // The first records request is chained from the statistics success callback. If statistics
        // fail, no records load until the user triggers load-more.
        requestStatDate();

        listLv.setOnRefreshListener(new RefreshAndMoreBaseView.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshAndMoreBaseView refreshAndMoreBaseView) {

            }

            @Override
            public void onLoadMore(RefreshAndMoreBaseView refreshAndMoreBaseView) {
                requestDate();
            }
        });


        listLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= data.size()) return; // the load-more footer row
                Intent intent = new Intent(PlaymateDetailActivity.this,PlaymateOrderActivity.class);
                // The tapped record's orderId is passed to the order screen under the key orderId.
                intent.putExtra("orderId",data.get(i).orderId);
                startActivity(intent);
            }
        });
    }

    public void requestStatDate()
    {
        String url = "http://api.example/tordalorAPI//tordalor-web/playmate/account/statistics";
        // This dialog is closed either by the statistics error callback or by the first records
        // response.
        DialogInstance.getInstance().showProgressDialog(this,"正在加载");
        SpJsonRequest request = new SpJsonRequest(this, url, new PlaymateAccountDetailStaEty(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                PlaymateAccountDetailStaEty statistics = (PlaymateAccountDetailStaEty)response;
                // The three values must stay in the same order as the titles in createDetail:
                // service hours, income, then pending amount.
                String[] values = {statistics.serviceHours +"小时",statistics.income+"元",statistics.pending+"元"};
                createDetail(values);
                requestDate();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogInstance.getInstance().cancleProgressDialog();
            }
        });
        request.start();
    }

    public void requestDate()
    {
        String url = "http://api.example/tordalorAPI/tordalor-web/playmate/account?pageNo=";
        url += index;
        SpJsonRequest request = new SpJsonRequest(this, url, new PlaymateAccountDetailParseEntity(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                // Dismisses the progress dialog opened by requestStatDate.
                DialogInstance.getInstance().cancleProgressDialog();
                PlaymateAccountDetailParseEntity entity = (PlaymateAccountDetailParseEntity)response;
                // The page is appended to the same list the adapter holds, and that list is passed
                // back to trigger the redraw.
                data.addAll(entity.list);
                adapter.notifyData(data);
                // Called with 0 here and with 1 in the error branch.
                listLv.loadmoreFinish(0);

                // With totalRecord 25 and pages of 10, the third page brings the size to 30, so
                // the load-more footer is hidden.
                if(data.size() >= entity.totalRecord)
                {
                    listLv.setUnLoadVisibility();
                }
                // The page number advances only after the page has been added.
                index++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogInstance.getInstance().cancleProgressDialog();
                // index is left unchanged, so the next load-more asks for the same page again.
                listLv.loadmoreFinish(1);
            }
        });
        request.start();
    }

    /**
     * Adds a top divider, then two rows of three equal cells, titles first and values second. Each
     * row starts with a vertical divider, places one after every cell, and is followed by a
     * horizontal divider. values must hold at least three entries, because it is indexed across
     * the titles.
     */
    private void createDetail(String[] values)
    {
        if(values != null)
        {
            int titleSize = 14;
            String[] titles = {"服务时长","我的收入","待结算"};
            View horizontalV = getHorizontalV();
            detailLv.addView(horizontalV);
            // first row holds the titles, second row the values
            for(int i = 0;i<2;i++)
            {
                // This initial colour is overwritten in both branches: grey 0xff999999 for titles
                // and 0xff666666 for values.
                int fontColor = 0xff666666;
                LinearLayout rowLv = new LinearLayout(this);
                rowLv.setBackgroundColor(getResources().getColor(R.color.white));
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowLv.addView(getVerticalV());
                for(int j = 0;j<titles.length;j++)
                {
                    // Zero width with weight 1 splits the row width equally among the three cells;
                    // the 43 dp height is converted to pixels.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, AppInfoUtils.get().convertDip2Px(43));
                    params.weight = 1;
                    TextView titleV = new TextView(this);
                    titleV.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
                    if(i == 0)
                    {
                        titleV.setText(titles[j]);
                        fontColor = 0xff999999;
                        titleV.setTextColor(fontColor);
                    }
                    else if(i == 1)
                    {
                        fontColor = 0xff666666;
                        titleV.setText(values[j]);
                        titleV.setTextColor(fontColor);
                    }
                    titleV.setGravity(Gravity.CENTER);
                    rowLv.addView(titleV, params);

                    rowLv.addView(getVerticalV());
                }

                detailLv.addView(rowLv, rowParams);
                detailLv.addView(getHorizontalV());
            }
        }
    }

    public View getHorizontalV()
    {
        View v = new View(this);
        v.setBackgroundColor(getResources().getColor(R.color.divider_color));
        // Divider that spans the full width and is two pixels high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2);
        v.setLayoutParams(params);
        return v;
    }

    public View getVerticalV()
    {
        View v = new View(this);
        v.setBackgroundColor(getResources().getColor(R.color.divider_color));
        // Divider two pixels wide that fills the row height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2,ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(params);
        return v;
    }

    /**
     * Empty, because the listeners set in onCreate are anonymous classes rather than the activity.
     */
    @Override
    public void onClick(View view) {

    }
}
