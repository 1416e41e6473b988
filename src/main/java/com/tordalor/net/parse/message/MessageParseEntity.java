/*
 * Parses the message center response: a total unread count at the top level, and under messages a
 * paging block plus a list array. Each element of that array becomes a MessageEntity.
 * MessageEntity is Serializable, so a single item can be serialized on its own.
 */
package com.tordalor.net.parse.message;

import android.util.Log;

import com.tordalor.net.parse.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心list
 */

public class MessageParseEntity extends BaseEntity{
	public int totalUnReadCount;
	public int pageNumber;
	public int pageSize;
	public int totalRecord;
	public int totalPage;
	public List<MessageEntity> data;
	
	@Override
	public void parser(String pJsonStr) throws JSONException {
        JSONObject object = new JSONObject(pJsonStr);
		Log.i("MessageParseEntity" ,"pJsonStr="+pJsonStr );
		totalUnReadCount = GetInt("totalUnReadCount", object);
		// data is replaced with an empty list on every call, so it is never null after parsing,
		// even when messages is missing.
		data = new ArrayList<MessageParseEntity.MessageEntity>();

		if (!object.isNull("messages")) {
			// messages is read as text and parsed again, so it must hold a JSON object. Inside it
			// list is required, and getJSONArray throws JSONException when it is missing.
			JSONObject messages = new JSONObject(object.getString("messages"));
			GetInt("pageNumber", messages, this);
			GetInt("pageSize", messages, this);
			GetInt("totalRecord", messages, this);
			GetInt("totalPage", messages, this);

			JSONArray array = messages.getJSONArray("list"); 
			for (int i = 0; i < array.length(); i++) {
				MessageEntity entity = new MessageEntity();
				entity.parser(array.getString(i));
				data.add(entity);
			}
		}
	}
	
	public static class MessageEntity extends BaseEntity implements Serializable{
		public long created;
		public String content;
		public int id;
		public int messageType;
		public int readStatus;
		public int unReadCount;
		/**
		 * Filled from the key userId.
		 */
		public int usetId;
		public boolean isClick = false;   // 是否已读；isClick为true，表示该消息已读，否则为未读消息
		
		@Override
		public void parser(String pJsonStr) throws JSONException {
			JSONObject object = new JSONObject(pJsonStr);
			created = GetLong("created", object);
			content = GetString("content", object);
			id = GetInt("id", object);
			messageType = GetInt("messageType", object);
			readStatus = GetInt("readStatus", object);
			unReadCount = GetInt("unReadCount", object);
			usetId = GetInt("userId", object);
		}
	}

}
