/*
 * Parses a JSON reply into a numeric resultCode and its resultDescription text, logging the whole
 * object first; malformed JSON makes the constructor throw JSONException to the caller.
 */
package com.tordalor.net.parse.VenueInfo;

import android.util.Log;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCouponInfo extends BaseEntity {
	public int resultCode;
	public String resultDescription;
	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONObject obj=new JSONObject(pJsonStr);
		Log.i("objddddddddddddddddddd", ""+obj.toString());
		this.resultCode =this.GetInt("resultCode", obj);
		this.resultDescription =this.GetString("resultDescription", obj);
	}
}
