/*
 * Shows a venue's bookable court slots for seven days starting today and turns the user's picks
 * into a booking order. onCreate reads the venue, its rating and an optional preselected slot from
 * the intent. initView wires the header, day strip, grid and order list, and getBookList then
 * loads one day's slots, expands multi-court rows, numbers them and caches them in map by weekday
 * text. Selection lives in the isChoice flags of the cached items: setstatus gathers them across
 * every cached day into venueBookItems and the totals, while the order-list listener pushes
 * changes back the other way. Coupons are fetched once on demand, chosen in a dialog and
 * subtracted from the shown total, and goPay posts the picks and routes the result to a success
 * dialog, the charge screen or a slot refresh.
 */
package com.tordalor.activity.sportvenue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.activity.coupon.DiscountCouponDialog;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.activity.main.MainActivity;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.activity.sportvenue.adapter.VenueMyOrderAdapter;
import com.tordalor.activity.sportvenue.view.VenueBookView;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.DateTime;
import com.tordalor.common.tools.ToastStatusUtils;
import com.tordalor.fresco.HierarchyFactory;
import com.tordalor.listener.SpOnClickListener;
import com.tordalor.listener.VenueBookOnClickListener;
import com.tordalor.net.parse.DiscountCouponParseEntity;
import com.tordalor.net.parse.DiscountCouponParseEntity.DiscountCouponEntity;
import com.tordalor.net.parse.VenueInfo.VenueBook;
import com.tordalor.net.parse.VenueInfo.VenueBookInfo;
import com.tordalor.net.parse.VenueInfo.VenueOrderInfo;
import com.tordalor.net.parse.VenueInfo.VenueShopCardItems;
import com.tordalor.net.parse.user.VenueBookItem;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.dialog.DialogSparringSuccessView;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the day strip, the coupon rows, the more toggle and the pay
 * button; onClick dispatches on the view id.
 */
public class VenueBookDetailsActivity extends BaseActivity implements OnClickListener {
	SPTopBarView topBarView;
	private String imgUrl;
	private LinearLayout orderListView,listview;
	private TextView tvplace;
	private float averageRates;
	private String placeName;
	private RatingBar ratingBar;
	private VenueMyOrderAdapter myOrderAdapter;
	private TextView moreBookTv;
	private SimpleDraweeView ivTitle;
	private TextView totalPriceTv, realPriceTv;
	private LinearLayout totalPriceLl;
	private LinearLayout moreLl;
	private LinearLayout llGoPay;
	// 优惠券Vs
	private LinearLayout selectDiscouponLv, showDiscouponLv, showDiscouponv;
	private TextView showDiscouponTv, showDiscouponTypeTv;
	private ImageView discountCouponDeleteIv;
	VenueBookView venueBookView;
	private ImageView ivback;
	/**
	 * Index 0..6 of the selected day tab. It defaults to 1, the day after today, unless the intent
	 * supplies one.
	 */
	private int position = 1;
	/**
	 * One day in milliseconds: 60*60*1000*24 = 86,400,000, which still fits in int before widening
	 * to long. Day n of the strip starts at datastr + baseTime*n.
	 */
	private long baseTime = 60 * 60 * 1000 * 24;
	/**
	 * Base for every day offset, so the strip stays anchored to one moment while the screen is
	 * open.
	 */
	private long datastr;
	private String currentDay;
	private View v1, v2, v3, v4, v5, v6, v7;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11,
			tv12, tv13, tv14;
	private LinearLayout ll1, ll2, ll3, ll4, ll5, ll6, ll7;
	/**
	 * views, tvtops and tvbottoms are parallel arrays indexed by day offset and filled in
	 * initView. The odd-numbered text views hold the date and the even-numbered ones hold the
	 * weekday.
	 */
	private View[] views;
	private TextView[] tvtops;
	private TextView[] tvbottoms;
	/**
	 * Cache of each loaded day's court rows, keyed by getWeek of that day. Selections live in the
	 * items' isChoice flags here, so picks made on several days stay in the order together.
	 */
	private HashMap<String, ArrayList<VenueBook>> map = new HashMap<String, ArrayList<VenueBook>>();
	/**
	 * True when the grid shows all courts. It is toggled by the more row and passed to every
	 * changeData call.
	 */
	private boolean isMore = true;
	private String stadiumId;
	private String date;

	/**
	 * courtId, startTime and productIds describe a slot to preselect when the screen is opened
	 * with one; -1 means none.
	 */
	private int courtId = -1;
	private long startTime;
	private int productIds = -1;
	/**
	 * Product id as a string, used only when opening the coupon dialog.
	 */
	private String productId;

	/**
	 * totalPrice is the sum of chosen slot prices truncated to int, and couponPrice is the chosen
	 * coupon's face value. The displayed pay amount is totalPrice - couponPrice, floored at 0.
	 */
	private int totalPrice;
	private int couponPrice;
	// 优惠券选中的位置号
	int currentIndex;
	// 选择的优惠券实体
	List<DiscountCouponParseEntity.DiscountCouponEntity> selectDiscountCouponEntityList;

