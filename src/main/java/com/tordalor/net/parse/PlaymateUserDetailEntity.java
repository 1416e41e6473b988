/*
 * Parses a user profile in one pass: integer and string fields are read by key, the nested
 * location value is handed to a LocationEntity, and the honourImages and personalImages arrays are
 * copied into new string lists. All steps share one try, so the first JSONException skips
 * everything after it and is only printed.
 */
package com.tordalor.net.parse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaymateUserDetailEntity extends BaseEntity{
	public int userid;
	public int type;
	public int popularity;
	public String nick;
	public int fans;
	public int price;
	public String phone;
	public String birthday;
	public LocationEntity location;
	public String headImgUrl;
	public int gender;
	public String level;
	public  ArrayList<String> honourImages;
	public  ArrayList<String> personalImages;
	public int like;
	public int age;
	public String years;
	public int stadiumId;
	public String stadiumName;
	public String stadiumAddress;
	public int height;
	public String introduce;
	public String honour;
	@Override
	public void parser(String pJsonStr) throws JSONException {
		try {
			JSONObject jsonObject = new JSONObject(pJsonStr);
			GetInt("userid", jsonObject, this);
			GetInt("price", jsonObject, this);
			GetInt("type", jsonObject, this);
			GetInt("stadiumId", jsonObject, this);
			GetInt("popularity", jsonObject, this);
			GetInt("fans", jsonObject, this);
			GetInt("like", jsonObject, this);
			GetInt("gender", jsonObject, this);
			GetInt("age", jsonObject, this);
			GetInt("height", jsonObject, this);
			GetString("nick", jsonObject, this);
			GetString("phone", jsonObject, this);
			GetString("headImgUrl", jsonObject, this);
			GetString("level", jsonObject, this);
			GetString("years", jsonObject, this);
			GetString("introduce", jsonObject, this);
			GetString("honour", jsonObject, this);
			GetString("stadiumName", jsonObject, this);
			GetString("stadiumAddress", jsonObject, this);
			GetString("birthday", jsonObject, this);
			// Location is fetched through the returning form of GetString and re-parsed as its own
			// object by LocationEntity.
			String location=this.GetString("location", jsonObject);
			this.location=new LocationEntity();
			this.location.parser(location);
			// If honourImages is missing, getJSONArray throws after this empty list is set, so
			// honourImages ends empty and personalImages is never rebuilt.
			honourImages=new ArrayList<String>();
			JSONArray array=jsonObject.getJSONArray("honourImages");
			for (int i = 0; i < array.length(); i++) {
				String item = array.getString(i);
				honourImages.add(item);
		}
			personalImages=new ArrayList<String>();
			// Reached only when honourImages was read fully, since both arrays sit in the same
			// try.
			array=jsonObject.getJSONArray("personalImages");
			for (int i = 0; i < array.length(); i++) {
				String item = array.getString(i);
				personalImages.add(item);
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
