package com.tordalor.playmate.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.UnReadCountEntity;
import com.tordalor.net.parse.message.MessageParseEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.HorizontalScrollViewWithItem;
import com.tordalor.ui.selfView.PullAndMoreListView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.selfView.TableChangeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayMateMessageCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    SPTopBarView topBarView;
    PullAndMoreListView listView;
    TableChangeView tableChangeView;
    private RefreshAndMoreBaseView refreshView;
    private MessageParseEntity messageEntity;
    PlayMateMessageAdapter adapter;
    int index;
    View[] views;
    int currentIndex;
    int all = 0;
    List<MessageParseEntity.MessageEntity> data = new ArrayList<MessageParseEntity.MessageEntity>();
    TextView unreadTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);
        listView = (PullAndMoreListView) findViewById(R.id.listView);
        refreshView.setOnRefreshListener(listener);
        listView.setOnRefreshListener(listener);
        adapter = new PlayMateMessageAdapter(this, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        topBarView.setBackShow(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PlayMateMessageCenterActivity.this.finish();
            }
        }, "消息中心");

        tableChangeView = (TableChangeView) findViewById(R.id.tableChangeView);
        views = createTableView();
        tableChangeView.setData(views, new HorizontalScrollViewWithItem.OnItemClickListener() {

            @Override
            public void onClick(View view, int pos) {
                currentIndex = pos;
                // first tab requests all messages, second tab only unread ones
                all = pos == 0 ? 1 : 0;
                requestData(true);
            }
        });
    }

    public View[] createTableView() {
        View[] views = new View[2];
        View view = LayoutInflater.from(this).inflate(R.layout.unread_message_red_view, null);
        views[0] = view;
        ((TextView) view.findViewById(R.id.top_rightTv)).setText("全部消息");
        TextView unreadTv = (TextView) view.findViewById(R.id.unreadTv);
        unreadTv.setVisibility(View.GONE);
        view = LayoutInflater.from(this).inflate(R.layout.unread_message_red_view, null);
        views[1] = view;
        ((TextView) view.findViewById(R.id.top_rightTv)).setText("未读消息");
        unreadTv = (TextView) view.findViewById(R.id.unreadTv);
        unreadTv.setText("");
        unreadTv.setVisibility(View.GONE);
        this.unreadTv = unreadTv;
        return views;
    }

    @Override
    protected void onRestart() {
        requestUnReadMessage();
        Log.i("MessageCenterActivity", "onRestart()");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestUnReadMessage();
        Log.i("MessageCenterActivity", "onResume()");
    }

    private void requestUnReadMessage() {
        if (!UserManger.getInstance().isPreviousLogin(this)) {
            unreadTv.setVisibility(View.GONE);
        } else {
            String url = "http://api.service.example/tordalorAPI/tordalor-web/messages/count";
            new SpJsonRequest(this, url, new UnReadCountEntity(), new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    UnReadCountEntity entity = (UnReadCountEntity) response;
                    CommonUtils.setUnReadMsg(entity.count, unreadTv);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }).start();
        }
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

    private void requestData(final boolean isDown) {
        String url = "http://api.service.example/tordalorAPI/tordalor-web/playmate/messages";
        Map<String, String> params = new HashMap<String, String>();
        if (isDown) {
            DialogInstance.getInstance().showProgressDialog(this, "正在加载");
            index = 1;
        }
        params.put("pageNo", index + "");
        params.put("all", all + "");
        new SpJsonRequest(this, NetTools.encodeUrl(url, params), new MessageParseEntity(), new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                DialogInstance.getInstance().cancleProgressDialog();
                messageEntity = (MessageParseEntity) response;
                unreadTv.setText(messageEntity.totalUnReadCount + "");
                if (isDown) {
                    refreshView.refreshFinish(0);
                    listView.setInitState();
                    data.clear();
                    data.addAll(messageEntity.data);
                    adapter.setData(data);
                    adapter.notifyDataSetInvalidated();
                } else {
                    listView.loadmoreFinish(0);
                    if (messageEntity.data != null && messageEntity.data.size() != 0) {
                        if (index == messageEntity.totalPage) {
                            listView.setUnLoadVisibility();
                        }
                        data.addAll(messageEntity.data);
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
                Log.i("MessageCenterActivity", "onError");
                DialogInstance.getInstance().cancleProgressDialog();
                listView.loadmoreFinish(1);
                refreshView.refreshFinish(1);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageParseEntity.MessageEntity entity = data.get(position);
        if (!entity.isClick) {
            entity.isClick = true;
            adapter.notifyDataSetChanged();
        }
        Intent intent = new Intent(this, PlayMateMessageDetailActivity.class);
        intent.putExtra("message", entity);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
