/*
 * Reads productId and ad from a single JSON object; malformed text throws JSONException out of
 * parser.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueAuction extends BaseEntity {
 public int productId;
 public String ad;
	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONObject obj=new JSONObject(pJsonStr);
		this.productId=GetInt("productId", obj);
		this.ad=GetString("ad", obj);
	}
}
