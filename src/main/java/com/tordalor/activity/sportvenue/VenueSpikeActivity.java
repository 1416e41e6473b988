/*
 * Drives a flash-sale ("秒杀") screen for one venue product. It loads the product details, stadium
 * pictures, comments and stadium info over the network, and shows a live countdown to the sale
 * start or end. Each details response recomputes the remaining times from the server's clock and
 * sets the isSpkie, isTimeOver and isSale flags. It may also start a one-second countdown Timer
 * and a ten-second refresh Timer, both of which post messages to a Handler. The Handler updates
 * the countdown text, refetches details when a deadline passes, and calls setSpikeStatus to
 * restyle the button and layouts from the flags. Tapping the button while the sale is live and the
 * user is logged in posts an order, and its result code picks the next screen or dialog.
 */
package com.tordalor.activity.sportvenue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.activity.sportvenue.view.VenueMapView;
import com.tordalor.activity.sportvenue.view.VenueRemarkView;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.DateTime;
import com.tordalor.common.tools.ToastStatusUtils;
import com.tordalor.listener.SpOnClickListener;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.net.parse.StadiumPicParseEntity;
import com.tordalor.net.parse.VenueInfo.VenueAttentionInfo;
import com.tordalor.net.parse.VenueInfo.VenueDetails;
import com.tordalor.net.parse.VenueInfo.VenueDetailsInfo;
import com.tordalor.net.parse.VenueInfo.VenueOrderInfo;
import com.tordalor.net.parse.VenueInfo.VenuePlaceInfo;
import com.tordalor.net.parse.VenueInfo.VenueRemarkInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.dialog.DialogSparringSuccessView;
import com.tordalor.ui.selfView.VenueHorizontalImgIndicate;
import com.tordalor.ui.toast.ToastUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class VenueSpikeActivity extends BaseActivity implements View.OnClickListener{

	/** 场地ID,用来请求地址的拼接 */
	private String productId = "1";
	/**
	 * Stadium key substituted into the picture, comment, stadium and focus URLs; it is taken from
	 * the launching item in onCreate.
	 */
	private String stadiumId = "";
	/** 距离秒杀开始的剩余时间 */
	long timeToStart;
	/** 计时器已走过的秒数 */
	int elapsedSeconds = 0;
	/** 截止状态 */
	private boolean isTimeOver = true;
	/** 场地图片View */
	private VenueHorizontalImgIndicate stadiumPicView;
	/** 存放图 */
	private LinearLayout llContent;
	/** 地址view */
	VenueMapView venueMapView;
	/** 评论view */
	VenueRemarkView venueRemarkView;
	/** 秒杀倒计时 */
	private Timer timer;
	/** 刷新信息定时器 */
	private Timer refreshTimer;

	/** 秒杀按钮 */
	private TextView spikeTv;
	/** 倒计时 */
	private TextView countDownTv;
	/**秒杀Status*/
	private TextView statusTv;
	/** 关注 */
	private ImageView keyStarView;
	/** 场馆地址 */
	private TextView addTV;
	/** 评论星 */
	private RatingBar ratingBar;
	/** 评论星 */
	private float averageRates;
	private ImageView keyBackView;
	private TextView placeTv;
	/** 秒杀价 */
	private TextView priceTv;
	/** 原价 */
	private TextView originalPriceTv;
	/** 时间 */
	private TextView timeTv;

	private LinearLayout successLl;
	private LinearLayout failLl;
	private TextView nameTv;
	/** 秒杀用户成交时间 */
	private TextView successtTime;

	VenueDetails venueDetails;
	/** 提示框 */
	DialogSparringSuccessView sparringSuccessView;
	/**
	 * Set from productStatus 2 or 4, from trade result 4, or forced by setSpikeStatus when the
	 * sale window is over; it gates the spike button and the refresh loop.
	 */
	private boolean isSale;
	/**
	 * True once timeToStart has gone below zero; the per-second tick uses it to choose between
	 * counting to the start (message 1) and counting to the end (message 2).
	 */
	private boolean isSpkie;
	/** 接受在activity传过来的对象 */
	MainListItem stadium;
	/**
	 * Built on the thread that creates the activity, so the views can be touched here while the
	 * Timer threads only post messages. Message 1 counts down to the start, 2 counts down to the
	 * end, and 3 is the periodic refresh.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Remaining time is the server-based offset minus the ticks since the last details
			// response. For example, timeToStart 5000 ms after 3 ticks shows 2000 ms; once it goes
			// negative the details are fetched again.
			if(msg.what == 1){
				if(timeToStart - elapsedSeconds * 1000 >= 0){
					isSpkie = false;
					countDownTv.setText(DateTime.getCountDown(timeToStart - elapsedSeconds * 1000));
				}else {
					isSpkie = true;
					// The refetch resets elapsedSeconds and recomputes timeToEnd, so the following
					// ticks switch to message 2.
					requestVenueDetailsData();
				}
				setSpikeStatus();
			}else if(msg.what == 2){
				// Same arithmetic against the end; when it turns negative the sale is marked over
				// and the countdown timer stops ticking.
				if(timeToEnd - elapsedSeconds * 1000 >= 0){
					isTimeOver = false;
					countDownTv.setText(DateTime.getCountDown(timeToEnd - elapsedSeconds * 1000));
				}else {
					isTimeOver = true;
					if(timer!=null){
						timer.cancel();
					}
				}
				// A product sold in the meantime, through a refresh or an order, also stops the
				// countdown.
				if(isSale && timer !=null){
					timer.cancel();
				}
				setSpikeStatus();
			}else if(msg.what == 3){
				// Refetch only while the sale is live and unsold; otherwise the refresh loop
				// cancels itself.
				if(!isSale && !isTimeOver){
					requestVenueDetailsData();
				}else{
					if(refreshTimer!=null){
						refreshTimer.cancel();
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	/** 小图 */
	private String smallImage = "";
	/** 位置图*/
	private String locationImage = "";
	/**
	 * The focus flag and the two image URLs above are kept in fields so that each new details
	 * response, which replaces venueDetails, can copy them back from the stadium response.
	 */
	private int focus= 0;
	private LinearLayout bottonLL;
	private View viewBottom;
	/** 距离秒杀结束的剩余时间 */
	long timeToEnd;
	/** 活动秒杀是否第一次请求 */
	boolean firstQequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.venue_spike);
		// The launching intent must carry a MainListItem under "listItem"; its productId and
		// stadiumId key every request.
		stadium = (MainListItem) getIntent().getExtras().getSerializable("listItem");
		productId = stadium.productId;
		stadiumId = stadium.stadiumId;
		initView();
		// First details fetch; its response also triggers the one-time comment and stadium
		// requests.
		requestVenueDetailsData();
	}

	@Override
	protected void onResume() {
		// The map view is forwarded the activity's resume, pause and destroy events.
		venueMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onRestart() {
		// Reloads the first comment page each time the activity is restarted from the stopped
		// state.
		requestRemarkData();
		super.onRestart();
	}

	@Override
	protected void onPause() {
		venueMapView.onPause();
		super.onPause();
	}
	/**
	 * 初始化信息,对象
	 */
	private void initView() {
		placeTv = (TextView) findViewById(R.id.venue_spike_title_placeTv);
		priceTv = (TextView) findViewById(R.id.venue_details_title_price);
		originalPriceTv = (TextView) findViewById(R.id.venue_details_title_originalPrice);
		countDownTv = (TextView) findViewById(R.id.venue_details_title_Countdown);

		timeTv = (TextView) findViewById(R.id.venue_details_title_time);
		ratingBar = (RatingBar) findViewById(R.id.venue_spike_title_ratingBar);
		stadiumPicView = (VenueHorizontalImgIndicate) findViewById(R.id.horizontalImgIndicateView);
		llContent = (LinearLayout) findViewById(R.id.venue_spike_content);
		addTV = (TextView) findViewById(R.id.venue_details_title_addTv);

		statusTv = (TextView) findViewById(R.id.venue_details_title_text);
		/**
		 *  秒杀地址
		 *  与场馆评论布局
		 */
		venueMapView = new VenueMapView(this,true);
		venueRemarkView = new VenueRemarkView(this);
		llContent.addView(venueMapView);
		llContent.addView(venueRemarkView);

		spikeTv = (TextView) findViewById(R.id.venue_spike_spike);
		spikeTv.setOnClickListener(this);
		keyStarView = (ImageView) findViewById(R.id.keyStarView);
		keyBackView = (ImageView) findViewById(R.id.keyBackView);
		keyStarView.setOnClickListener(this);
		keyBackView.setOnClickListener(this);

		successLl = (LinearLayout) findViewById(R.id.venue_details_title_success);
		failLl = (LinearLayout) findViewById(R.id.venue_details_title_Not_successful);
		nameTv = (TextView) findViewById(R.id.venue_details_title_name);
		successtTime = (TextView) findViewById(R.id.venue_spike_title_successName);
		bottonLL = (LinearLayout) findViewById(R.id.venue_details_bottom);
		viewBottom = findViewById(R.id.venue_details_view);

		// Dialog shown by setSpikeStatus when the product is sold or the sale is over; its button
		// opens the booking screen for the same stadium.
		sparringSuccessView = new DialogSparringSuccessView(this, 0, 1);
		sparringSuccessView.setText("很遗憾该场地已经被秒杀", "预定其他时段");
		sparringSuccessView.setNoticeTv("");
		// Reads venueDetails when clicked; the dialog is only shown after a details response has
		// set it.
		sparringSuccessView.setListener(new SpOnClickListener() {
			@Override
			public void OnClick() {
				Intent intent = new Intent(VenueSpikeActivity.this,VenueBookDetailsActivity.class);
				intent.putExtra("placeName", "" + venueDetails.stadiumName);
				intent.putExtra("averageRate", averageRates);
				intent.putExtra("imgUrl", "" + venueDetails.smallImage);
				intent.putExtra("stadiumId", "" + venueDetails.stadiumId);
				intent.putExtra("productId", "" + venueDetails.productId);
				startActivity(intent);
			}
		});
		requestStadiumPic();
	}
	/**
	 * 场地图片
	 */
	public void requestStadiumPic(){
		String url = "http://api.host.example/tordalorAPI/tordalor-web/stadium/stadiumId/images";
		// Pictures are fetched once, from initView; errors are ignored.
		SpJsonRequest request = new SpJsonRequest(VenueSpikeActivity.this,
				NetTools.replace(url, "stadiumId", stadiumId),
				new StadiumPicParseEntity(), 
				new Response.Listener<Object>(){
			@Override
			public void onResponse(Object response) {
				StadiumPicParseEntity parseEntity = (StadiumPicParseEntity) response;
				stadiumPicView.setDates(parseEntity.picEntities);
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		request.start();
	}
	/**
	 * 请求场地秒杀详情
	 */
	private void requestVenueDetailsData(){
		String url ="http://api.host.example/tordalorAPI/tordalor-web/products/productId";
		// The literal "productId" segment of the URL is replaced with the product key.
		url = NetTools.replace(url, "productId", productId);
		SpJsonRequest request = new SpJsonRequest(VenueSpikeActivity.this, url,new VenueDetailsInfo(), new Response.Listener<Object>(){
			@Override
			public void onResponse(Object response) {
				// The server's currentTime becomes the new reference point, so the tick counter
				// restarts from zero with each response.
				elapsedSeconds = 0;
				VenueDetailsInfo venueDetailsInfo = (VenueDetailsInfo) response;
				venueDetails = venueDetailsInfo.venueDetails;
				// venueDetails is a fresh object each time; copying back the cached focus and
				// images keeps what getVenueData stored earlier.
				venueDetails.focus = focus;
				venueDetails.smallImage = smallImage;
				venueDetails.locationImage = locationImage;
				priceTv.setText(""+(int)venueDetails.currentPrice);
				timeTv.setText("场馆适用于("+DateTime.getYearsOne(venueDetails.startTime)+" "+DateTime.getWeekOfDate(venueDetails.startTime)+" "+DateTime.gethourTwo(venueDetails.startTime, venueDetails.endTime)+")");
				originalPriceTv.setText("原价\n￥"+(int)venueDetails.originalPrice);
				// Both offsets are milliseconds measured on the server's clock, not the device's.
				// For example, saleStartTime 10000 and currentTime 4000 give timeToStart 6000,
				// which is positive, so the sale has not started.
				timeToStart = venueDetails.saleStartTime - venueDetails.currentTime;
				timeToEnd =   venueDetails.saleEndTime - venueDetails.currentTime;
				/** 场地是否已售出*/
				if(venueDetails.productStatus == 2||venueDetails.productStatus == 4){
					isSale = true;
					setSuccessStatus();
					nameTv.setText(venueDetails.currentOwnerNick);
				}else{
					isSale = false;
					// Negative timeToStart means the sale has opened; whether it has also ended is
					// then checked against saleEndTime.
					if(timeToStart < 0){
						isSpkie = true;/** 活动开始 */
						if(venueDetails.saleEndTime < venueDetails.currentTime){
							isTimeOver = true;
							countDownTv.setText("00:00:00");
						}else{
							isTimeOver = false;
							countDownTv.setText(DateTime.getCountDown(venueDetails.saleEndTime - venueDetails.currentTime));
						}
					}else{
						isSpkie = false;/** 活动未开始*/
						isTimeOver = false;/** 活动未结束 */
						countDownTv.setText(DateTime.getCountDown(venueDetails.saleStartTime - venueDetails.currentTime));
					}
					// In this branch isSale is false, so a countdown timer starts unless the
					// window has already closed, and only if none exists yet.
					if(!(isSpkie && (isTimeOver||isSale))&&timer == null){
						timer = new Timer();
						// Each tick increments elapsedSeconds and posts 1 before the start or 2
						// while the sale runs. When the sale has started and is over, neither case
						// applies and the handler ignores the resulting message 0.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								elapsedSeconds++;
								Message msg = new Message();
								if(!isSpkie){
									msg.what = 1;
								}
								if(isSpkie && !isTimeOver){
									msg.what = 2;
								}
								handler.sendMessage(msg);
							}
						}, 1000, 1000);
					}
					// The refresh loop runs only during a live, unsold sale, refetching every ten
					// seconds after an initial ten-second delay.
					if(refreshTimer == null && isSpkie && !isTimeOver && !isSale){
						refreshTimer = new Timer();
						refreshTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							}
						}, 10*1000, 10*1000);
					}
					setSpikeStatus();
				}
				if(venueDetails.focus == 1){
					keyStarView.setSelected(true);
				}else if(venueDetails.focus == 0){
					keyStarView.setSelected(false);
				}
				// Comments and stadium info load only after the first details response, since
				// getVenueData writes into venueDetails.
				if(!firstQequest){
					requestRemarkData();
					getVenueData();
					firstQequest = true;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure only the progress dialog is dismissed; the flags and timers keep
				// their state.
				DialogInstance.getInstance().cancleProgressDialog();
			}
		});
		request.start();
	}
	/**
	 * Deal layout for a sold product: it shows the deal time and hides the bottom area and its
	 * divider.
	 */
	private void setSuccessStatus(){
		successLl.setVisibility(View.VISIBLE);
		failLl.setVisibility(View.GONE);
		successtTime.setText("场馆成交使用者\n成交时间:"+DateTime.getTimeString(venueDetails.dealTime));
		bottonLL.setVisibility(View.GONE);
		viewBottom.setVisibility(View.GONE);
	}
	/**
	 * 评论接口
	 */
	private void requestRemarkData() {
		String url = "http://api.host.example/tordalorAPI/tordalor-web/stadiums/stadiumId/comment";
		HashMap<String,String> map = new HashMap<String, String>();
		// Only the first page of comments is requested.
		map.put("pageNo", "1");

		SpJsonRequest request = new SpJsonRequest(VenueSpikeActivity.this, 
				NetTools.encodeUrl(NetTools.replace(url, "stadiumId", stadiumId),map), new VenueRemarkInfo(), new Response.Listener<Object>(){
			@Override
			public void onResponse(Object response) {
				final VenueRemarkInfo info = (VenueRemarkInfo) response;
				// The average rate is stored so the booking dialog can forward it, and it is also
				// shown on the rating bar.
				venueRemarkView.setData(info);
				venueMapView.setAverageRates(info.averageRate);
				venueRemarkView.setVenueDetails(venueDetails);
				venueMapView.setVenueDetails(venueDetails);
				averageRates = info.averageRate;
				ratingBar.setRating(info.averageRate);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		request.start();
	}
	/**
	 * 活动秒杀设置状态
	 */
	private void setSpikeStatus(){
		// An expired sale is treated as sold: isSale is forced true, so later refresh messages
		// stop the loop and button clicks no longer order.
		if(isTimeOver||isSale){
			isSale = true;
			successLl.setVisibility(View.VISIBLE);
			failLl.setVisibility(View.GONE);
			nameTv.setText(venueDetails.currentOwnerNick);
			successtTime.setText("场馆成交使用者\n成交时间:"+DateTime.getTimeString(venueDetails.dealTime));
			bottonLL.setVisibility(View.GONE);
			viewBottom.setVisibility(View.GONE);
			spikeTv.setText("已出售");
			if(isSale){
				sparringSuccessView.show();
			}
		}else if(isSpkie && !isSale){
			spikeTv.setTextColor(getResources().getColor(R.color.white));
			statusTv.setText("距离结束");
			spikeTv.setText("立即秒杀");
			spikeTv.setBackgroundResource(R.drawable.back_sparring);
		}else if(isSpkie && isSale){
			spikeTv.setTextColor(getResources().getColor(R.color.small_white));
			spikeTv.setBackgroundColor(getResources().getColor(R.color.nine));
			bottonLL.setVisibility(View.GONE);
			viewBottom.setVisibility(View.GONE);
			spikeTv.setText("已出售");
			sparringSuccessView.show();
		}else{
			spikeTv.setTextColor(getResources().getColor(R.color.small_white));
			spikeTv.setBackgroundColor(getResources().getColor(R.color.nine));
			spikeTv.setText("秒杀未开始");
			statusTv.setText("距离开始");
		}
	}
	/**
	 * Loads the address, name, focus and images once. It needs venueDetails already set, which the
	 * firstQequest check in the details response guarantees.
	 */
	private void getVenueData(){
		String url = "http://api.host.example/tordalorAPI/tordalor-web/stadiums/stadiumId";
		url = NetTools.replace(url, "stadiumId", stadiumId);
		SpJsonRequest request = new SpJsonRequest(this, url, new VenuePlaceInfo(), new Response.Listener<Object>(){
			@Override
			public void onResponse(Object response) {
				VenuePlaceInfo venuePlace = (VenuePlaceInfo) response;
				addTV.setText(venuePlace.positionDesc);
				// Server focus overrides the cached value, and it is then cached in fields for
				// later details responses.
				venueDetails.focus = venuePlace.focus;
				placeTv.setText(venuePlace.stadiumName+venueDetails.courtName);
				if(venueDetails.focus == 1){
					keyStarView.setSelected(true);
				}else if(venueDetails.focus == 0){
					keyStarView.setSelected(false);
				}
				venueDetails.locationImage = venuePlace.locationImage;
				venueDetails.smallImage = venuePlace.smallImage;

				focus = venueDetails.focus;
				smallImage = venueDetails.smallImage;
				locationImage = venueDetails.locationImage;
				venueMapView.setData(venuePlace);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		request.start();
	}
	/**
	 * 活动秒杀接口
	 */
	private void setSpike(){
		String url = "http://api.host.example/tordalorAPI/tordalor-web/orders";
		// The progress dialog stays up until either listener dismisses it.
		DialogInstance.getInstance().showProgressDialog(this, "秒杀中");
		// The body is a JSON array holding one order for a single unit of this product.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("productId", productId);
			jsonObject.put("productType","1");
			jsonObject.put("tradeStatusCode","1");
			jsonObject.put("count","1");
			jsonArray.put(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SpJsonRequest request = new SpJsonRequest(this, url, jsonArray.toString(),null, new VenueOrderInfo(), new Response.Listener<Object>(){
			@Override
			public void onResponse(Object response) {
				DialogInstance.getInstance().cancleProgressDialog();
				final VenueOrderInfo bidInfo = (VenueOrderInfo) response;
				// Code 4 marks the product sold and refetches the details to show the deal layout.
				if(bidInfo.tradeResultCode == 4 ){
					isSale = true;
					requestVenueDetailsData();
				}
				// Code 9 stops both timers, shows the current user's nick as the owner, refetches
				// the details and opens the order dialog.
				if(bidInfo.tradeResultCode==9){
					//显示dialog 选择支付方式
					canceTime();
					nameTv.setText(""+Constants.infoEntity.nick);
					setSuccessStatus();
					requestVenueDetailsData();
					DialogInstance.getInstance().setOrderSuccess(VenueSpikeActivity.this, bidInfo, stadiumId,1);
				}else if(bidInfo.tradeResultCode==13||bidInfo.tradeResultCode==12||bidInfo.tradeResultCode==7){
					ToastStatusUtils.setToast(VenueSpikeActivity.this, bidInfo.tradeResultCode);
					Intent intent = new Intent(VenueSpikeActivity.this, ChargeActivity.class);
					ChargeInfo chargeInfo = new ChargeInfo();
					chargeInfo.account = bidInfo.account;
					chargeInfo.needToPay = bidInfo.needToPay;
					chargeInfo.orderId = ""+bidInfo.venueOrder.orderId;
					chargeInfo.stadiumId = stadiumId;
					chargeInfo.type = 1;
					chargeInfo.bookType = true;
					intent.putExtra("chargeInfo", chargeInfo);
					startActivityForResult(intent,0);
				}else if(bidInfo.tradeResultCode==12){
					DialogSparringSuccessView successView = new DialogSparringSuccessView(VenueSpikeActivity.this, 0, 1);
					successView.setNoticeTv(getString(R.string.venue_bao));
					successView.setText("保证金不足", "充值");
					successView.setIv(R.drawable.icon_no_money);
					successView.setListener(new SpOnClickListener() {
						@Override
						public void OnClick() {
							setcharge(bidInfo);
						}
					});
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DialogInstance.getInstance().cancleProgressDialog();
			}
		});
		request.start();
	}
	/**
	 * Opens the charge screen with type 0 and no order id, without waiting for a result.
	 */
	private void setcharge(VenueOrderInfo bidInfo){
		Intent intent =  new Intent(this, ChargeActivity.class);
		ChargeInfo chargeInfo = new ChargeInfo();
		chargeInfo.account = bidInfo.account;
		chargeInfo.needToPay = bidInfo.needToPay;
		chargeInfo.stadiumId = stadiumId;
		chargeInfo.type = 0;
		intent.putExtra("chargeInfo", chargeInfo);
		startActivity(intent);
	}
	/**
	 * Cancels each timer that was created. A cancelled java.util.Timer cannot be rescheduled, and
	 * since the timer field stays set, later details responses start no new countdown.
	 */
	private void canceTime(){
		if(timer!=null){
			timer.cancel();
		}
		if(refreshTimer!=null){
			refreshTimer.cancel();
		}
	}
	/**
	 * 关注场地
	 */
	private void setAttention(){
		String url = "http://api.host.example/tordalorAPI/tordalor-web/stadiums/stadiumId/focus";
		url = NetTools.replace(url, "stadiumId", stadiumId);
		// An empty body is posted; the response toggles the local focus flag only when statusCode
		// is 1.
		SpJsonRequest request = new SpJsonRequest(this, url, "", null,new VenueAttentionInfo(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				VenueAttentionInfo attention = (VenueAttentionInfo) response;
				// The direction of the toggle comes from the current local flag: 0 means the
				// request followed the stadium, otherwise it cancelled the follow.
				if(venueDetails.focus == 0){
					if(attention.statusCode == 1){
						ToastUtil.makeToast(VenueSpikeActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
						venueDetails.focus = 1;
						keyStarView.setSelected(true);
					}else{
						ToastUtil.makeToast(VenueSpikeActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
					}
				}else{
					if(attention.statusCode == 1){
						ToastUtil.makeToast(VenueSpikeActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
						keyStarView.setSelected(false);
						venueDetails.focus = 0;
					}else{
						ToastUtil.makeToast(VenueSpikeActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		request.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.keyStarView:/** 关注新的场地 需要判断是否登录*/
			// Following and ordering both require a previous login; otherwise the login screen
			// opens.
			if(UserManger.getInstance().isPreviousLogin(this)){
				setAttention();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.keyBackView:
			onBackPressed();
			break;
		case R.id.venue_spike_spike:/** 秒杀 需要判断是否登录*/
			if(UserManger.getInstance().isPreviousLogin(this)){
				// Clicks are ignored before the sale starts and once the product is sold.
				if(isSpkie && !isSale){
					setSpike();
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Timers are cancelled here as well as in onDestroy, so ticks stop as soon as the user
		// leaves.
		canceTime();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		canceTime();
		venueMapView.onDestroy();
		System.gc();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result from the charge screen started by the order flow retries the
		// order.
		if(resultCode==RESULT_OK){
			setSpike();
		}
	}
}
