/*
 * Parses a full order reply: scalar order fields, an optional coupon, and an optional orderItems
 * array whose entries become VenueOrderItem objects, each optionally carrying a VenueDetails built
 * from its productDetail object. Nested objects are parsed in the same pass, so any malformed part
 * throws JSONException out of parser and leaves the fields read so far set.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.common.tools.DateTime;
import com.tordalor.net.parse.BaseEntity;
import com.tordalor.net.parse.DiscountCouponParseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueOrderDetailsInfo extends BaseEntity {
	public int orderId;
	/**
	 * Filled from the orderStatus key despite the capitalized field name.
	 */
	public int OrderStatus;
	public float price;
	public int userId;
	public long created;
	public int productType;
	public float averageRate;
	public long orderNumber;
	public String note;
	/**
	 * account is read as a double, while needToPay and price are floats.
	 */
	public double account = 0;
	public float needToPay = 0;
	/**
	 * Null when the reply has no coupon or a null one.
	 */
	public DiscountCouponParseEntity.DiscountCouponEntity couponEntity;
	public ArrayList<VenueOrderItem> items = new ArrayList<VenueOrderItem>();

	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONObject obj = new JSONObject(pJsonStr);
		orderId = GetInt("orderId", obj);
		OrderStatus = GetInt("orderStatus", obj);
		price = GetFloat("price", obj);
		userId = GetInt("userId", obj);
		created = GetLong("created", obj);
		productType = GetInt("productType", obj);
		averageRate = GetFloat("averageRate", obj);
		orderNumber = GetLong("orderNumber", obj);
		note = GetString("note", obj);
		account = this.GetDouble("account", obj);
		needToPay = GetFloat("needToPay", obj);
		if (!obj.isNull("coupon")) {
			couponEntity = new DiscountCouponParseEntity.DiscountCouponEntity();
			couponEntity.parser(obj.getString("coupon"));
		}
		// Without orderItems nothing is added to items.
		if (!obj.isNull("orderItems")) {
			JSONArray array = obj.getJSONArray("orderItems");
			for (int i = 0; i < array.length(); i++) {
				VenueOrderItem item = new VenueOrderItem();
				JSONObject refJson = array.getJSONObject(i);
				item.startTime = GetLong("startTime", refJson);
				item.stadiumName = this.GetString("stadiumName", refJson);
				// Item stadiumId is an int, while the nested detail keeps it as text.
				item.stadiumId = GetInt("stadiumId", refJson);
				item.productId = GetInt("productId", refJson);
				item.courtId = GetInt("courtId", refJson);
				item.courtName = GetString("courtName", refJson);
				item.endTime = GetLong("endTime", refJson);
				item.orderId = GetInt("orderId", refJson);
				item.price = GetFloat("price", refJson);
				item.courtNo = GetInt("courtNo", refJson);
				
						// item.venueDetails is only assigned when productDetail is present and
						// non-null.
						if (!refJson.isNull("productDetail")) {
							item.venueDetails=new VenueDetails();
							JSONObject jsonObject=refJson.getJSONObject("productDetail");
							// Read like VenueDetailsInfo, but averageRate is added and
							// productStatus, dealTime, focus and currentOwnerNick are skipped,
							// keeping their defaults.
							item.venueDetails.productId = GetInt("productId", jsonObject);
							item.venueDetails.productType = GetInt("productType", jsonObject);
							item.venueDetails.originalPrice = GetFloat("originalPrice", jsonObject);
							item.venueDetails.currentPrice = GetFloat("currentPrice", jsonObject);
							item.venueDetails.startPrice = GetFloat("startPrice", jsonObject);
							item.venueDetails.endPrice = GetFloat("endPrice", jsonObject);
							item.venueDetails.startTime = GetLong("startTime", jsonObject);
							item.venueDetails.endTime = GetLong("endTime", jsonObject);
							item.venueDetails.courtId = GetInt("courtId", jsonObject);
							item.venueDetails.courtName = GetString("courtName", jsonObject);
							item.venueDetails.stadiumId = GetString("stadiumId", jsonObject);
							item.venueDetails.stadiumName = GetString("stadiumName", jsonObject);
							item.venueDetails.saleStartTime = GetLong("saleStartTime", jsonObject);
							item.venueDetails.saleEndTime = GetLong("saleEndTime", jsonObject);
							item.venueDetails.persons = GetInt("persons", jsonObject);
							item.venueDetails.currentTime = GetLong("currentTime", jsonObject);
							item.venueDetails.addPrice = GetFloat("addPrice", jsonObject);
							item.venueDetails.averageRate = GetFloat("averageRate",jsonObject);
							// Countdown uses the detail's own endTime and currentTime, so 9000
							// minus 3000 gives 6000 for formatTimeLeft.
							item.venueDetails.Countdown = DateTime.formatTimeLeft((item.venueDetails.endTime - item.venueDetails.currentTime));
						}
				
				items.add(item);
			}
		}
	}

}
