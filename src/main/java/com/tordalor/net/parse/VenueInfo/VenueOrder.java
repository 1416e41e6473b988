/*
 * Parses an order summary's scalar fields from one JSON object; malformed JSON throws. parser
 * reads no items, so it adds nothing to venueOrderItems.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.net.parse.BaseEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueOrder extends BaseEntity {
	public int orderId;
	public int orderStatus;
	public float price;
	public int userId;
	public long created;
	public int productType;
	/**
	 * needToPay and account are floats here, while VenueOrderDetailsInfo keeps account as a
	 * double.
	 */
	public float needToPay;
	public float account;
	public ArrayList<VenueOrderItem> venueOrderItems = new ArrayList<VenueOrderItem>();

	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONObject obj = new JSONObject(pJsonStr);
		this.orderId = this.GetInt("orderId", obj);
		this.orderStatus = this.GetInt("orderStatus", obj);
		this.price = this.GetFloat("price", obj);
		this.userId = this.GetInt("userId", obj);
		this.created = this.GetLong("created", obj);
		this.productType = this.GetInt("productType", obj);
		this.needToPay = this.GetFloat("needToPay", obj);
		this.account = this.GetFloat("account", obj);
	}
}
