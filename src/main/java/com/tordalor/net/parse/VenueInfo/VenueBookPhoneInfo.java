/*
 * Parses a JSON array of groups: each element is passed back out as text to a new
 * VenueBookPhoneEntity, which reads typeName and its bookingTimes into VenueBookPhone records. A
 * failing element throws out of parser, leaving the groups before it in the list.
 */
package com.tordalor.net.parse.VenueInfo;

import android.util.Log;

import com.tordalor.net.parse.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueBookPhoneInfo extends BaseEntity {
	public ArrayList<VenueBookPhoneEntity> venueBookPhoneEntities = new ArrayList<VenueBookPhoneEntity>();

	@Override
	public void parser(String pJsonStr) throws JSONException {
		Log.i("ssss", ""+pJsonStr);
		JSONArray jsonArray=new JSONArray(pJsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			VenueBookPhoneEntity venueBookPhoneEntity = new VenueBookPhoneEntity();
			// getString turns the element object back into JSON text for the nested parser.
			venueBookPhoneEntity.parser(jsonArray.getString(i));
			venueBookPhoneEntities.add(venueBookPhoneEntity);
		}
	}

	/**
	 * Inner, not static, so it needs an outer VenueBookPhoneInfo instance; parser supplies that
	 * implicitly.
	 */
	public class VenueBookPhoneEntity extends BaseEntity {
		public String typeName;
		public ArrayList<VenueBookPhone> venueBookPhones = new ArrayList<VenueBookPhone>();

		@Override
		public void parser(String pJsonStr) throws JSONException {
			JSONObject obj = new JSONObject(pJsonStr);
			typeName = GetString("typeName", obj);
			// Missing or null bookingTimes gives a group with no entries.
			if (!obj.isNull("bookingTimes")) {
				JSONArray array = obj.getJSONArray("bookingTimes");
				for (int i = 0; i < array.length(); i++) {
					VenueBookPhone venueBookPhone = new VenueBookPhone();
					JSONObject refJson = array.getJSONObject(i);
					venueBookPhone.bookingType = GetInt("bookingType", refJson);
					venueBookPhone.dailyPrice = GetString("dailyPrice", refJson);
					venueBookPhone.id = GetInt("id", refJson);
					venueBookPhone.stadiumId = GetInt("stadiumId", refJson);
					venueBookPhone.times = GetString("times", refJson);
					venueBookPhone.weekendPrice = GetString("weekendPrice",
							refJson);
					venueBookPhones.add(venueBookPhone);
				}
			}
		}

	}
}
