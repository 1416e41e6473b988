/*
 * Shows a paged list of messages that can be reloaded by pulling down and extended by loading more
 * at the bottom. onCreate builds the list, its adapter and an empty-state view, then asks for page
 * 1. Both refresh views call requestData through one shared listener: true reloads page 1 and
 * false fetches the next page. Each successful response either replaces or extends the shared data
 * list shown by the adapter, and moves the page counter index forward. Tapping a row counts its
 * unread messages once and opens MessageDetailActivity with that row; returning from the login
 * request code reloads page 1.
 */
package com.tordalor.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.KeyCode;
import com.tordalor.net.parse.message.MessageParseEntity;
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
import java.util.Map;

public class MessageCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    SPTopBarView topBarView;
    /**
     * Next page to ask for on load-more. The response handler sets it to 1 after a reload and adds
     * one after every successful response, so it is 2 once the first page has arrived.
     */
    int index = 1;
    private RefreshAndMoreBaseView refreshView;
    private MessageParseEntity messageEntity;
    PullAndMoreListView listView;
    MessageAdapter adapter;
    /**
     * Sent with every request as the "all" query value; it stays 0 because nothing in this class
     * assigns it.
     */
    int all = 0;
    /**
     * Backing list shared with the adapter. Responses clear or extend this same instance rather
     * than swapping it, so row positions always match it.
     */
    List<MessageParseEntity.MessageEntity> data = new ArrayList<MessageParseEntity.MessageEntity>();
    int currentIndex;
    LinearLayout attentionLL;
    SpNoDataView spNoDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);
        listView = (PullAndMoreListView) findViewById(R.id.listView);
        attentionLL = (LinearLayout) findViewById(R.id.sp_attention_ll);
        // Empty-state view placed inside attentionLL. It starts hidden and is shown only when a
        // reload returns no messages.
        spNoDataView = new SpNoDataView(this);
        spNoDataView.setContext("您当前没有消息记录");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        attentionLL.addView(spNoDataView,params);
        attentionLL.setVisibility(View.GONE);
        // Both views use the same listener, so pulling down on either leads to requestData(true)
        // and reaching the end leads to requestData(false).
        refreshView.setOnRefreshListener(listener);
        listView.setOnRefreshListener(listener);
        adapter = new MessageAdapter(this, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        topBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "消息中心");
        requestData(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
            Log.i("MessageCenterActivity", "OnLoadMore()");
            requestData(false);
        }
    };


    /**
     * isDown true reloads page 1 and shows a progress dialog; false fetches page index and appends
     * it to what is already shown.
     */
    private void requestData(final boolean isDown) {
        String url = "http://host.example/tordalorAPI/tordalor-web/messages";
        Map<String, String> params = new HashMap<String, String>();
        if (isDown) {
            DialogInstance.getInstance().showProgressDialog(this, "正在加载");
        }
        // A reload always asks for page 1, whatever index holds; load-more sends index, e.g. 2
        // right after the first page has loaded.
        params.put("pageNo", (isDown ? 1 : index) + "");
        params.put("all", all + "");
        SpJsonRequest request = new SpJsonRequest(this, NetTools.encodeUrl(url, params),
                new MessageParseEntity(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The dialog is only opened for reloads, but it is dismissed on every response.
                DialogInstance.getInstance().cancleProgressDialog();
                messageEntity = (MessageParseEntity) response;
                if (isDown) {
                    // Reset here, inside the response, so the totalPage test below compares
                    // against page 1 and the increment at the end leaves index at 2.
                    index = 1;
                    if(messageEntity.data == null || messageEntity.data.size()==0){
                        attentionLL.setVisibility(View.VISIBLE);
                    }else{
                        attentionLL.setVisibility(View.GONE);
                    }
                    refreshView.refreshFinish(0);
                    listView.setInitState();
                    data.clear();
                    data.addAll(messageEntity.data);
                    adapter.setData(data);
                    // Tells the list that the previous rows are no longer valid, because the whole
                    // list content was replaced.
                    adapter.notifyDataSetInvalidated();
                    // With a single page, e.g. totalPage 1, further loading is turned off right
                    // after the reload.
                    if (index == messageEntity.totalPage) {
                        listView.setUnLoadVisibility();
                    }
                } else {
                    // 0 reports a successful load-more to the list view; the error path passes 1.
                    listView.loadmoreFinish(0);
                    data.addAll(messageEntity.data);
                    adapter.setData(data);
                    // index still holds the page just fetched here. With totalPage 3, loading page
                    // 3 gives 3 >= 3 and stops further loading.
                    if (index >= messageEntity.totalPage) {
                        listView.setUnLoadVisibility();
                    }
                }
                // Runs after both branches, so index always names the page after the one just
                // shown.
                index++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("MessageCenterActivity", "onError");
                DialogInstance.getInstance().cancleProgressDialog();
                // Both views are told of the failure, because the same error listener serves
                // reloads and load-more alike.
                listView.loadmoreFinish(1);
                refreshView.refreshFinish(1);
            }
        });
        request.start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes data directly, which matches the rows because the adapter was given
        // this same list.
        MessageParseEntity.MessageEntity entity = data.get(position);
        // isClick guards the counter so a row's unread count is added to
        // Constants.readMessageCount only on its first tap. For example, a row with 3 unread adds
        // 3 once, and later taps add nothing.
        if (!entity.isClick) {
            entity.isClick = true;
            Constants.readMessageCount = Constants.readMessageCount + entity.unReadCount;
            adapter.notifyDataSetChanged();
        }
        Intent intent = new Intent(this, MessageDetailActivity.class);
        // MessageDetailActivity reads this entity back with getSerializableExtra("message") and
        // uses its id to build its own request.
        intent.putExtra("message", entity);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from the login request code reloads the list from page 1.
            case KeyCode.REQUEST_CODE_LOGIN:
                requestData(true);
                break;
            default:
                break;
        }
    }
}
