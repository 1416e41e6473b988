/*
 * Shows the signed-in user's paged account records in a pull-to-refresh list backed by
 * AccountDetailsAdapter. The refresh view and the list both send their events to one listener,
 * which calls requestData with true to reload from the first page or with false to append the next
 * page. The response handler keeps accountDetails and pageNum in step, and it shows the
 * empty-state view only when a refresh returns no records.
 */
package com.tordalor.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.Constants;
import com.tordalor.net.parse.Account.AccountDetailsInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.PullAndMoreListView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.selfView.SpNoDataView;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountDetalisActivity extends BaseActivity {

    private AccountDetailsAdapter adapter;
    private PullAndMoreListView listView;
    private RefreshAndMoreBaseView refreshView;
	LinearLayout ll;
    SpNoDataView spNoDataView;

    /**
     * The list the adapter shows: a refresh replaces it with the response's list, and a load-more
     * appends to it.
     */
    private ArrayList<AccountDetailsInfo.AccountDetails> accountDetails = new ArrayList<AccountDetailsInfo.AccountDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_details);
        initView();

    }

    private void initView() {
        SPTopBarView spTopBarView = (SPTopBarView) findViewById(R.id.topBarView);
        spTopBarView.setBackShow(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, "账户明细");
        ll = (LinearLayout) findViewById(R.id.sp_attention_ll);
		// The empty-state view is added once to its container and hidden at the start of every
		// request.
		spNoDataView = new SpNoDataView(this);
		spNoDataView.setContext("您当前没有消费记录");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll.addView(spNoDataView, params);
		ll.setVisibility(View.GONE);

        adapter = new AccountDetailsAdapter(this);
        refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);
        listView = (PullAndMoreListView) findViewById(R.id.venue_details_remark_more_list);
        refreshView.setOnRefreshListener(listener);//使用刷新控件进行刷新
        listView.setOnRefreshListener(listener);
        listView.setAdapter(adapter);
        // The first page is requested as soon as the views are wired, with the progress dialog
        // shown.
        requestData(true);
    }

    @Override
    public void onClick(View v) {

    }

    /* 事件监听者 */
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
    /**
     * The page to request next. It starts at 1, goes back to 1 when a refresh answers and goes up
     * after every successful response.
     */
    private int pageNum = 1;

    /**
     * 请求数据
     *
     * @param isdown 是否下拉刷新
     */
    private void requestData(final boolean isdown) {

		ll.setVisibility(View.GONE);

        String url = "http://api.site.example/tordalorAPI/tordalor-web/users/uid/account";
        url = NetTools.replace(url, "uid", Constants.userId);
        if (isdown) {//下拉刷新
            DialogInstance.getInstance().showProgressDialog(this, "加载中");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // A refresh always asks for page 1, and a load-more asks for pageNum. Example: a refresh
        // sends 1, its response sets pageNum to 1 and then raises it to 2, so the next load-more
        // sends 2 and leaves pageNum at 3.
        map.put("pageNo", (isdown ? 1 : pageNum) + "");
        SpJsonRequest accountDetailsrequest = new SpJsonRequest(this, NetTools.encodeUrl(url,
                map), new AccountDetailsInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                AccountDetailsInfo info = (AccountDetailsInfo) response;
                DialogInstance.getInstance().cancleProgressDialog();
                if (isdown) {
                    pageNum = 1;
                    refreshView.refreshFinish(0);
                    if (info.accountDetails ==null || info.accountDetails.size() == 0) {
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }
                    // Clearing empties the list the adapter holds now; if the response has
                    // records, the field then points to the response's list, otherwise it stays as
                    // the emptied list.
                    accountDetails.clear();
                    if (info.accountDetails != null) {
                        accountDetails = info.accountDetails;
                    }
                    adapter.changeData(accountDetails);
                } else {
                    listView.loadmoreFinish(0);
                    if (info.accountDetails != null) {
                        accountDetails.addAll(info.accountDetails);
                    }
                    adapter.changeData(accountDetails);
                    // When the page just loaded is the last one, for example pageNum 3 with
                    // totalPage 3, the footer is switched to its no-more state.
                    if (pageNum >= info.totalPage) {
                        listView.setUnLoadVisibility();
                    }
                }
                pageNum++;
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path does not know which gesture started the request, so it ends both
                // the refresh and the load-more, passing 1 where success passes 0, and closes any
                // progress dialog.
                refreshView.refreshFinish(1);
                listView.loadmoreFinish(1);
                DialogInstance.getInstance().cancleProgressDialog();
            }
        });
        accountDetailsrequest.start();
    }

}
