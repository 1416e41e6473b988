/*
 * Shows one order, loaded by the id passed in the intent, and collects a star rating and a text
 * comment for each playmate entry. onCreate and onRestart both call requestDate. Its success
 * handler stores the response in orderParseEntity, maps the status to flag and calls initView to
 * fill the header frame. It then copies the entries into data, passes them to the shared
 * OrderCommentAdapter and builds one row per entry in commentLv. Edits in those rows write back
 * into the same entry objects, so upLoadComment sends what the user rated and typed, and a
 * successful submit reloads the order.
 */
package com.tordalor.yue.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.activity.sportvenue.VenueBookActivity;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.InvitationCmitComtRespEntity;
import com.tordalor.net.parse.InvitationOrderParseEntity;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationOrderActivity extends BaseActivity {
	SPTopBarView topBarView;
	FrameLayout orderDetailFv;
	OrderCommentAdapter adapter;
	LinearLayout commentLv;
	Button commitBt;
	/**
	 * Holds OverPay only until the first successful load; every later response overwrites it
	 * before initView reads it.
	 */
	OrderType flag = OrderType.OverPay;
	/**
	 * Null until the first successful load, which upLoadComment checks. Each load replaces it with
	 * a new list, so edits made in the previous list are dropped.
	 */
	List<InvitationOrderParseEntity.InvitationOrderEntity> data;
	/**
	 * Defaults to 0 when the intent carries no "orderId" extra, and that 0 then goes into the
	 * request URL.
	 */
	int orderId = 0;
	/**
	 * The last loaded order. initView, initOverPay and initCommit read it, so they must only run
	 * after a response has arrived, which is why initView is called from onResponse after this is
	 * assigned.
	 */
	InvitationOrderParseEntity orderParseEntity;
	// The payment screen opens once; a reload after coming back unpaid stays on this screen.
	boolean chargeShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before requestDate at the end of onCreate, because the request URL is built from
		// it.
		orderId = this.getIntent().getIntExtra("orderId", 0);
		setContentView(R.layout.activity_invitation_order);
		topBarView = (SPTopBarView) findViewById(R.id.topBarView);
		topBarView.setBackGround(R.drawable.spaaring_title);
		topBarView.setBackShow(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, "订单详情");
		orderDetailFv = (FrameLayout) findViewById(R.id.orderDetailFv);

		commitBt = (Button) findViewById(R.id.commitBt);
		// A click on the submit button reaches onClick below, which calls upLoadComment.
		commitBt.setOnClickListener(this);
		commentLv = (LinearLayout) findViewById(R.id.commentLv);
		// data is still null here; the adapter reports a count of 0 until notifyData hands it a
		// list.
		adapter = new OrderCommentAdapter(this, data);
		requestDate();
	}

	/**
	 * Runs after each successful load, with flag already set from the response. Only NotPay,
	 * OverPay and OverComplete act; any other status leaves the header frame as it was.
	 */
	public void initView() {
		// Stays null for NotPay and for any status without a case, so the default branch leaves
		// the header frame unchanged.
		View sincessView = null;
		switch (flag) {
		case NotPay:
			// An unpaid order leaves this screen for the payment screen, once. onRestart reloads on
			// return, so the new status is shown.
			if (chargeShown) {
				break;
			}
			chargeShown = true;
			Intent intent = new Intent(this, ChargeActivity.class);
			ChargeInfo chargeInfo = new ChargeInfo();
			chargeInfo.account = orderParseEntity.account;
			chargeInfo.needToPay = orderParseEntity.needToPay;
			// The order and stadium ids are turned into strings by concatenation because
			// ChargeInfo holds them as text.
			chargeInfo.orderId = orderParseEntity.orderId + "";
			chargeInfo.stadiumId = orderParseEntity.stadiumId + "";
			chargeInfo.type = 1;
			chargeInfo.IsNeedToPay = true;
			chargeInfo.IsOrderSkip = true;
			intent.putExtra("chargeInfo", chargeInfo);
			this.startActivity(intent);
			break;
		case OverComplete:
			// OverComplete keeps the submit button visible and shows the finish icon instead of
			// the success icon.
			sincessView = LayoutInflater.from(this).inflate(R.layout.invitation_order_top_success, null);
			initCommit(sincessView);
			// The frame is cleared first so that repeated loads replace the header instead of
			// stacking a second copy.
			orderDetailFv.removeAllViews();
			orderDetailFv.addView(sincessView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			break;
		case OverPay:
			// OverPay hides the submit button, so comments cannot be sent in this state.
			commitBt.setVisibility(View.GONE);
			sincessView = LayoutInflater.from(this).inflate(R.layout.invitation_order_top_success, null);
			initOverPay(sincessView);
			// falls through to attach the inflated view

		default:
			if (sincessView != null) {
				orderDetailFv.removeAllViews();
				orderDetailFv.addView(sincessView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			break;

		}

	}

	@Override
	protected void onRestart() {

		super.onRestart();
		// Reloads on every return to this screen, including from VenueBookActivity, not only from
		// the payment screen.
		requestDate();
	}

	/**
	 * Fills the success header with the time range, total price, stadium name and address, and
	 * turns the stadium detail text into a link to that stadium's booking screen.
	 */
	public void initOverPay(View sincessView) {
		TextView timeTv = (TextView) sincessView.findViewById(R.id.timeTv);
		TextView moneyTv = (TextView) sincessView.findViewById(R.id.moneyTv);
		TextView stadiumTv = (TextView) sincessView.findViewById(R.id.stadiumTv);
		TextView addressTv = (TextView) sincessView.findViewById(R.id.addressTv);
		TextView stadiumDetailTv = (TextView) sincessView.findViewById(R.id.stadiumDetailTv);
		ImageView orderSuccessIv = (ImageView) sincessView.findViewById(R.id.orderSuccessIv);
		timeTv.setText(getTime(orderParseEntity.startTime, orderParseEntity.endTime));
		moneyTv.setText(orderParseEntity.totalPrice + "元");
		stadiumTv.setText(orderParseEntity.stadiumName);
		addressTv.setText(orderParseEntity.stadiumAddress);
		orderSuccessIv.setImageResource(R.drawable.icon_invitation_order_success);
		stadiumDetailTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stadium is passed as a MainListItem carrying only its id and name, under
				// "listItem", with "showMsg" set to false.
				Intent intent = new Intent(InvitationOrderActivity.this, VenueBookActivity.class);
				MainListItem stadiumItem = new MainListItem();
				stadiumItem.stadiumId = orderParseEntity.stadiumId + "";
				stadiumItem.stadiumName = orderParseEntity.stadiumName;
				Bundle bundle = new Bundle();
				bundle.putSerializable("listItem", stadiumItem);
				bundle.putBoolean("showMsg", false);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Uses the same header layout as initOverPay but sets no address and no detail link, and shows
	 * the finish icon.
	 */
	public void initCommit(View sincessView) {
		TextView timeTv = (TextView) sincessView.findViewById(R.id.timeTv);
		TextView moneyTv = (TextView) sincessView.findViewById(R.id.moneyTv);
		TextView stadiumTv = (TextView) sincessView.findViewById(R.id.stadiumTv);
		ImageView orderSuccessIv = (ImageView) sincessView.findViewById(R.id.orderSuccessIv);
		timeTv.setText(getTime(orderParseEntity.startTime, orderParseEntity.endTime));
		moneyTv.setText(orderParseEntity.totalPrice + "元");
		stadiumTv.setText(orderParseEntity.stadiumName);
		orderSuccessIv.setImageResource(R.drawable.icon_invitation_order_finish);
	}

	/**
	 * Rows are added directly to a LinearLayout rather than a ListView. Passing a null convertView
	 * to getView makes the adapter inflate a fresh row, with its own holder and text watcher, for
	 * each entry.
	 */
	public void initBottomCommit() {
		commentLv.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i != 0) {
				// Gives a 10dp gap between rows and none above the first. For three entries the
				// top margins are 0, 10dp and 10dp, converted to pixels.
				layoutParams.topMargin = AppInfoUtils.get().convertDip2Px(10);
			}
			commentLv.addView(adapter.getView(i, null, commentLv), layoutParams);
		}
	}

	/**
	 * Loads the order detail together with its playmate entries.
	 * */
	public void requestDate() {
		String url = "https://api.sportsvc.example/tordalorAPI/tordalor-web/services/orders/orderID";
		DialogInstance.getInstance().showProgressDialog(this, "正在加载");
		// The "orderID" segment of the URL is passed to NetTools.replace together with the numeric
		// id.
		SpJsonRequest request = new SpJsonRequest(this, NetTools.replace(url, "orderID", orderId + ""),

		new InvitationOrderParseEntity(), new Response.Listener<InvitationOrderParseEntity>() {

			@Override
			public void onResponse(InvitationOrderParseEntity response) {
				DialogInstance.getInstance().cancleProgressDialog();
				orderParseEntity = response;
				// flag has to be set before initView, which switches on it.
				flag = OrderType.getType(response.orderStatus);
				initView();
				// A new list is made on every load. When response.data is null it stays empty, and
				// the rows from the previous load remain in commentLv.
				data = new ArrayList<InvitationOrderParseEntity.InvitationOrderEntity>();
				if (response.data != null) {
					data.addAll(response.data);
					adapter.notifyData(data);
					initBottomCommit();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				// On failure only the dialog closes; flag, data and the views keep the values from
				// the last successful load.
				DialogInstance.getInstance().cancleProgressDialog();
			}
		});
		request.start();

	}

	public void upLoadComment() {
		// Nothing to comment on until the order has loaded.
		if (data == null) {
			return;
		}
		String url = "https://api.sportsvc.example/tordalorAPI/tordalor-web/services/comment";
		// One JSON object per entry, holding the playmate id, order id, star rating and typed
		// text, is collected into an array that is sent as the request body.
		JSONArray array = new JSONArray();
		for (int i = 0; i < data.size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.put("playmateUserId", data.get(i).userId);
				object.put("orderId", data.get(i).orderId);
				object.put("rate", data.get(i).rate);
				object.put("content", data.get(i).content);
				array.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		DialogInstance.getInstance().showProgressDialog(this, "正在提交");
		SpJsonRequest request = new SpJsonRequest(this, url, array.toString(),null, new InvitationCmitComtRespEntity(),
				new Response.Listener<InvitationCmitComtRespEntity>() {

					@Override
					public void onResponse(InvitationCmitComtRespEntity response) {
						DialogInstance.getInstance().cancleProgressDialog();
						// Only status "1" triggers a reload; any other code just closes the dialog
						// without a message.
						if ("1".equals(response.statusCode)) {
							requestDate();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DialogInstance.getInstance().cancleProgressDialog();
						ToastUtil.makeToast(InvitationOrderActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}

		);
		request.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.commitBt:
			upLoadComment();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds "year年month月day日(weekday)  H:M" from the start time, then appends "-" and the
	 * end's hour:minute. The end's date is not shown. Returns "" when the end is
	 * before the start; equal times are allowed.
	 */
	public String getTime(long beginTime, long endTime) {

		String time = "";
		if (endTime < beginTime)
			return "";
		Calendar begin = Calendar.getInstance();
		begin.setTimeInMillis(beginTime);
		time = CommonUtils.getYear(begin) + "年" + CommonUtils.getMonth(begin) + "月" + CommonUtils.getDay(begin) + "日" + "(" + CommonUtils.getDayofWeek(begin) + ")" + "  "
				+ CommonUtils.getHour(begin) + ":" + CommonUtils.getMinute(begin);
		// The same Calendar is reused for the end time, since the start fields have already been
		// copied into the string. For equal times the result ends "H:M-H:M" with the same values
		// twice.
		begin.setTimeInMillis(endTime);
		time += ("-" + CommonUtils.getHour(begin) + ":" + CommonUtils.getMinute(begin));
		return time;
	}
}
