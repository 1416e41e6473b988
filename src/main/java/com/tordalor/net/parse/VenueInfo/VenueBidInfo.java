/*
 * Parses a bid reply: bidResultCode, price and beat, each read from the top-level object;
 * malformed JSON throws.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueBidInfo extends BaseEntity {
	public int bidResultCode;
	public float price;
	public int beat;
	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONObject obj=new JSONObject(pJsonStr);
		this.bidResultCode=GetInt("bidResultCode", obj);
		this.price=GetFloat("price", obj);
		this.beat=GetInt("beat", obj);
	}
}
