/*
 * Holds one selectable sparring time slot parsed from a JSON object: the item id, the price, and
 * the start and end times.
 */
package com.tordalor.net.parse.SparringInfo;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SparringChoice extends BaseEntity {

	/**
	 * Not read from JSON; it starts false and parser never changes it.
	 */
	public boolean isChoice;
	
	public int invitationItemId;
	
	public int price;
	
	public long startTime;
	
	public long endTime;

	@Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(pJsonStr);
        this.invitationItemId = GetInt("invitationItemId", jsonObject);
        this.price = GetInt("price", jsonObject);
        this.startTime = GetLong("startTime", jsonObject);
        this.endTime = GetLong("endTime", jsonObject);
	}
	
}