	// 优惠券集合
	List<DiscountCouponParseEntity.DiscountCouponEntity> discountCouponEntityList = new ArrayList<DiscountCouponParseEntity.DiscountCouponEntity>();
	/**
	 * Set once the coupon list has been fetched, so later taps open the dialog without a new
	 * request.
	 */
	boolean IsGetCoupon;

	/**
	 * Chosen slots across all cached days. setstatus rebuilds it, and goPay and the order adapter
	 * read it.
	 */
	private ArrayList<VenueBookItem> venueBookItems =  new ArrayList<VenueBookItem>();
	/**
	 * Number of court rows the server returned for the day being parsed, counted before any copies
	 * are appended.
	 */
	int placeNameCount=0;
	/**
	 * Reads the intent extras before setContentView, then records the entry time and builds the
	 * screen; building the screen also starts loading the selected day.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		averageRates=intent.getFloatExtra("averageRate", 0);
		placeName=intent.getStringExtra("placeName");
		imgUrl=intent.getStringExtra("imgUrl");
		productId=intent.getStringExtra("productId");
 		stadiumId=intent.getStringExtra("stadiumId");
		courtId=intent.getIntExtra("courtId",-1);
		productIds=intent.getIntExtra("productIds",-1);
		startTime=intent.getLongExtra("startTime",-1);
		// getIntExtra is read twice, and only a supplied value replaces the default of 1.
		if(intent.getIntExtra("position",-1)!=-1){
			position=intent.getIntExtra("position",-1);
		}
		setContentView(R.layout.venue_book_details);
		// Must be set before initView, which labels the strip and loads the first day from this
		// value.
		datastr = System.currentTimeMillis();// 进来时的时间戳(即 当前时间戳)
		initView();
	}

	/**
	 * Looks up every view, wires listeners and adapters, and labels the seven day tabs. It then
	 * highlights the current tab and requests that day's slots.
	 */
	private void initView() {
		
		topBarView=(SPTopBarView) findViewById(R.id.topBarView);
		topBarView.setBackShow(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, "场馆预定");
		orderListView= (LinearLayout) findViewById(R.id.venue_book_my_order_list);
		listview= (LinearLayout) findViewById(R.id.venue_book_list);
		tvplace= (TextView) findViewById(R.id.venue_book_placeTv);
		ratingBar= (RatingBar) findViewById(R.id.venue_book_ratingBar);
		moreBookTv= (TextView) findViewById(R.id.venue_book_details_more);
		ivTitle= (SimpleDraweeView) findViewById(R.id.venue_book_iv);
		totalPriceTv = (TextView) findViewById(R.id.venue_book_my_order_price);
		realPriceTv = (TextView) findViewById(R.id.venue_book_my_order_totalPrice);
		totalPriceLl = (LinearLayout) findViewById(R.id.venue_book_my_order_priceLL);
		moreLl = (LinearLayout) findViewById(R.id.venue_book_details_more_ll);
		moreLl.setOnClickListener(this);
		totalPriceLl.setVisibility(View.GONE);

		selectDiscouponLv = (LinearLayout) findViewById(R.id.selectDiscouponLv);
		showDiscouponLv = (LinearLayout) findViewById(R.id.showDiscouponLv);
		showDiscouponv = (LinearLayout) findViewById(R.id.showDiscouponv);
		showDiscouponTv = (TextView) findViewById(R.id.showDiscouponTv);
		discountCouponDeleteIv = (ImageView) findViewById(R.id.discountCouponDeleteIv);
		showDiscouponTypeTv = (TextView) findViewById(R.id.showDiscouponTypeTv);
		selectDiscouponLv.setOnClickListener(this);
		showDiscouponLv.setOnClickListener(this);
		discountCouponDeleteIv.setOnClickListener(this);
	
		// Starts empty, so setDiscountCoupons shows the selector row and resets currentIndex to
		// -1.
		selectDiscountCouponEntityList = new ArrayList<DiscountCouponParseEntity.DiscountCouponEntity>();

		setDiscountCoupons(selectDiscountCouponEntityList);
		GenericDraweeHierarchy hierarchy = HierarchyFactory.getGenericDraweeHierarchy(this);
		ivTitle.setHierarchy(hierarchy);
		Uri uri = Uri.parse(imgUrl);
		ivTitle.setImageURI(uri);
		
		llGoPay = (LinearLayout) findViewById(R.id.venue_book_details_goPay);
		llGoPay.setOnClickListener(this);
		ratingBar.setRating(averageRates);
		tvplace.setText(placeName);
		myOrderAdapter = new VenueMyOrderAdapter(this);
		// Runs when the order adapter reports a change. venueBookItems is treated as the source of
		// truth and pushed back into the cached grid, the opposite direction from setstatus.
		myOrderAdapter.setListener(new SpOnClickListener() {

			@Override
			public void OnClick() {
				float price = 0;
				// Re-renders the order rows: each row is built by getView with no recycled view
				// and added directly to the LinearLayout.
				myOrderAdapter.changeData(venueBookItems);
				orderListView.removeAllViews();
				for (int i = 0; i < venueBookItems.size(); i++) {
					orderListView.addView(myOrderAdapter.getView(i, null, null));
				}

				Set<String> set = map.keySet();
				Iterator<String> iter = set.iterator();
				while(iter.hasNext()){
					String key = iter.next();//取得Key
					ArrayList<VenueBook> venue=map.get(key);
					for (int i = 0; i < venue.size(); i++) {
						for (int j = 0; j < venue.get(i).bookingItems.size(); j++) {
							// The flag is cleared first, so any slot no longer in venueBookItems
							// ends up unselected. A slot is re-marked only when courtId, startTime
							// and position all match an order entry.
							venue.get(i).bookingItems.get(j).isChoice = false;
							for (int k = 0; k < venueBookItems.size(); k++) {
								if (venue.get(i).bookingItems.get(j).courtId == venueBookItems
										.get(k).courtId
										&& venue.get(i).bookingItems.get(j).startTime == venueBookItems
												.get(k).startTime
												&&venue.get(i).bookingItems.get(j).position==venueBookItems
												.get(k).position) {
									venue.get(i).bookingItems.get(j).isChoice = true;
									// Price is added once per matching order entry, so the total
									// covers every cached day, not only the one shown.
									price += venue.get(i).bookingItems.get(j).price;
								}
							}

						}
					}
				}
				if(venueBookItems.size()==0){
					totalPriceLl.setVisibility(View.GONE);
				}else{
					totalPriceLl.setVisibility(View.VISIBLE);
				}
				// The cast truncates, so a sum of 49.5 becomes 49. With a total of 130 and a
				// coupon of 20, the pay line reads 110元; with a coupon of 200, it reads 0元.
				totalPrice = (int) price;
				totalPriceTv.setText((int)price + "元");
				if (price < couponPrice) {
					realPriceTv.setText("0元");
				} else {
					realPriceTv.setText((int) (price - couponPrice) + "元");
				}
				// Only the visible day's grid is repainted; other days show their flags when they
				// are redrawn from map.
				venueBookView.setChoiceStatus(map.get(currentDay));
			}
		});
		// The slot grid. Its listener ignores the clicked item string and calls setstatus to
		// rescan every flag.
		venueBookView = new VenueBookView(VenueBookDetailsActivity.this, false);
		venueBookView.setListener(new VenueBookOnClickListener() {

			@Override
			public void onClick(String currentItem){
				setstatus();

			}

		});
		listview.removeAllViews();
		listview.addView(venueBookView);

		v1 = findViewById(R.id.venue_book_time_title_v1);
		v2 = findViewById(R.id.venue_book_time_title_v2);
		v3 = findViewById(R.id.venue_book_time_title_v3);
		v4 = findViewById(R.id.venue_book_time_title_v4);
		v5 = findViewById(R.id.venue_book_time_title_v5);
		v6 = findViewById(R.id.venue_book_time_title_v6);
		v7 = findViewById(R.id.venue_book_time_title_v7);
		tv1 = (TextView) findViewById(R.id.venue_book_time_title_tv1);
		tv2 = (TextView) findViewById(R.id.venue_book_time_title_tv2);
		tv3 = (TextView) findViewById(R.id.venue_book_time_title_tv3);
		tv4 = (TextView) findViewById(R.id.venue_book_time_title_tv4);
		tv5 = (TextView) findViewById(R.id.venue_book_time_title_tv5);
		tv6 = (TextView) findViewById(R.id.venue_book_time_title_tv6);
		tv7 = (TextView) findViewById(R.id.venue_book_time_title_tv7);
		tv8 = (TextView) findViewById(R.id.venue_book_time_title_tv8);
		tv9 = (TextView) findViewById(R.id.venue_book_time_title_tv9);
		tv10 = (TextView) findViewById(R.id.venue_book_time_title_tv10);
		tv11 = (TextView) findViewById(R.id.venue_book_time_title_tv11);
		tv12 = (TextView) findViewById(R.id.venue_book_time_title_tv12);
		tv13 = (TextView) findViewById(R.id.venue_book_time_title_tv13);
		tv14 = (TextView) findViewById(R.id.venue_book_time_title_tv14);
		ll1 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll1);
		ll2 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll2);
		ll3 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll3);
		ll4 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll4);
		ll5 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll5);
		ll6 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll6);
		ll7 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll7);

		views = new View[] { v1, v2, v3, v4, v5, v6, v7 };
		tvtops = new TextView[] { tv1, tv3, tv5, tv7, tv9, tv11, tv13 };
		tvbottoms = new TextView[] { tv2, tv4, tv6, tv8, tv10, tv12, tv14 };
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		ll5.setOnClickListener(this);
		ll6.setOnClickListener(this);
		ll7.setOnClickListener(this);
		// Tab 0 is labelled today and the other tabs get getWeek of their day. Each top label
		// takes DateTime.getdayss with every '-' turned into 月.
		for (int i = 0; i < tvbottoms.length; i++) {
			if(i==0){
			tvbottoms[i].setText("今天");
			}else{
			String week=getWeek(baseTime * i + datastr);
			tvbottoms[i].setText(week);
			}
			String date =DateTime.getdayss(baseTime * i
					+ datastr);
			date=date.replace("-", "月");
			tvtops[i].setText(date);
		}
		// The highlight is set before the load so the strip matches the day being fetched, which
		// is datastr + baseTime*position.
		setImgVisibility();
		getBookList(datastr+baseTime*position);
		// The toggle starts hidden, with its text and icon in the collapse state that matches
		// isMore = true. getBookList shows it when a day has more than three rows.
		totalPriceTv.setText("");
				moreBookTv.setVisibility(View.GONE);
				moreBookTv.setText("收起部分场地");
				moreBookTv.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.icon_bidrecord), null, null,
						null);
	}
	/**
	 * Loads the slots for the day containing dayMillis and hands them to the grid. If that weekday
	 * is already cached, the cached rows are shown instead.
	 */
	private void getBookList(final long dayMillis) {
		// Stored in the date field and substituted, together with stadiumId, into the path
		// template.
		date =DateTime.getYears(dayMillis);

		String url = "http://api.venue-booking.example/tordalorAPI/tordalor-web/stadium/stadiumId/date/v2/bookingtimes";
		url = NetTools.replace(url, "stadiumId", stadiumId);
		url = NetTools.replace(url, "date", date+"");
		DialogInstance.getInstance().showProgressDialog(this, "加载中");
		new SpJsonRequest(this, url, new VenueBookInfo(),
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						final VenueBookInfo venueBookInfo = (VenueBookInfo) response;
						placeNameCount =venueBookInfo.venueBooks.size();
						// Cache key for this response, computed from the requested day rather than
						// from the response.
						currentDay = getWeek(dayMillis);  
						if (venueBookInfo.venueBooks == null || venueBookInfo.venueBooks.size()==0) {
							ToastUtil.makeToast(VenueBookDetailsActivity.this, "当日无场次可预订，请选择其他时间", Toast.LENGTH_SHORT).show();
						}
						// stadiumId is stamped on each server item before copies are made, so the
						// copies inherit it.
						for (VenueBook venueBook : venueBookInfo.venueBooks) {
							for (VenueBookItem venueBookItem : venueBook.bookingItems) {
								venueBookItem.stadiumId = stadiumId;
								// Preselects the slot passed in the intent. Only server items with
								// position 0 qualify here, since the copies are made later.
								if (venueBookItem.courtId == courtId
										&& venueBookItem.productId == productIds
										&& venueBookItem.startTime == startTime
										&&venueBookItem.position==0) {
									venueBookItem.isChoice = true;
								}
							}
						} 
						
						// On the first load of this weekday, the rows are expanded, sorted,
						// numbered and cached. Otherwise the cached rows are shown with their
						// selections, and this response is not stored.
						if (!map.containsKey(currentDay)) {
							for(int i=0;i<venueBookInfo.venueBooks.size();i++){
								// venueBooks grows as copies are appended, so i < placeNameCount
								// limits copying to rows from the server. A row with count 3 gets
								// two copies, with positions 1 and 2.
								if(i<placeNameCount){
									for(int j=1;j<venueBookInfo.venueBooks.get(i).count;j++){
										VenueBook venueBook=new VenueBook();
										venueBook.count= venueBookInfo.venueBooks.get(i).count;
										venueBook.bookingItems=new ArrayList<VenueBookItem>();
										venueBook.color= venueBookInfo.venueBooks.get(i).color;
										venueBook.courtId= venueBookInfo.venueBooks.get(i).courtId;
										venueBook.courtName= venueBookInfo.venueBooks.get(i).courtName;
										venueBook.status= venueBookInfo.venueBooks.get(i).status;
										for(VenueBookItem venueBookItem:venueBookInfo.venueBooks.get(i).bookingItems ){
											VenueBookItem itemCopy=new VenueBookItem();
											// Copies start unselected. Fields are copied one by
											// one, and each copy gets its own new bookingItems
											// list.
											itemCopy.position=j;
											itemCopy.isChoice=false;
									
											itemCopy.price=venueBookItem.price;
											itemCopy.color=venueBookItem.color;
											itemCopy.courtId=venueBookItem.courtId;
											itemCopy.courtName=venueBookItem.courtName;
											itemCopy.endTime=venueBookItem.endTime;
											itemCopy.isUse=venueBookItem.isUse;
											itemCopy.marked=venueBookItem.marked;
											itemCopy.originalPrice=venueBookItem.originalPrice;
											itemCopy.placeName=venueBookItem.placeName;
											itemCopy.productId=venueBookItem.productId;
											itemCopy.stadiumId=venueBookItem.stadiumId;
											itemCopy.startTime=venueBookItem.startTime;
											itemCopy.status=venueBookItem.status;
											itemCopy.statusDesc=venueBookItem.statusDesc;
											// On a copy, statuses 3 and 4 become 0 when the slot
											// has a price and 1 when it is free; the server row
											// keeps its own status.
											if(venueBookItem.status==3||venueBookItem.status==4){
												if(venueBookItem.price!=0){
														itemCopy.status=0;
												}else{
													  itemCopy.status=1;
												}
											}	
											venueBook.bookingItems.add(itemCopy);
									}
										venueBookInfo.venueBooks.add(venueBook);
								}}
							}
							// Orders the rows by courtId so the copies, appended at the end,
							// rejoin their source row. Collections.sort is stable, so rows with
							// the same courtId keep their relative order.
							Collections.sort(venueBookInfo.venueBooks, new Comparator<VenueBook>() {
								public int compare(VenueBook s, VenueBook e) {
									if (s.courtId > e.courtId) {
										return 1;
									}
									if (s.courtId < e.courtId) {
										return -1;
									}
									return 0;
								}
							});
							
							// Numbers the rows per courtName. A single-count row gets 0; otherwise
							// the first row of a new name gets 1 and each following row with that
							// name counts up, so three rows named A get 1, 2 and 3. The number is
							// copied to every item as index and later sent as courtNo.
							String place = "";
							int posi = 0;
							for (int i = 0; i < venueBookInfo.venueBooks.size(); i++) {
								VenueBook venueBook = venueBookInfo.venueBooks
										.get(i);
								if(venueBook.count==1){
									posi=0;
								}else		
								if (!place.equals(venueBook.courtName)) {
									place = venueBook.courtName;
									posi = 1;
								} else {
									posi++;
								}
								venueBook.position = posi;
								for (VenueBookItem item : venueBook.bookingItems) {
									// Items take the row's color, overwriting their own.
									item.color = venueBook.color;
									item.index = venueBook.position;

								}
							}
							venueBookView.changeData(venueBookInfo.venueBooks,
									isMore);
							// The list object itself is cached, so later changes to its selection
							// flags are kept.
							map.put(currentDay, venueBookInfo.venueBooks);
						} else {
							venueBookView.changeData(map.get(currentDay),
									isMore);
						}
						// The more toggle appears only when the day has more than three rows.
						if(map.get(currentDay).size()>3){
							moreBookTv.setVisibility(View.VISIBLE);
						}
						else{
							moreBookTv.setVisibility(View.GONE);
						}
						// When a slot was passed in, its flag is now set, so setstatus collects it
						// (along with any other selection) into the order list.
						if (courtId != -1) {
							setstatus();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogInstance.getInstance().cancleProgressDialog();
						// the strip shows the new day: the grid no longer offers the old day's slots
						venueBookView.changeData(new ArrayList<VenueBook>(), isMore);
					}
				}).start();
	}

	/**
	 * Marks the tab at position in red with its underline view visible. All other tabs get the
	 * grey color and an invisible underline, which still takes up layout space.
	 */
	private void setImgVisibility() {
		for (int i = 0; i < views.length; i++) {
			if (i == position) {
				views[i].setVisibility(View.VISIBLE);
				tvtops[i].setTextColor(getResources().getColor(
						R.color.red_one));
				tvbottoms[i].setTextColor(getResources().getColor(
						R.color.red_one));
			} else {
				views[i].setVisibility(View.INVISIBLE);
				tvtops[i].setTextColor(getResources().getColor(R.color.six));
				tvbottoms[i]
						.setTextColor(getResources().getColor(R.color.six));
			}
		}

	}

	/**
	 * Rebuilds venueBookItems from every isChoice flag in every cached day, re-renders the order
	 * rows and recomputes the total and payable amounts. It is called after grid taps, after the
	 * preselection and after a rejected order.
	 */
	private void setstatus() {
		float price = 0;
		// The list is cleared first because it is fully rebuilt on each call; otherwise entries
		// would be duplicated.
		venueBookItems.clear();
		Set<String> set = map.keySet();
		Iterator<String> iter = set.iterator();
		while(iter.hasNext()){
			String key = iter.next();//取得Key
			ArrayList<VenueBook> venue=map.get(key);
			for (int i = 0; i < venue.size(); i++) {
				for (int j = 0; j < venue.get(i).bookingItems.size(); j++) {
					if (venue.get(i).bookingItems.get(j).isChoice) {
						venueBookItems.add(venue.get(i).bookingItems.get(j));
						price += venue.get(i).bookingItems.get(j).price;
					}
				}
			}
		}
		myOrderAdapter.changeData(venueBookItems);
		orderListView.removeAllViews();
		for (int i = 0; i < venueBookItems.size(); i++) {
			orderListView.addView(myOrderAdapter.getView(i, null, null));
		}
		if(venueBookItems.size()==0){
			totalPriceLl.setVisibility(View.GONE);
		}else{
			totalPriceLl.setVisibility(View.VISIBLE);
		}
		totalPrice = (int) price;
		if (price < couponPrice) {
			realPriceTv.setText("0元");
		} else {
			realPriceTv.setText((int) (price - couponPrice) + "元");
		}
		totalPriceTv.setText((int) price + "元");
	}


	/**
	 * Delegates to DateTime.getWeekOfDate; the result also serves as the cache key for map.
	 */
	private String getWeek(long date) {
		return DateTime.getWeekOfDate(date);
	}
	/**
	 * Posts the chosen slots as a JSON array, with the first selected coupon's id as a query
	 * parameter, and acts on tradeResultCode. Nothing is sent when no slot is chosen.
	 */
	private void goPay() {
		String url = "http://api.venue-booking.example/tordalorAPI/tordalor-web/orders/booking";
		JSONArray jsonArr = new JSONArray();
		if (venueBookItems.size() == 0) {
			ToastUtil.makeToast(VenueBookDetailsActivity.this, "请选择场地", Toast.LENGTH_SHORT).show();
		} else {
			try {
				for (int i = 0; i < venueBookItems.size(); i++) {
					VenueBookItem item = venueBookItems.get(i);
					JSONObject object = new JSONObject();
					object.put("stadiumId", stadiumId);
					// courtId is sent as the string "0" for every slot. The item's courtId travels
					// as courtType, and courtNo is added only when the row numbering gave a
					// non-zero index.
					object.put("courtId", "0");
					object.put("startTime", item.startTime);
					object.put("endTime", item.endTime);
					object.put("courtType", item.courtId);
					if(item.index!=0){
						object.put("courtNo", item.index);
					}
					jsonArr.put(object);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only element 0 of the selected coupon list is sent; without a coupon, the map stays
			// empty.
			HashMap<String, String> couponMap = new HashMap<String, String>();
			if(selectDiscountCouponEntityList!=null&&selectDiscountCouponEntityList.size()!=0){
				couponMap.put("couponId",""+selectDiscountCouponEntityList.get(0).id)	;
			}
			DialogInstance.getInstance().showProgressDialog(VenueBookDetailsActivity.this, "加载中");
			new SpJsonRequest(VenueBookDetailsActivity.this, NetTools.encodeUrl(url,couponMap), jsonArr.toString(), null, new VenueOrderInfo(), new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					DialogInstance.getInstance().cancleProgressDialog();
					final VenueOrderInfo venueOrderInfo = (VenueOrderInfo) response;
					// Code 9 shows a confirmation dialog, using resultDescription or a default
					// text when it is empty. Confirming goes to MainActivity, and cancelling just
					// closes this screen.
					if(venueOrderInfo.tradeResultCode==9){
						DialogSparringSuccessView dialogSparringSuccessView=new DialogSparringSuccessView(VenueBookDetailsActivity.this, 0, 1);
						dialogSparringSuccessView.show();
						if(venueOrderInfo.resultDescription.equals("")){
							dialogSparringSuccessView.setText("订单已提交！订场结果稍后短信通知您", "确定");
						}else{
							dialogSparringSuccessView.setText(venueOrderInfo.resultDescription, "确定");
						}
						dialogSparringSuccessView.setNoticeTv("");
						dialogSparringSuccessView.setListener(new SpOnClickListener() {
							@Override
							public void OnClick() {
								Intent intent=new Intent(VenueBookDetailsActivity.this, MainActivity.class);
								startActivity(intent);
								finish();
							}
						});
						dialogSparringSuccessView.setcancelListener(new SpOnClickListener() {
							@Override
							public void OnClick() {
								finish();	
							}
						});
									
					}else if(venueOrderInfo.tradeResultCode==13||venueOrderInfo.tradeResultCode==7||venueOrderInfo.tradeResultCode==18){
						// Codes 13, 7 and 18 open the charge screen directly.
						setCharge(venueOrderInfo);				
					}else if(venueOrderInfo.tradeResultCode==12){
						// Code 12 shows a dialog first and charges only when its button is tapped.
						DialogSparringSuccessView sparringSuccessView = new DialogSparringSuccessView(VenueBookDetailsActivity.this, 0, 1);
						sparringSuccessView.show();
						sparringSuccessView.setNoticeTv(getString(R.string.venue_bao));
						sparringSuccessView.setText("保证金不足", "充值");
						sparringSuccessView.setIv(R.drawable.icon_no_money);
						sparringSuccessView.setListener(new SpOnClickListener() {
							@Override
							public void OnClick() {
								setCharge(venueOrderInfo);	
							}
						});		
					}
						else{
							// Any other code is shown as a toast. For each product in
							// venueShopCardItems, matching items in every cached day are marked
							// unselected with status 1, then the current day is repainted and the
							// order rebuilt; when that list is empty, only the toast appears.
							ToastStatusUtils.setToast(VenueBookDetailsActivity.this, venueOrderInfo.tradeResultCode);
							Set<String> set = map.keySet();
							if(venueOrderInfo.venueShopCardItems.size()>0){
							for(int i=0;i<venueOrderInfo.venueShopCardItems.size();i++ ){
								VenueShopCardItems items=venueOrderInfo.venueShopCardItems.get(i);
								Iterator<String> iter = set.iterator();
								while(iter.hasNext()){
									String key = iter.next();//取得Key
									ArrayList<VenueBook> venue=map.get(key);
									for(int j=0;j<venue.size();j++){
										ArrayList<VenueBookItem> bookingItems=venue.get(j).bookingItems;
										for(int k=0;k<bookingItems.size();k++){
											if(items.productId==bookingItems.get(k).productId){
												bookingItems.get(k).isChoice=false;
												bookingItems.get(k).status=1;
											}
										}
								}
							}
						            }		
								venueBookView.changeData(map.get(currentDay),isMore);		
								setstatus();
							}

						
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DialogInstance.getInstance().cancleProgressDialog();
				}
			}).start();
		}
	}

	/**
	 * Opens the charge screen for the order just created, with type 6 and bookType set. Request
	 * code 1 leads back to onActivityResult, where a successful charge submits the same selection
	 * again through goPay.
	 */
	private void setCharge(VenueOrderInfo venueOrderInfo) {
		Intent intent=new Intent(VenueBookDetailsActivity.this,ChargeActivity.class);
		ChargeInfo chargeInfo=new ChargeInfo();
		chargeInfo.account=venueOrderInfo.account;
		chargeInfo.needToPay=venueOrderInfo.needToPay;
		chargeInfo.orderId=""+venueOrderInfo.venueOrder.orderId;
		chargeInfo.stadiumId=stadiumId;
		chargeInfo.type=6;
		chargeInfo.bookType=true;
		intent.putExtra("chargeInfo", chargeInfo);
		startActivityForResult(intent, 1);
		ToastStatusUtils.setToast(VenueBookDetailsActivity.this, venueOrderInfo.tradeResultCode);
	}

	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.selectDiscouponLv:
			// The coupon row needs a login. The first tap fetches the coupon list, and later taps
			// reuse it.
			if (UserManger.getInstance().isPreviousLogin(this)) {
				if (IsGetCoupon) {
					if (discountCouponEntityList.size() == 0) {
						ToastUtil.makeToast(VenueBookDetailsActivity.this, "暂无优惠券", Toast.LENGTH_SHORT).show();
					} else {
						showDiscountCouponDialog();
					}
				} else {
					getCoupon();
				}
			} else {
				startActivity(new Intent(VenueBookDetailsActivity.this, LoginActivity.class));
			}
			break;
		case R.id.discountCouponDeleteIv:
			// Removes the applied coupon: the pay amount goes back to totalPrice and the selector
			// row reappears.
			couponPrice=0;
			realPriceTv.setText(totalPrice+"元");
			selectDiscountCouponEntityList.remove(0);
			setDiscountCoupons(selectDiscountCouponEntityList);
			break;
		case R.id.venue_book_details_more_ll:
			// isMore is flipped before branching, so the label then names the next action.
			isMore = !isMore;
			if (isMore) {
				venueBookView.addMoreView(isMore);
				moreBookTv.setText("收起部分场地");
				moreBookTv.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.icon_bidrecord), null, null,
						null);
			} else {
				venueBookView.removeView(isMore);
				moreBookTv.setText("展开更多场地");
				moreBookTv
						.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.icon_bidrecord_bottom),
								null, null, null);
			}
			break;
		case R.id.venue_book_details_goPay:
			// Paying needs a login. With a coupon, the loop leaves price at the last selected
			// coupon's useMinPrice, and the order is sent only if totalPrice reaches it; for
			// example, 130 against a minimum of 150 is refused.
			if(UserManger.getInstance().isPreviousLogin(VenueBookDetailsActivity.this)){
				if(selectDiscountCouponEntityList.size()!=0){
					double price = 0;
					for(int i=0;i<selectDiscountCouponEntityList.size();i++){
						price = selectDiscountCouponEntityList.get(i).useMinPrice;
					}
					Log.i("price", ""+price);
					if(totalPrice<price){
						ToastUtil.makeToast(VenueBookDetailsActivity.this, "优惠券使用条件不满足，请确认", Toast.LENGTH_SHORT).show();
					}
					else{
						goPay();
					}
				}else{
					goPay();
				}
			}else{
				startActivity(new Intent(VenueBookDetailsActivity.this,LoginActivity.class));
			}
			
			break;
		case R.id.venue_book_time_title_ll1:
			// Each day tab sets position, highlights itself and loads datastr plus that many days;
			// for example, the fourth tab loads datastr + 259,200,000 ms.
			position = 0;
			setImgVisibility();
			getBookList(datastr);
			break;
		case R.id.venue_book_time_title_ll2:
			position = 1;
			setImgVisibility();
			getBookList(datastr+baseTime);
			break;
		case R.id.venue_book_time_title_ll3:
			position = 2;
			setImgVisibility();
			getBookList(datastr+baseTime*2);
			break;
		case R.id.venue_book_time_title_ll4:
			position = 3;
			setImgVisibility();
			getBookList(datastr+baseTime*3);
			break;
		case R.id.venue_book_time_title_ll5:
			position = 4;
			setImgVisibility();
			getBookList(datastr+baseTime*4);
			break;
		case R.id.venue_book_time_title_ll6:
			position = 5;
			setImgVisibility();
			// 5l is the long literal 5; the product is long either way because baseTime is long.
			getBookList(datastr+baseTime*5l);
			break;
		case R.id.venue_book_time_title_ll7:
			position = 6;
			setImgVisibility();
			getBookList(datastr+baseTime*6);
			break;
		default:
			break;
		}

	}

	//获取优惠券
	private void getCoupon() {
		// Requests page 1 of type 3 coupons. The local map here shadows the booking cache field
		// and only holds query parameters.
		String url = "http://api.venue-booking.example/tordalorAPI/tordalor-web/coupon/list";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "3");
		map.put("pageNum", "1");
		DialogInstance.getInstance().showProgressDialog(this, "加载优惠券中");
		new SpJsonRequest(this, NetTools.encodeUrl(url, map), new DiscountCouponParseEntity(), new Response.Listener() {
			@Override
			public void onResponse(Object o) {
				DialogInstance.getInstance().cancleProgressDialog();
				DiscountCouponParseEntity discountCouponParseEntity = (DiscountCouponParseEntity) o;
				// The fetched list replaces discountCouponEntityList, which the dialog callback
				// indexes by position.
				discountCouponEntityList = discountCouponParseEntity.coupons;
				IsGetCoupon = true;
				if (discountCouponEntityList.size() == 0) {
					ToastUtil.makeToast(VenueBookDetailsActivity.this, "暂无优惠券", Toast.LENGTH_SHORT).show();
				} else {
					showDiscountCouponDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				DialogInstance.getInstance().cancleProgressDialog();
			}
		}).start();
	}

	//设置优惠券在界面的展示

	private void setDiscountCoupons(List<DiscountCouponEntity> selectDiscountCouponEntityList) {
		// A null or empty selection shows the picker row and resets currentIndex to -1. Otherwise,
		// the chosen row shows the prices and titles of all selected coupons concatenated, which
		// for one coupon is just its own values.
		if (selectDiscountCouponEntityList == null || selectDiscountCouponEntityList.size() == 0) {
			currentIndex = -1;
			selectDiscouponLv.setVisibility(View.VISIBLE);
			selectDiscouponLv.setEnabled(true);
			showDiscouponLv.setEnabled(false);
			showDiscouponLv.setVisibility(View.GONE);
		} else {
			selectDiscouponLv.setVisibility(View.GONE);
			selectDiscouponLv.setEnabled(false);
			showDiscouponLv.setEnabled(true);
			showDiscouponLv.setVisibility(View.VISIBLE);
			String disCounts = "";
			String disContent = "";
			for (DiscountCouponEntity discountCouponEntity : selectDiscountCouponEntityList) {
				disCounts += discountCouponEntity.price;
				disContent += discountCouponEntity.title;
			}
			showDiscouponTypeTv.setText(disContent);
			showDiscouponTv.setText(disCounts);
			// Tapping the chosen row reopens the dialog so the coupon can be changed.
			showDiscouponv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDiscountCouponDialog();
				}
			});
		}
	}

	//显示优惠券弹框
	public void showDiscountCouponDialog() {
		// The dialog gets the full list, the current selection, productId and currentIndex, so it
		// opens on the previous choice.
		DiscountCouponDialog dialog = new DiscountCouponDialog(this);
		dialog.setData(discountCouponEntityList, selectDiscountCouponEntityList,productId, new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selection is replaced, not added to: the list is cleared and holds at most
				// one coupon afterwards, and position -1 means no coupon. With a total of 130 and
				// a coupon of 20, the pay line shows 110元.
				couponPrice=0;
				selectDiscountCouponEntityList.clear();
				currentIndex = position;
				if (position != -1) {
					selectDiscountCouponEntityList.add(discountCouponEntityList.get(position));
					couponPrice = discountCouponEntityList.get(position).price;
				}
				totalPriceTv.setText(totalPrice+"元");
				if (totalPrice < couponPrice) {
					realPriceTv.setText("0元");
				} else {
					realPriceTv.setText(totalPrice-couponPrice+"元");
				}
				setDiscountCoupons(selectDiscountCouponEntityList);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		}, currentIndex, true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the charge screen, and on RESULT_OK the order is submitted again. The case
		// falls through to default, which only breaks.
		switch (requestCode) {
		case 1:
			if(resultCode==RESULT_OK){
				goPay();
			};
		default:
			break;
		}
		
	}

}
