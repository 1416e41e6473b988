/*
 * Shows the paged details of one message, which MessageCenterActivity passes in under the
 * "message" extra. onCreate reads that entity, wires one refresh listener to both refresh views,
 * and loads page 1. Pulling down reloads page 1, and reaching the end asks for the next page. The
 * entity's id goes into the request URL. Each successful response replaces or extends the data
 * list shown by the adapter, and index moves on to the following page.
 */
package com.tordalor.activity.message;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.net.parse.message.MessageDetailParseEntity;
import com.tordalor.net.parse.message.MessageParseEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.PullAndMoreListView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.SPTopBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDetailActivity extends BaseActivity {
    SPTopBarView topBarView;
    /**
     * Page to request next. It is set to 1 at the start of a reload and raised by one after every
     * successful response.
     */
    int index;
    MessageParseEntity.MessageEntity entity;
    private RefreshAndMoreBaseView refreshView;
    PullAndMoreListView listView;
    MessageDetailAdapter adapter;
    List<MessageDetailParseEntity.MessageDetailEntity> data = new ArrayList<MessageDetailParseEntity.MessageDetailEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any request is made, since requestData needs entity.id to build the URL.
        entity = (MessageParseEntity.MessageEntity) getIntent().getSerializableExtra("message");
        setContentView(R.layout.activity_message_detail);
        topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        topBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "消息详情");
        refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);
        listView = (PullAndMoreListView) findViewById(R.id.listView);
        refreshView.setOnRefreshListener(listener);
        listView.setOnRefreshListener(listener);
        adapter = new MessageDetailAdapter(this,data);
        listView.setAdapter(adapter);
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

    private void requestData(final boolean isDown){
        String url = "http://host.example/tordalorAPI/tordalor-web/messages/messageId";
        // The path's messageId segment and the entity's id are handed to NetTools.replace, so each
        // message is requested from its own URL.
        url = NetTools.replace(url,"messageId",entity.id+"");
        Map<String, String> params = new HashMap<String, String>();
        if(isDown){
            DialogInstance.getInstance().showProgressDialog(this,"正在加载");
            // Reset before the request is sent, so pageNo below is 1 for every reload;
            // MessageCenterActivity resets its counter in the response instead.
            index = 1;
        }
        params.put("pageNo",index+"");
        SpJsonRequest http =  new SpJsonRequest(this, NetTools.encodeUrl(url,params),new MessageDetailParseEntity(),new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                DialogInstance.getInstance().cancleProgressDialog();
                MessageDetailParseEntity detailEntity = (MessageDetailParseEntity) response;
                // A reload empties the shared list and refills it with this page, after resetting
                // the list view's load-more state.
                if(isDown){
                    refreshView.refreshFinish(0);
                    listView.setInitState();
                    data.clear();
                    data.addAll(detailEntity.data);
                    adapter.setData(data);
                    // After a reload index is still 1, so load-more is turned off here only when
                    // the message has exactly one page.
                    if(index ==detailEntity.totalPage){
                        listView.setUnLoadVisibility();
                    }
                }else{
                    listView.loadmoreFinish(0);
                    // Checked before appending, with index still equal to the page just fetched;
                    // page 2 of 2 gives 2 >= 2 and stops further loading.
                    if(index >= detailEntity.totalPage){
                        listView.setUnLoadVisibility();
                    }
                    data.addAll(detailEntity.data);
                    adapter.setData(data);
                }
                // Runs after both branches, so after a reload index is 2 and the next load-more
                // asks for page 2.
                index++;
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogInstance.getInstance().cancleProgressDialog();
                // Failure is reported to both views, because this listener serves reloads and
                // load-more alike.
                listView.loadmoreFinish(1);
                refreshView.refreshFinish(1);
            }
        });
        http.start();
    }
}
