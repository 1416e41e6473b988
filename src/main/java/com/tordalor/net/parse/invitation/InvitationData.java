/*
 * Turns one JSON object text into a flat invitation record: parser builds a JSONObject and copies
 * each key into the public field of the same name. rate is read as a float, and the other fields
 * are read as int or String through the inherited helpers.
 */
package com.tordalor.net.parse.invitation;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationData extends BaseEntity {

	public String headImgUrl ;
	public String declaration;
	public String coverUrl;
	public int fans;
	public int like;
	public int type;
	public int recommendType;
	public int invitationId;
	public int stadiumId;
	public int price;
	public float rate;
	public String nick;
	public int userId;
	public String years;
	public String stadiumName;

	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONObject obj = new JSONObject(pJsonStr);
		headImgUrl = GetString("headImgUrl", obj);
		declaration = GetString("declaration", obj);
		coverUrl = GetString("coverUrl", obj);
		fans = GetInt("fans", obj);
		like = GetInt("like", obj);
		type = GetInt("type", obj);
		recommendType = GetInt("recommendType", obj);
		invitationId = GetInt("invitationId", obj);
		stadiumId = GetInt("stadiumId", obj);
		price = GetInt("price", obj);
		rate = GetFloat("rate", obj);
		nick = GetString("nick", obj);
		userId = GetInt("userId", obj);
		years = GetString("years", obj);
		stadiumName = GetString("stadiumName",obj);
	}
}
