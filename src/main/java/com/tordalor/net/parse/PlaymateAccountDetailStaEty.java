/*
 * Reads serviceHours, income and pending as integers from one JSON object; a JSONException is
 * caught and printed, so nothing is thrown and unread fields keep their old values.
 */
package com.tordalor.net.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaymateAccountDetailStaEty extends BaseEntity{
	public int serviceHours;
	public int income;
	public int pending;
	@Override
	public void parser(String pJsonStr) throws JSONException {
		try {
			JSONObject jsonObject = new JSONObject(pJsonStr);
			GetInt("serviceHours", jsonObject, this);
			GetInt("income", jsonObject, this);
			GetInt("pending", jsonObject, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
