/*
 * Shows one order's details by firing two independent requests: stadium info for the "stadiumId"
 * extra and order info for the "orderId" extra. Both responses fill parts of the shared
 * venueDetails object before handing it to venueMapView. Each success also bumps count, so the
 * refresh spinner is finished as a success only once both responses have arrived. Pull-to-refresh
 * and returning to the activity (onRestart) reset count and fire both requests again. The order
 * response chooses price labels by productType and the status icon by OrderStatus; only status 0
 * shows the pay button, which starts ChargeActivity with a ChargeInfo built from the latest order.
 */
package com.tordalor.activity.sportvenue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.activity.order.VenueOrderDetailsAdapter;
import com.tordalor.activity.sportvenue.view.VenueMapView;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.DateTime;
import com.tordalor.net.parse.VenueInfo.VenueDetails;
import com.tordalor.net.parse.VenueInfo.VenueOrderDetailsInfo;
import com.tordalor.net.parse.VenueInfo.VenuePlaceInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.PullAndMoreScrollerView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.SPTopBarView;

public class VenueOrderDetailsActivity extends BaseActivity
{
	RefreshAndMoreBaseView refreshView;
	PullAndMoreScrollerView psView;
	/**
	 * Latest order response. It stays null until the first success, which the pay click checks.
	 */
	private VenueOrderDetailsInfo info;
	private VenueOrderDetailsAdapter adapter;
	private TextView timeTv;
	private TextView PlaceTv;// 场馆名
	private RatingBar ratingBar;// 评分
	private TextView personTv;// 人数
	private LinearLayout llmore;// more布局
	private TextView tvmore;// 描述
	private ImageView iv;// 订单状态图标
	private TextView orderTv;// 订单编号
	private TextView addTv;// 地址
	private TextView goPayTv;// 去付款
	private LinearLayout orderList;// 订单列表
	private LinearLayout llMap;
	private LinearLayout llimg;
	
	private TextView startPriceTv;//起拍价布局
	private TextView priceTv;//价格
	private TextView couponTv;//优惠券
	/**
	 * 地图
	 */
	VenueMapView venueMapView;
	private String orderId = "";// 订单id
	private String stadiumId = "";
	/**
	 * Number of the two requests that have succeeded since the last reset; refreshFinish(0) runs
	 * when it reaches 2.
	 */
	int count = 0;
	
