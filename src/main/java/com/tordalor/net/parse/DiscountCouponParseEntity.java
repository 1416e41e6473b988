/*
 * Parses a page of coupons: four page counters and, when "list" is present and not null, each
 * element parsed into a DiscountCouponEntity and appended to coupons. Each coupon turns expireTime
 * into two display strings through DateTime helpers. JSON errors propagate to the caller.
 */
package com.tordalor.net.parse;

import android.util.Log;

import com.tordalor.common.tools.DateTime;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountCouponParseEntity extends BaseEntity {

	public List<DiscountCouponEntity> coupons = new ArrayList<DiscountCouponEntity>();
	public int pageNumber;
	public int pageSize;
	public int totalPage;
	public int totalRecord;

	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONObject object = new JSONObject(pJsonStr);
		Log.i("discoun","" + object);
		pageNumber=GetInt("pageNumber", object);
		pageSize=GetInt("pageSize", object);
		totalPage=GetInt("totalPage", object);
		totalRecord=GetInt("totalRecord", object);
		
		// A missing or null "list" leaves coupons empty instead of throwing.
		if(!object.isNull("list")) {
			JSONArray array = object.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				DiscountCouponEntity entity = new DiscountCouponEntity();
				entity.parser(array.getString(i));
				coupons.add(entity);
			}
		}
	}

	public static class DiscountCouponEntity extends BaseEntity {
		public int id;
		public String title;
		public int price;
		public String content;
		public int status;
		public int type;
		public String expireTime;
		public String time;
		public double useMinPrice;

		@Override
		public void parser(String pJsonStr) throws JSONException {
			JSONObject object = new JSONObject(pJsonStr);
			id=GetInt("id", object);
			price=GetInt("price", object);
			title = GetString("title", object);
			content = GetString("content", object);
			status=GetInt("status", object);
			type=GetInt("type", object);
			// expireTime holds the getYearsOne formatting; time below builds a separate label from
			// the same value.
			expireTime=DateTime.getYearsOne(GetLong("expireTime", object));
			// Label with the "有效期：" prefix followed by the getYears and gethour renderings of
			// expireTime, separated by a space.
			time = "有效期："+ DateTime.getYears(GetLong("expireTime", object))+" "+ DateTime.gethour(GetLong("expireTime", object));
			
			useMinPrice=GetDouble("useMinPrice", object);
		}

	}
}
