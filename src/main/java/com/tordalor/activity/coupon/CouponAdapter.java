/*
 * Binds coupon entities to rows of the coupon list, recycling row views through a ViewHolder
 * stored in each view's tag. changeData supplies the list as a reference and redraws with
 * notifyDataSetChanged. getItem and getItemId return no real data, so rows are reached only by
 * position. Each bind resets padding and status visibility, because a recycled row may still carry
 * the previous coupon's settings.
 */
package com.tordalor.activity.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.net.parse.DiscountCouponParseEntity;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private List<DiscountCouponParseEntity.DiscountCouponEntity> discountCouponEntities = new ArrayList<DiscountCouponParseEntity.DiscountCouponEntity>();
	private Context context;

	public CouponAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list appear after the next notify.
	 */
	public void changeData(List<DiscountCouponParseEntity.DiscountCouponEntity> discountCouponEntities) {
		this.discountCouponEntities = discountCouponEntities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return discountCouponEntities.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.my_coupon_item, null);
			holder.nameTv = (TextView) view.findViewById(R.id.my_coupon_item_name);
			holder.priceTv = (TextView) view.findViewById(R.id.my_coupon_item_price);
			holder.timeTv = (TextView) view.findViewById(R.id.my_coupon_item_time);
			holder.contentTv = (TextView) view.findViewById(R.id.my_coupon_item_content);
			holder.statusTv = (TextView) view.findViewById(R.id.my_coupon_item_status);
			holder.ll = (LinearLayout) view.findViewById(R.id.my_coupon_item_ll);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Only the first row gets a 15dp top gap; other rows are set back to 0, or a recycled
		// first-row view would keep its gap.
		if (i == 0) {
			view.setPadding(0, AppInfoUtils.get().convertDip2Px(15), 0, 0);
		} else {
			view.setPadding(0, AppInfoUtils.get().convertDip2Px(0), 0, 0);
		}

		DiscountCouponParseEntity.DiscountCouponEntity discountCouponEntity = discountCouponEntities.get(i);
		holder.nameTv.setText(discountCouponEntity.title);
		holder.timeTv.setText(discountCouponEntity.time);
		holder.priceTv.setText(discountCouponEntity.price + "");
		// Made visible on every bind because status 1 hides it.
		holder.statusTv.setVisibility(View.VISIBLE);
		// Status 0 shows an in-use label in red_four, while 2 (expired) and 3 (used) share the six
		// color; all three use the icon_coupon3 background. Status 1 has no label and picks its
		// background by coupon type 0 or 1.
		switch (discountCouponEntity.status) {
		case 0:
			//使用中
			holder.statusTv.setText("(使用中)");
			holder.statusTv.setTextColor(context.getResources().getColor(R.color.red_four));
			holder.ll.setBackgroundResource(R.drawable.icon_coupon3);
			break;
		case 1:
			if (discountCouponEntity.type == 0) {
				holder.statusTv.setVisibility(View.GONE);
				holder.ll.setBackgroundResource(R.drawable.icon_coupon1);
			}else if (discountCouponEntity.type == 1) {
				holder.statusTv.setVisibility(View.GONE);
				holder.ll.setBackgroundResource(R.drawable.icon_coupon2);
			}
			break;
		case 2:
			//已过期
			holder.statusTv.setText("(已过期)");
			holder.statusTv.setTextColor(context.getResources().getColor(R.color.six));
			holder.ll.setBackgroundResource(R.drawable.icon_coupon3);
			break;
		case 3:
			//已使用
			holder.statusTv.setText("(已使用)");
			holder.statusTv.setTextColor(context.getResources().getColor(R.color.six));
			holder.ll.setBackgroundResource(R.drawable.icon_coupon3);
			break;
		}

		String contentText = "";
		// Usage text: type 0 shows the auction-venue-only note when useMinPrice is 0 and nothing
		// otherwise. Other types show the booking-only note, prefixed with a minimum-spend clause
		// built from the content field when useMinPrice is non-zero.
		if (discountCouponEntity.type == 0) {
			if (discountCouponEntity.useMinPrice == 0) {
				contentText = "仅限竞拍场馆优惠使用";
			}
		}else{
			if (discountCouponEntity.useMinPrice == 0) {
				contentText = "仅限帮您订场优惠使用";
			}else{
				contentText = "满" +discountCouponEntity.content + "元可用/仅限帮您订场优惠使用";
			}
		}
		holder.contentTv.setText(contentText);
		
		return view;
	}

	class ViewHolder {
		TextView nameTv, timeTv, priceTv, statusTv,contentTv;
		LinearLayout ll;
	}
}
