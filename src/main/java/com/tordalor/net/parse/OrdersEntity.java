/*
 * Parses a paged order list: the outer object supplies the page number, size and record and page
 * totals plus a list array, and each array element is handed as text to OrderEntity, which reads
 * one order's id, stadium, price, status and creation time. Both parsers catch JSONException and
 * only print it, so the caller never sees a failure and must treat unread fields as defaults.
 */
package com.tordalor.net.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersEntity extends BaseEntity {
	public static class OrderEntity extends BaseEntity {
		public int orderId;
		public String stadiumName;
		public int stadiumType;
		public int price;
		public int orderStatus;
		public int stadiumId;
        public long created;
		@Override
		public void parser(String pJsonStr) {
			try {
				JSONObject jsonObject = new JSONObject(pJsonStr);

				GetInt("orderId", jsonObject, this);// 订单id
				GetString("stadiumName", jsonObject, this);// 球馆名
				GetInt("stadiumType", jsonObject, this);// 球场类型
				GetInt("price", jsonObject, this);// 总价
				GetInt("orderStatus", jsonObject, this);// 订单状态
				GetInt("stadiumId", jsonObject, this);
                GetLong("created", jsonObject, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	public int pageNumber;
	public int pageSize;
	public int totalRecord;
	public int totalPage;
	public List<OrderEntity> list;

	@Override
	public void parser(String pJsonStr) throws JSONException {
		try {
			JSONObject jsonObject = new JSONObject(pJsonStr);
			GetInt("pageNumber", jsonObject, this);
			GetInt("pageSize", jsonObject, this);
			GetInt("totalRecord", jsonObject, this);
			GetInt("totalPage", jsonObject, this);
			// Assigned before the list key is read, so a missing or bad list array leaves an empty
			// list rather than null.
			list = new ArrayList<>();
			JSONArray array = jsonObject.getJSONArray("list");

			for (int i = 0; i < array.length(); i++) {
				String item = array.getString(i);
				OrderEntity entity = new OrderEntity();
				// OrderEntity.parser catches its own JSON errors, so a malformed element is still
				// added, with its fields at their defaults.
				entity.parser(item);
				list.add(entity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
