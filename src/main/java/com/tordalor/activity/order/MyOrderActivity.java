/*
 * Lists orders page by page, with pull-to-refresh and load-more, and opens an order's details when
 * a row is tapped. onCreate sets up the top bar, a hidden empty-state view, the adapter and one
 * listener shared by both refresh views, then loads page 1. requestData(true) reloads page 1 and
 * swaps in the response list; requestData(false) appends the page held in pageNum. On errors, the
 * empty-state view is shown with a result-error or network-error message, but only while no orders
 * are loaded. orderEntities is the same list the adapter shows, so row positions index it
 * directly.
 */
package com.tordalor.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.sportvenue.VenueOrderDetailsActivity;
import com.tordalor.base.BaseActivity;
import com.tordalor.net.parse.OrdersEntity;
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

import org.json.JSONException;

public class MyOrderActivity extends BaseActivity {
    private PullAndMoreListView listView;
    private MyOrderAdapter adapter;
    LinearLayout ll;
    SpNoDataView spNoDataView;
    /**
     * Handed to the adapter by reference on every response, so item clicks read the same rows that
     * are displayed.
     */
    List<OrdersEntity.OrderEntity> orderEntities;
    private RefreshAndMoreBaseView refreshView;
    /**
     * Next page to request. It is reset to 1 when a refresh answers and advanced after each
     * successful response.
     */
    private int pageNum = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        SPTopBarView spTopBarView = (SPTopBarView) findViewById(R.id.topBarView);
        spTopBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "我的订单");

        spNoDataView = new SpNoDataView(this);
        spNoDataView.setContext("您当前没有订单");
        ll = (LinearLayout) findViewById(R.id.sp_attention_ll);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        ll.addView(spNoDataView, params);
        ll.setVisibility(View.GONE);

        orderEntities = new ArrayList<OrdersEntity.OrderEntity>();
        // The adapter starts with its own empty list until the first response calls changeData.
        adapter = new MyOrderAdapter(this);

        refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);
        listView = (PullAndMoreListView) findViewById(R.id.venue_details_remark_more_list);
        refreshView.setOnRefreshListener(listener);
        listView.setOnRefreshListener(listener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyOrderActivity.this, VenueOrderDetailsActivity.class);
                // Both ids are turned into text before going into the intent, so the details
                // screen receives them as String extras.
                intent.putExtra("orderId",orderEntities.get(position).orderId+"");
                intent.putExtra("stadiumId", ""+orderEntities.get(position).stadiumId);
                startActivity(intent);
            }
        });
        requestData(true);
    }

    /**
     * 请求订单列表
     */
    private void requestData(final boolean isdown){
        // Hidden at the start of each request so an old empty-state view does not cover fresh
        // results; the handlers decide whether to show it again.
        ll.setVisibility(View.GONE);
        String url = "http://host.example/tordalorAPI/tordalor-web/orders/list";
        if(isdown){
            DialogInstance.getInstance().showProgressDialog(this, "加载中");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // A reload asks for page 1; load-more asks for pageNum, which is 2 right after the first
        // page arrives.
        map.put("pageNo", (isdown ? 1 : pageNum) + "");

        SpJsonRequest req = new SpJsonRequest(MyOrderActivity.this, NetTools.encodeUrl(url, map)
                , new OrdersEntity(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                OrdersEntity info = (OrdersEntity) response;
                DialogInstance.getInstance().cancleProgressDialog();
                if(isdown){
                    // Set to 1 here so the increment at the end leaves pageNum at 2 for the next
                    // load-more.
                    pageNum = 1;
                    refreshView.refreshFinish(0);
                    listView.setLoadInVis();
                    // A null or empty list shows the empty-state view in place of the list.
                    if(info.list == null || info.list.size() == 0){
                        ll.setVisibility(View.VISIBLE);
                    }else{
                        ll.setVisibility(View.GONE);
                    }
                    // The old list is cleared, then replaced by the response's own list if it has
                    // one. The adapter receives that same list, and load-more appends go into it.
                    orderEntities.clear();
                    if(info.list != null){
                        orderEntities = info.list;
                    }
                    adapter.changeData(orderEntities);
                }else{
                    listView.loadmoreFinish(0);
                    // A page without a list adds nothing, but it still counts as loaded, since
                    // pageNum is raised below either way.
                    if(info.list != null){
                        orderEntities.addAll(info.list);
                    }
                    adapter.changeData(orderEntities);
                    // pageNum is still the page just fetched. With totalPage 3, page 3 gives 3 >=
                    // 3 and further loading is turned off.
                    if (pageNum >= info.totalPage) {
                        listView.setUnLoadVisibility();
                    }
                }
                pageNum++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshView.refreshFinish(1);
                listView.loadmoreFinish(1);

                DialogInstance.getInstance().cancleProgressDialog();
                // The empty-state view replaces the list only when nothing is loaded; if earlier
                // pages are shown, a failed load-more leaves them visible.
                if(orderEntities == null || orderEntities.size() == 0){
                    ll.setVisibility(View.VISIBLE);
                    // A parse failure is recognised by the error message starting with the
                    // JSONException class name, and it gets the result-error text. Any other
                    // failure, including one with no message, gets the network-error text.
                    if(error!=null && error.getMessage() != null && error.getMessage().startsWith(JSONException.class.getName())){
                        spNoDataView.setDate(R.drawable.icon_no_net,getString(R.string.result_error), R.color.nine);
                    }else{
                        spNoDataView.setDate(R.drawable.icon_no_net, getString(R.string.net_error), R.color.nine);
                    }
                }

            }
        });
        req.start();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * One listener serves both refresh views: pulling down reloads from page 1, and reaching the
     * end fetches the next page.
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
}
