/*
 * Reads statusCode and description from one top-level JSON object; malformed text makes parser
 * throw JSONException to the caller.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueAttentionInfo extends BaseEntity {
 public int statusCode;
 public String description;
	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONObject obj=new JSONObject(pJsonStr);
		this.statusCode=GetInt("statusCode", obj);
		this.description=GetString("description", obj);
	}
}