	/**
	 * Filled from both responses: the stadium response sets the name and images, and the order
	 * response sets stadiumId and productId. Each response then passes it to venueMapView.
	 */
	VenueDetails venueDetails = new VenueDetails();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		orderId = getIntent().getStringExtra("orderId");
		stadiumId = getIntent().getStringExtra("stadiumId");
		setContentView(R.layout.venue_order_details);
		initView();
		// The two requests run concurrently and may finish in either order, so each response does
		// its own count check.
		getVenueData();
		requsetData();
	}

	private void initView()
	{
		SPTopBarView spTopBarView = (SPTopBarView) findViewById(R.id.topBarView);
		spTopBarView.setBackShow(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		}, "订单详情");
		AppInfoUtils.get().resetStatueBar(this);
		refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);
		psView = (PullAndMoreScrollerView) findViewById(R.id.psView);
		
		refreshView.setOnRefreshListener(new RefreshAndMoreBaseView.OnRefreshListener()
		{
			
			@Override
			public void onRefresh(RefreshAndMoreBaseView pullToRefreshLayout)
			{
				// Reset before firing again so the two new successes are counted from zero.
				count = 0;
				getVenueData();
				requsetData();
			}
			
			@Override
			public void onLoadMore(RefreshAndMoreBaseView pullToRefreshLayout)
			{	
			}
		});


		PlaceTv = (TextView) findViewById(R.id.venue_order_title_placeTv);
		ratingBar = (RatingBar) findViewById(R.id.venue_order_title_ratingBar);
		priceTv = (TextView) findViewById(R.id.venue_order_title_price);
		startPriceTv = (TextView) findViewById(R.id.venue_order_title_startPrice);
		timeTv = (TextView) findViewById(R.id.venue_order_title_endTime);
		personTv = (TextView) findViewById(R.id.venue_order_title_person);
		llmore = (LinearLayout) findViewById(R.id.venue_order_title_morell);
		tvmore = (TextView) findViewById(R.id.venue_order_title_more);

		iv = (ImageView) findViewById(R.id.venue_order_title_iv);
		orderTv = (TextView) findViewById(R.id.venue_order_title_orderId);// 订单编号
		// The notes block stays hidden until an order whose productType is neither 0 nor 1 carries
		// a non-empty note.
		llmore.setVisibility(View.GONE);
		addTv = (TextView) findViewById(R.id.venue_order_title_addTv);
		goPayTv = (TextView) findViewById(R.id.venue_order_details_goPay);
		orderList = (LinearLayout) findViewById(R.id.venue_order_details_auction_orderList);
		llMap = (LinearLayout) findViewById(R.id.venue_order_details_map);
		couponTv = (TextView) findViewById(R.id.venue_order_title_coupon);
		
		llimg = (LinearLayout) findViewById(R.id.venue_order_details_img);
		adapter = new VenueOrderDetailsAdapter(this);
		// The map's onResume, onPause and onDestroy are forwarded from this activity's lifecycle
		// methods below.
		venueMapView = new VenueMapView(this, false);
		llMap.addView(venueMapView);
		goPayTv.setVisibility(View.GONE);
		goPayTv.setOnClickListener(this);
	}

	// 订单详细 请求
	private void requsetData()
	{
		// "orderId" in the path is a placeholder replaced with the real id.
		String url = "http://api.example/tordalorAPI/tordalor-web/orders/orderId";
		url = NetTools.replace(url, "orderId", orderId);
		DialogInstance.getInstance().showProgressDialog(this, "加载中");
		SpJsonRequest request = new SpJsonRequest(this, url, new VenueOrderDetailsInfo(), new Response.Listener<VenueOrderDetailsInfo>()
		{
			@Override
			public void onResponse(VenueOrderDetailsInfo response)
			{
				DialogInstance.getInstance().cancleProgressDialog();
				info = response;
				addCount();
				// If the stadium response came first, count reaches 2 here. Otherwise the stadium
				// response finishes the refresh.
				if(count == 2)
				{
					refreshView.refreshFinish(0);
				}
				// The price is truncated to an int, so 99.5 shows as "99". A coupon branch below
				// may overwrite it.
				priceTv.setText((int)info.price + "");
				
				personTv.setVisibility(View.VISIBLE);
				startPriceTv.setVisibility(View.VISIBLE);
				// Any exception is swallowed. For example, with an empty items list get(0) throws,
				// and personTv keeps its previous text.
				try
				{
					personTv.setText(info.items.get(0).venueDetails.persons
							+ "次出价");
				}
				catch (Exception e)
				{
				}
				orderTv.setText(info.orderNumber + "");
				// Type 0 shows the start price and any coupon-reduced price. Type 1 shows the
				// original price and hides the bid count. Any other type shows the coupon price,
				// hides both labels and may show the note.
				switch (info.productType)
				{
				case 0:
					if (info.items.size() != 0)
						startPriceTv.setText("起拍价:" + (int)info.items.get(0).venueDetails.startPrice);
					if (info.couponEntity != null)
					{
						couponTv.setText("（优惠券立减"+info.couponEntity.price+"元）");
						// The cast applies after subtracting, so a price of 120.0 with a 20.0
						// coupon shows "100".
						priceTv.setText(((int)(info.price - info.couponEntity.price))+"");// 新的价格
					}
					break;
				case 1:
					if (info.items.size() != 0)
						startPriceTv.setText("原价:" + (int)info.items.get(0).venueDetails.originalPrice);
					personTv.setVisibility(View.GONE);
					break;
				default:
					if (info.couponEntity != null)
					{
						couponTv.setText("（优惠券立减"+info.couponEntity.price+"元）");
						priceTv.setText(((int)(info.price - info.couponEntity.price))+"");// 新的价格
					}
					personTv.setVisibility(View.GONE);
					startPriceTv.setVisibility(View.GONE);
					if(!info.note.equals(""))
					{
						llmore.setVisibility(View.VISIBLE);
						tvmore.setText(info.note);
					}
					break;
				}
				// Hidden first so that a refreshed order no longer unpaid loses the button. A
				// status outside 0 to 4 leaves the icon as it was.
				goPayTv.setVisibility(View.GONE);
				switch (info.OrderStatus)
				{
				case 0:
					// 未付款 待付款
					goPayTv.setVisibility(View.VISIBLE);
					iv.setImageResource(R.drawable.icon_order0);
					break;
				case 1:
					// 已付款 已完成
					iv.setImageResource(R.drawable.icon_invitation_order_success);
					break;
				case 2:
					iv.setImageResource(R.drawable.icon_order2);
					break;
				case 3:
					iv.setImageResource(R.drawable.icon_order3);
					break;
				case 4:
					iv.setImageResource(R.drawable.icon_order4);
					break;
				}
				timeTv.setText(DateTime.getOrderTimeString(info.created));
				// The rating and ids come from the first item only.
				if(info.items.size() != 0)
				{
					ratingBar.setRating(info.items.get(0).venueDetails.averageRate);
					venueMapView.setAverageRates(info.items.get(0).venueDetails.averageRate);
					venueDetails.stadiumId = info.items.get(0).venueDetails.stadiumId;
					venueDetails.productId = info.items.get(0).venueDetails.productId;
				}
				// Called even when there are no items, so the map still receives the stadium
				// fields.
				venueMapView.setVenueDetails(venueDetails);
				adapter.changeData(info.items);
				// Cleared first so a refresh does not duplicate rows. One row per item is built by
				// adapter.getView without a recycled view.
				orderList.removeAllViews();
				for (int i = 0; i < info.items.size(); i++)
					orderList.addView(adapter.getView(i, null, null));
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				DialogInstance.getInstance().cancleProgressDialog();
				// A failure finishes the refresh with 1 whatever count holds.
				refreshView.refreshFinish(1);
			}
		});
		request.start();
	}

	/**
	 * 场馆数据 场馆地址不用图片 用文字显示
	 */
	private void getVenueData()
	{
		// "stadiumId" in the path is a placeholder replaced with the real id.
		String url = "http://api.example/tordalorAPI/tordalor-web/stadiums/stadiumId";
		url = NetTools.replace(url, "stadiumId", stadiumId);
		SpJsonRequest request = new SpJsonRequest(this, url, new VenuePlaceInfo(), new Response.Listener<VenuePlaceInfo>()
		{
			@Override
			public void onResponse(VenuePlaceInfo venuePlaceInfo)
			{
				// Same two-response count check as the order request.
				addCount();
				if(count == 2)
				{
					refreshView.refreshFinish(0);
				}
				PlaceTv.setText(venuePlaceInfo.stadiumName);
				venueDetails.stadiumName = venuePlaceInfo.stadiumName;
				venueDetails.locationImage = venuePlaceInfo.locationImage;
				venueDetails.smallImage = venuePlaceInfo.smallImage;
				addTv.setText(venuePlaceInfo.positionDesc);
				venueMapView.setData(venuePlaceInfo);
			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				// There is no progress dialog to cancel here, because this request never shows
				// one.
				refreshView.refreshFinish(1);
			}
		});
		request.start();
	}
	
	/**
	 * Both response listeners increment through this synchronized method.
	 */
	private synchronized void addCount()
	{
		count++;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		venueMapView.onResume();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		venueMapView.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		venueMapView.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.venue_order_details_goPay:// 付款
			// Taps are ignored until an order response has loaded.
			if (info == null)
				return;
			Intent intent = new Intent(this, ChargeActivity.class);

			ChargeInfo chargeInfo = new ChargeInfo();
			// The numeric order id is turned into a string by concatenation.
			chargeInfo.orderId = info.orderId + "";
			chargeInfo.stadiumId = stadiumId + "";
			chargeInfo.account = info.account;
			chargeInfo.needToPay = info.needToPay;
			chargeInfo.type = info.productType;
			chargeInfo.IsNeedToPay = true;
			chargeInfo.IsOrderSkip = true;
			intent.putExtra("chargeInfo", chargeInfo);

			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// 从支付页返回, 与下拉刷新一样重新加载
		count = 0;
		getVenueData();
		requsetData();
	}
}
