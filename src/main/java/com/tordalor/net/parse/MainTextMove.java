/*
 * Reads a JSON array of objects into messages, with one Message per element, each holding the
 * values under the headImageUrl and newsInfo keys.
 */
package com.tordalor.net.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTextMove extends BaseEntity{

	public List<Message> messages;
	
	/**
	 * Non-static inner class, so each Message is tied to an enclosing MainTextMove, which the
	 * outer parser supplies.
	 */
	public class Message extends BaseEntity{
		
		public String headImageUrl;
		
		public String newsInfo;

		@Override
		public void parser(String pJsonStr) throws JSONException {
			JSONObject mjs = new JSONObject(pJsonStr);
			GetString("headImageUrl", mjs, this);
			GetString("newsInfo", mjs, this);
		}
	}
	
	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONArray array = new JSONArray(pJsonStr);
		this.messages = new ArrayList<>();
		for(int i=0 ; i< array.length() ; i++){
			Message message=new Message();
			message.parser(array.getString(i));
			messages.add(message);
		}
		
	}
}
