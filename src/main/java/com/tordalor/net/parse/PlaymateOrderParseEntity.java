/*
 * Fills one order record from a JSON object: client contact and user id, stadium id, name and
 * address, sport type, status, own and total price, and start, end and creation times read as
 * longs.
 */
package com.tordalor.net.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaymateOrderParseEntity extends BaseEntity{
	
	public int orderId;
	public int orderStatus;
	public int sportType;
	public long endTime;
	public int clientUserId;
	public long startTime;
	public long created;
	public String stadiumAddress;
	public String stadiumName;
	public String clientNick;
	public String clientPhone;
	public int stadiumId;
	public int ownPrice;
	public int totalPrice;
	@Override
	public void parser(String pJsonStr) throws JSONException {
		try {
			// Every JSONException, including one from invalid text here, is caught and printed, so
			// the caller gets no error; on a fresh object, unread ints stay 0 and strings stay
			// null.
			JSONObject jsonObject = new JSONObject(pJsonStr);
			GetString("clientPhone", jsonObject, this);
			GetInt("clientUserId", jsonObject, this);
			GetLong("endTime", jsonObject, this);
			GetInt("orderStatus", jsonObject, this);
			GetLong("startTime", jsonObject, this);
			GetString("stadiumAddress", jsonObject, this);
			GetInt("stadiumId", jsonObject, this);
			GetString("clientNick", jsonObject, this);
			GetLong("created", jsonObject, this);
			GetInt("ownPrice", jsonObject, this);
			GetInt("sportType", jsonObject, this);
			GetInt("orderId", jsonObject, this);
			GetInt("totalPrice", jsonObject, this);
			GetString("stadiumName", jsonObject, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
