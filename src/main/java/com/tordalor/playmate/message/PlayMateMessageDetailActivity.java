package com.tordalor.playmate.message;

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

public class PlayMateMessageDetailActivity extends BaseActivity {
    SPTopBarView topBarView;
    PullAndMoreListView listView;
    private RefreshAndMoreBaseView refreshView;
    PlayMateMssageDetailAdapter adapter;
    int index;
    MessageParseEntity.MessageEntity entity;
    List<MessageDetailParseEntity.MessageDetailEntity> data = new ArrayList<MessageDetailParseEntity.MessageDetailEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = (MessageParseEntity.MessageEntity) this.getIntent().getSerializableExtra("message");
        setContentView(R.layout.activity_message_detail);
        topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        topBarView.setBackShow(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PlayMateMessageDetailActivity.this.finish();
            }
        }, "消息中心");
        refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);

        listView = (PullAndMoreListView) findViewById(R.id.listView);

        refreshView.setOnRefreshListener(listener);
        listView.setOnRefreshListener(listener);
        adapter = new PlayMateMssageDetailAdapter(this, data);
        listView.setAdapter(adapter);
        requestData(true);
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

    private void requestData(final boolean isDown) {
        String url = "http://api.service.example/tordalorAPI/tordalor-web/playmate/messages/messageId";
        url = NetTools.replace(url, "messageId", entity.id + "");
        Map<String, String> params = new HashMap<String, String>();
        if (isDown) {
            DialogInstance.getInstance().showProgressDialog(this, "正在加载");
            index = 1;
        }
        params.put("pageNo", index + "");
        new SpJsonRequest(this, NetTools.encodeUrl(url, params), new MessageDetailParseEntity(), new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                DialogInstance.getInstance().cancleProgressDialog();
                MessageDetailParseEntity detailEntity = (MessageDetailParseEntity) response;
                if (isDown) {
                    refreshView.refreshFinish(0);
                    listView.setLoadState("目前没有最新记录");
                    if (detailEntity.data != null && detailEntity.data.size() != 0) {
                        data.clear();
                        data.addAll(detailEntity.data);
                        adapter.setData(data);
                    }
                } else {
                    listView.loadmoreFinish(0);
                    if (detailEntity.data != null && detailEntity.data.size() != 0) {
                        if (index == detailEntity.totalPage) {
                            listView.setUnLoadVisibility();
                        }
                        data.addAll(detailEntity.data);
                        adapter.setData(data);
                    } else {
                        listView.setLoadState("目前没有最新记录");
                    }
                }
                index++;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogInstance.getInstance().cancleProgressDialog();
                listView.loadmoreFinish(1);
                refreshView.refreshFinish(1);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

    }
}
