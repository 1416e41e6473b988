/*
 * Parses a reply holding price, beat and tradeResultCode from one top-level object; malformed JSON
 * throws JSONException to the caller.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueOnePriceInfo extends BaseEntity {
	public float price;
	public int beat;
	public int tradeResultCode;
	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONObject obj=new JSONObject(pJsonStr);
		this.price=this.GetFloat("price", obj);
		this.beat=this.GetInt("beat", obj);
		this.tradeResultCode=this.GetInt("tradeResultCode", obj);
	}
}
