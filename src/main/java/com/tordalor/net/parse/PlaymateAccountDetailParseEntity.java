/*
 * Parses a paged list of account records: the outer object gives page size, totals and page
 * number, and each element of its list array becomes a PlaymateDetailEntity carrying a record id,
 * name, start date, type and subtype, money amount, order id and order status.
 */
package com.tordalor.net.parse;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaymateAccountDetailParseEntity extends BaseEntity{
	public static class PlaymateDetailEntity extends BaseEntity{
		public int id;
		public String recordName;
		public String startDate;
		public int recordType;
		public int recordSubType;
		public int money;
		public int orderId;
		public int orderStatus;
		
		@Override
		public void parser(String pJsonStr) throws JSONException {
			try {
				JSONObject jsonObject = new JSONObject(pJsonStr);
				GetInt("id", jsonObject, this);
				GetString("recordName", jsonObject, this);
				GetString("startDate", jsonObject, this);
				GetInt("recordType", jsonObject, this);
				GetInt("recordSubType", jsonObject, this);
				GetInt("money", jsonObject, this);
				GetInt("orderId", jsonObject, this);
				GetInt("orderStatus", jsonObject, this);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	public int pageSize;
	public int totalRecord;
	public int totalPage;
	public int pageNum;
	public List<PlaymateDetailEntity> list;
	@Override
	public void parser(String pJsonStr) throws JSONException {
			// The outer parser has no catch, unlike the item parser, so invalid text or a missing
			// list array throws JSONException to the caller.
			JSONObject jsonObject = new JSONObject(pJsonStr);
			GetInt("pageSize", jsonObject, this);
			GetInt("totalRecord", jsonObject, this);
			GetInt("totalPage", jsonObject, this);
			GetInt("pageNum", jsonObject, this);
			JSONArray array = jsonObject.getJSONArray("list");
			// Replaced only after the list array is found, so if that lookup fails, list keeps its
			// previous value; as a LinkedList, indexed access is linear.
			this.list = new LinkedList<PlaymateDetailEntity>();
			for (int i = 0; i < array.length(); i++) {
				String item = array.getString(i);
				PlaymateDetailEntity entity = new PlaymateDetailEntity();
				entity.parser(item);
				list.add(entity);
		}
	}

}
