/*
 * Parses one page of message details. The outer parser reads paging counts from the top-level
 * object and turns each element of its list array into a MessageDetailEntity. That entity's parser
 * reads the flat fields and, when it is present, a nested messageItemDetail object. Both parsers
 * let JSONException through, so one malformed element aborts the whole page.
 */
package com.tordalor.net.parse.message;

import android.util.Log;

import com.tordalor.net.parse.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情list
 */

public class MessageDetailParseEntity extends BaseEntity {
	public int pageNumber;
	public int pageSize;
	public int totalRecord;
	public int totalPage;
	public List<MessageDetailEntity> data;
	
	@Override
	public void parser(String pJsonStr) throws JSONException {
		Log.i("MessageDetailParseEntit" ,"pJsonStr="+pJsonStr );
		JSONObject object = new JSONObject(pJsonStr);
		// The entity itself is passed in and no result is assigned here, so any update to the
		// paging fields happens inside the helper.
		GetInt("pageNumber", object, this);
		GetInt("pageSize", object, this);
		GetInt("totalRecord", object, this);
		GetInt("totalPage", object, this);

		// When list is absent or JSON null, data is left untouched and stays null on a fresh
		// instance, so callers must check it before iterating.
		if (!object.isNull("list")) {
			JSONArray array = object.getJSONArray("list"); 
			data = new ArrayList<MessageDetailEntity>();
			for (int i = 0; i < array.length(); i++) {
				MessageDetailEntity entity = new MessageDetailEntity();
				entity.parser(array.getString(i));
				data.add(entity);
			}
		}
	}

	/**
	 * One message row; the fields from productId down come only from the nested detail object.
	 */
	public static  class MessageDetailEntity extends BaseEntity {
        public int id;
        public long created;
        public String content;
        public int messageId ;
        public int messageType;
        public int messageSubType;
        public int readStatus;
        public String eventId ;
        public int jumpId;
        public int userId; // 用户Id

		public int productId;
		public int orderId ;	// 订单ID
		public int stadiumId; // 场馆
		public int productType;
		public int orderNeedPay;
		public  double account;
		public double needToPay ;

		/**
		 * Derived from readStatus during parsing rather than read from the JSON.
		 */
		public boolean isClick = false;   // 是否已读；isClick为true，表示该消息已读，否则为未读消息
		 @Override
		public void parser(String pJsonStr) throws JSONException {
			 Log.i("MessageDetailEntity" ,"jsonStr = "+pJsonStr );
			 JSONObject object = new JSONObject(pJsonStr);
			 id = GetInt("id", object);
			 created = GetLong("created", object);
			 content = GetString("content", object);
			 messageId = GetInt("messageId",object);
			 messageSubType = GetInt("messageSubType",object);
			 readStatus = GetInt("readStatus" ,object);
			 // Only a readStatus of exactly 1 marks the message as read; any other value, such as
			 // 0 or 2, gives false.
			 if (readStatus == 1 ) {
				 isClick = true;
			 }else
				 isClick = false;
			 eventId = GetString("eventId",object);
			 jumpId = GetInt("jumpId",object);
			 userId = GetInt("userId",object);

			 // Without messageItemDetail, the detail fields, including messageType, keep their
			 // previous values, which are zero on a new instance.
			 if (!object.isNull("messageItemDetail") ) {
				 JSONObject objectDetail = object.getJSONObject("messageItemDetail");
				 // messageType is filled from the key messageJumpType, not messageType.
				 messageType = GetInt("messageJumpType", objectDetail);
				 productId = GetInt("productId",objectDetail);
				 orderId = GetInt("orderId", objectDetail);
				 stadiumId = GetInt("stadiumId",objectDetail);
				 productType = GetInt("productType",objectDetail);
				 orderNeedPay = GetInt("orderNeedPay", objectDetail);
				 account = GetDouble("account",objectDetail);
				 needToPay = GetDouble("needToPay",objectDetail);
			 }

		 }

		 @Override
		 public String toString() {
			 // Lists every field for logging; the detail values appear even when no detail object
			 // was parsed.
			 return "MessageDetailEntity{" +
					 "id=" + id +
					 ", created=" + created +
					 ", content='" + content + '\'' +
					 ", messageId=" + messageId +
					 ", messageType=" + messageType +
					 ", messageSubType=" + messageSubType +
					 ", readStatus=" + readStatus +
					 ", eventId='" + eventId + '\'' +
					 ", jumpId=" + jumpId +
					 ", userId=" + userId +
					 ", productId=" + productId +
					 ", orderId=" + orderId +
					 ", stadiumId=" + stadiumId +
					 ", productType=" + productType +
					 ", orderNeedPay=" + orderNeedPay +
					 ", account=" + account +
					 ", needToPay=" + needToPay +
					 ", isClick=" + isClick +
					 '}';
		 }
	 }

}
