/*
 * Parses a JSON array of picture objects into StadiumPicEntity items, each holding a big and a
 * small image value.
 */
package com.tordalor.net.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StadiumPicParseEntity extends BaseEntity{
	
	/**
	 * Created with the object and only appended to, so calling parser twice on one instance
	 * accumulates the pictures from both arrays.
	 */
	public List<StadiumPicEntity> picEntities=new ArrayList<StadiumPicParseEntity.StadiumPicEntity>();
	public class StadiumPicEntity extends BaseEntity{
		
		public String bigImage;
		
		public String smallImage;

		@Override
		public void parser(String pJsonStr) throws JSONException {
			JSONObject mjs=new JSONObject(pJsonStr);
			GetString("bigImage", mjs, this);
			GetString("smallImage", mjs, this);
		}
	}
	

	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONArray jsonArray=new JSONArray(pJsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			StadiumPicEntity picEntity=new StadiumPicEntity();
			picEntity.parser(jsonArray.getString(i));
			picEntities.add(picEntity);
		}
		
	}
}
