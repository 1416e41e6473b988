/*
 * Shows the user's coupons in a paged pull-to-refresh list, with an empty-state message and a
 * toggleable help overlay. requestData(true) reloads page 1 and replaces the list, while
 * requestData(false) fetches pageNum and appends; both paths advance pageNum after a successful
 * response. The activity keeps one coupons list that CouponAdapter holds by reference, so clearing
 * or appending to it changes what the adapter shows. A successful login result triggers a fresh
 * reload.
 */
package com.tordalor.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.KeyCode;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.DiscountCouponParseEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.PullAndMoreListView;
import com.tordalor.ui.selfView.RefreshAndMoreBaseView;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.selfView.SpNoDataView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponActivity extends BaseActivity {
	LinearLayout ll;
	LinearLayout couponIntroLv;

	private RefreshAndMoreBaseView refreshView;
	private PullAndMoreListView listView;
	/**
	 * Passed to the adapter through changeData as this same instance, not a copy.
	 */
	private List<DiscountCouponParseEntity.DiscountCouponEntity> coupons = new ArrayList<DiscountCouponParseEntity.DiscountCouponEntity>();
	/**
	 * Next page to request on load-more; after any successful response it is one ahead of the last
	 * page received.
	 */
	private int pageNum = 1;
	SpNoDataView spNoDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon);
		initView();
	}

	private void initView() {
		SPTopBarView spTopBarView = (SPTopBarView) findViewById(R.id.topBarView);
		spTopBarView.setShowRightBtn(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setCouponIntroLv();
			}
		}, "我的优惠券", R.drawable.icon_question_white);
		
		
		ll = (LinearLayout) findViewById(R.id.sp_attention_ll);
		couponIntroLv = (LinearLayout) findViewById(R.id.couponIntroLv);
		couponIntroLv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				couponIntroLv.setVisibility(View.GONE);
			}
		});
		couponIntroLv.setVisibility(View.GONE);
		
		
		
		// The empty-state view fills the sp_attention_ll container, which stays hidden until a
		// refresh returns no coupons.
		spNoDataView = new SpNoDataView(this);
		spNoDataView.setContext("您当前没有优惠券");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll.addView(spNoDataView, params);
		ll.setVisibility(View.GONE);

		adapter = new CouponAdapter(this);
		refreshView = (RefreshAndMoreBaseView) findViewById(R.id.refreshView);

		listView = (PullAndMoreListView) findViewById(R.id.venue_details_remark_more_list);
		// The refresh layout and the list report to the same listener, so pull-down and load-more
		// each reach requestData.
		refreshView.setOnRefreshListener(listener);
		listView.setOnRefreshListener(listener);
		listView.setAdapter(adapter);
		// The adapter must exist before this first load, since the response callback calls
		// changeData on it.
		requestData(true);
	}

	/**
	 * 活动说明
	 */
	private void setCouponIntroLv() {
		// The toolbar question button toggles the overlay; tapping the overlay itself only hides
		// it.
		if (couponIntroLv.getVisibility() == View.GONE) {
			couponIntroLv.setVisibility(View.VISIBLE);
		}else{
			couponIntroLv.setVisibility(View.GONE);
		}
		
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

	private CouponAdapter adapter;

	private void requestData(final boolean isdown) {
		String url = "http://api.example/tordalorAPI/tordalor-web/coupon/list";
		if (isdown) {
			// Only refreshes show the blocking progress dialog; load-more shows none.
			DialogInstance.getInstance().showProgressDialog(this, "加载中");
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		// type is fixed at 1; pageNo is 1 on refresh regardless of pageNum, so a refresh always
		// starts over.
		map.put("pageNo", (isdown ? 1 : pageNum) + "");
		new SpJsonRequest(this, NetTools.encodeUrl(url, map), new DiscountCouponParseEntity(), new Response.Listener() {
            @Override
            public void onResponse(Object object) {
                DiscountCouponParseEntity info = (DiscountCouponParseEntity) object;
                DialogInstance.getInstance().cancleProgressDialog();
                if (isdown) {
                    // pageNum is reset to 1 and then incremented below, so after a refresh the
                    // next load-more asks for page 2.
                    pageNum = 1;
                    refreshView.refreshFinish(0);
                    listView.setLoadInVis();
                    if (info.coupons == null || info.coupons.size() == 0) {

                        ll.setVisibility(View.VISIBLE);
                    } else {
                        ll.setVisibility(View.GONE);
                    }
                    coupons.clear();
                    if (info.coupons != null) {
                        coupons.addAll(info.coupons);
                    }
                    adapter.changeData(coupons);
                } else {
                    listView.loadmoreFinish(0);
                    coupons.addAll(info.coupons);
                    adapter.changeData(coupons);
                    // Hides the load-more control once the page just appended reaches totalPage,
                    // e.g. with totalPage 3, loading page 3 gives 3 >= 3 and stops further
                    // loading.
                    if (pageNum >= info.totalPage) {
                        listView.setUnLoadVisibility();
                    }
                    listView.setPadding(0, AppInfoUtils.get().convertDip2Px(15), 0, 0);
                }
                pageNum++;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On error both widgets finish with state 1 and pageNum is untouched, so a retry
                // requests the same page.
                refreshView.refreshFinish(1);
                listView.loadmoreFinish(1);
                DialogInstance.getInstance().cancleProgressDialog();
            }
        }).start();

		

		
	}

	@Override
	public void onClick(View v) {
	}

	public void onBackPressed() {
		// Back first closes the help overlay if it is showing; only a second press leaves the
		// screen.
		if (couponIntroLv.getVisibility() == View.VISIBLE) {
			couponIntroLv.setVisibility(View.GONE);
		}else{
			CouponActivity.super.onBackPressed();
			SPTopBarView.beforeFinish(CouponActivity.this);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Reloads from page 1 only when the login screen reports success.
		case KeyCode.REQUEST_CODE_LOGIN:
			if (resultCode == KeyCode.RESULT_CODE_LOGIN_YES) {
				requestData(true);
			}
			break;

		default:
			break;
		}
	}
}
