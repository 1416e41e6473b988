/*
 * Shows a paged list of auction bids for the product named by the "productId" intent extra. A
 * two-tab selector sets the "all" query parameter and reloads from page one. Pull-to-refresh also
 * reloads page one, and load-more fetches the next page. Every load goes through
 * requestBidHistory, which builds the query from pageNum and currentAll. On success it either
 * replaces or appends to venueBids and advances pageNum.
 */
package com.tordalor.activity.sportvenue;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.sportvenue.adapter.VenueBidHistoryAdapter;
import com.tordalor.base.BaseActivity;
import com.tordalor.net.parse.VenueInfo.VenueBidDetails;
import com.tordalor.net.parse.VenueInfo.VenueBidDetailsInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.HorizontalScrollViewWithItem;
import com.tordalor.ui.selfView.PullAndMoreListView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.selfView.TableScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VenueMoreBidHistoryActivity extends BaseActivity
{
	private PullAndMoreListView listView;
	
	private VenueBidHistoryAdapter venueBidHistoryAdapter;
	
	private RefreshAndMoreBaseView refreshView;
	
	private TableScroll bidHistoryV;
	
	private String productId = "";
	
	/**
	 * Page number to request next. It is reset to 1 on refresh and incremented after each
	 * successful response, so after page 1 loads it holds 2.
	 */
	int pageNum = 1;
	
	/**
	 * Sent as the "all" parameter: 1 for the first tab, 0 for the second. It keeps its default 0
	 * until a tab click sets it.
	 */
	private int currentAll;
	
	/**
	 * Rows accumulated across pages; the adapter is handed this same list after every response.
	 */
	List<VenueBidDetails> venueBids = new ArrayList<VenueBidDetails>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		productId = getIntent().getStringExtra("productId");
		setContentView(R.layout.venue_more_bid_history);
		initView();
	}
	
	private void initView()
	{
		SPTopBarView topBarView = (SPTopBarView)findViewById(R.id.topBarView);
		topBarView.setBackShow(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		}, "出价记录");
		refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);
		listView = (PullAndMoreListView) findViewById(R.id.venue_details_remark_more_list);
		
		// Both views share one listener, so a refresh from either view goes back to page one and a
		// load-more from either view appends.
		refreshView.setOnRefreshListener(listener);
		listView.setOnRefreshListener(listener);
		
		venueBidHistoryAdapter = new VenueBidHistoryAdapter(this);
		listView.setAdapter(venueBidHistoryAdapter);
		
		bidHistoryV = (TableScroll) findViewById(R.id.bidHistoryV);
		bidHistoryV.setResource(R.color.activity_bg, R.drawable.bg_table_scroll, R.drawable.bg_table_scroll_item, R.color.white, R.color.nine);
		bidHistoryV.setData(new String[]{
			"出价记录","我的出价"	
			}, new HorizontalScrollViewWithItem.OnItemClickListener()
			{
				
				@Override
				public void onClick(View view, int pos)
				{
					// The first tab (pos 0) maps to all=1; any other position maps to all=0.
					if(pos == 0)
					{
						currentAll = 1;
					}
					else
					{
						currentAll = 0;
					}
					Log.i("VenueDetailsActivity", "current = " + currentAll);
					// Switching tabs always restarts from page one, replacing the list instead of
					// appending to it.
					requestBidHistory(true);
				}
			}).setCurrentIndex(0);;
	}
	
	RefreshAndMoreBaseView.OnRefreshListener listener = new RefreshAndMoreBaseView.OnRefreshListener()
	{
		@Override
		public void onRefresh(RefreshAndMoreBaseView pullToRefreshLayout)
		{
			requestBidHistory(true);
		}
		
		@Override
		public void onLoadMore(RefreshAndMoreBaseView pullToRefreshLayout)
		{
			requestBidHistory(false);
		}
	};
	
	@Override
	public void onClick(View v)
	{
		
	}
	
	private void requestBidHistory(final boolean isRefresh)
	{
		// The literal "productId" path segment is a placeholder that the next line swaps for the
		// real id.
		String url = "http://api.example/tordalorAPI/tordalor-web/products/productId/auction/record";
		url = NetTools.replace(url, "productId", productId);
		HashMap<String, String> map = new HashMap<String, String>();
		// pageNum is reset before it is put into the map, so a refresh always asks for page 1.
		if(isRefresh)
		{
			DialogInstance.getInstance().showProgressDialog(this, "正在加载");
			pageNum = 1;
		}
		map.put("all", "" + currentAll);
		map.put("pageNo", pageNum + "");
		DialogInstance.getInstance().showProgressDialog(this, "加载中");
		SpJsonRequest request = new SpJsonRequest(this, NetTools.encodeUrl(url, map), new VenueBidDetailsInfo(), new Response.Listener<VenueBidDetailsInfo>()
		{
			@Override
			public void onResponse(VenueBidDetailsInfo venueBidInfo)
			{
				DialogInstance.getInstance().cancleProgressDialog();
				if(isRefresh)
				{
					refreshView.refreshFinish(0);
					listView.setLoadInVis();
					venueBids.clear();
					venueBids.addAll(venueBidInfo.venueBids);
					venueBidHistoryAdapter.changeData(venueBids);
					// On a refresh, a first page shorter than pageSize means there is nothing more
					// to load. For example, 7 rows with a pageSize of 10 hides the load-more
					// footer.
					if(venueBidInfo.venueBids.size() < venueBidInfo.pageSize)
					{
						listView.setUnLoadVisibility();
					}
				}
				else
				{
					listView.loadmoreFinish(0);
					venueBids.addAll(venueBidInfo.venueBids);
					venueBidHistoryAdapter.changeData(venueBids);
					// pageNum still holds the page just requested, because the increment comes
					// after. So receiving page 3 when totalPage is 3 ends paging.
					if(pageNum >= venueBidInfo.totalPage)
					{
						listView.setUnLoadVisibility();
					}
				}
				// The increment runs only on success, so a failed load-more retries the same page
				// next time.
				pageNum++;
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				DialogInstance.getInstance().cancleProgressDialog();
				// The finish calls take 1 for failure, versus 0 on success.
				if(isRefresh)
				{
					refreshView.refreshFinish(1);
				}
				else
				{
					listView.loadmoreFinish(1);
				}
			}
		});
		request.start();
	}
}
