/*
 * Logged-in body panel. It inflates its layout, routes six rows to one click handler that opens a
 * matching screen, and uses setDate to show the balance and coupon amount.
 */
package com.tordalor.activity.main.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.account.AccountDetalisActivity;
import com.tordalor.activity.attention.SpAttentionActivity;
import com.tordalor.activity.auction.MyAuctionActivity;
import com.tordalor.activity.charge.ChargeActivityTwo;
import com.tordalor.activity.coupon.CouponActivity;
import com.tordalor.activity.order.MyOrderActivity;
import com.tordalor.net.parse.user.UserInfoEntity;

public class UserViewBodyNormal extends LinearLayout implements
		View.OnClickListener {
	RelativeLayout myAuctionRv;
	RelativeLayout detailRv;
	RelativeLayout chargeRv;
	RelativeLayout myAttentionRv;
	RelativeLayout myDiscountRv;
	RelativeLayout myOrderRv;
	TextView detailMoneyTv;// 余额文本
	TextView myDiscountTv;// 优惠券文本
	Context context;

	public UserViewBodyNormal(Context context) {
		this(context, null);
	}

	public UserViewBodyNormal(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here. The lint suppression covers the three-argument LinearLayout
	 * constructor, which needs API level 11.
	 */
	@SuppressLint("NewApi")
	public UserViewBodyNormal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		// The layout must contain every id looked up below. A missing row would be null and fail
		// when its click listener is set.
		inflate(context, R.layout.user_view_body_login, this);
		chargeRv = (RelativeLayout) findViewById(R.id.chargeRv);
		detailMoneyTv = (TextView) findViewById(R.id.detailTv);
		myDiscountTv = (TextView) findViewById(R.id.myDiscountTv);
		myAttentionRv = (RelativeLayout) findViewById(R.id.myAttentionRv);// 我的关注
		myDiscountRv = (RelativeLayout) findViewById(R.id.myDiscountRv);// 我的优惠券
		myOrderRv = (RelativeLayout) findViewById(R.id.myOrderRv);// 我的订单
		myAuctionRv = (RelativeLayout) findViewById(R.id.myAuctionRv);// 我的拍卖
		detailRv = (RelativeLayout) findViewById(R.id.detailRv);
		detailRv.setOnClickListener(this);
		chargeRv.setOnClickListener(this);
		myAttentionRv.setOnClickListener(this);
		myDiscountRv.setOnClickListener(this);
		myOrderRv.setOnClickListener(this);
		myAuctionRv.setOnClickListener(this);
	}

	/**
	 * A null userInfo leaves the texts as inflated. A couponAccount of 0 hides and blanks the
	 * coupon text, while 30 shows "金额:30元".
	 */
	public void setDate(UserInfoEntity userInfo) {
		if (userInfo != null) {
			detailMoneyTv.setText("余额:" + userInfo.account + "元");
			if (userInfo.couponAccount == 0) {
				myDiscountTv.setVisibility(View.GONE);
				myDiscountTv.setText("");
			} else {
				myDiscountTv.setVisibility(View.VISIBLE);
				myDiscountTv.setText("金额:" + userInfo.couponAccount + "元");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each row id opens one activity from this view's context. The detailTv text is not a
		// listed id, so only a click on its detailRv row opens the account screen.
		switch (v.getId()) {
		
		case R.id.detailRv:
			context.startActivity(new Intent(context, AccountDetalisActivity.class));
			break;
		case R.id.chargeRv:
			context.startActivity(new Intent(context, ChargeActivityTwo.class));
			break;
		case R.id.myOrderRv:
			context.startActivity(new Intent(context, MyOrderActivity.class));
			break;
		case R.id.myAuctionRv:
			context.startActivity(new Intent(context, MyAuctionActivity.class));
			break;
		case R.id.myDiscountRv:
			context.startActivity(new Intent(context, CouponActivity.class));
			break;
			
		
		case R.id.myAttentionRv:
			context.startActivity(new Intent(context, SpAttentionActivity.class));
			break;
		default:
			break;
		}
	}
}
