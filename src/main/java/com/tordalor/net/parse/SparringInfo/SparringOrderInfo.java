/*
 * Parses the reply to confirming a sparring booking: a trade result code and message, then an
 * optional nested Order object. OrderEntity reads the order's totals, times and stadium data, and
 * builds orderItems from an optional array whose elements OrderItemsEntity parses. Parsing runs
 * top-down, with each level passing the child JSON as a string to a newly created entity.
 */
package com.tordalor.net.parse.SparringInfo;

import com.tordalor.net.parse.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 约陪练  确认约球实体
 */
public class SparringOrderInfo extends BaseEntity {

    public int tradeResultCode;
    public String tradeResultStr;

    /**
     * Set to a new OrderEntity on every parse, even when the reply has no Order, so callers get
     * default field values rather than null.
     */
    public OrderEntity Order;

    public static class OrderEntity extends BaseEntity {

        public float needToPay;
        public String stadiumAddress;
        public long startTime;
        public int stadiumId;
        public long created;
        public int sportType;
        public double account;
        public long endTime;
        public int orderStatus;
        public int orderId;
        public String stadiumName;
        public int totalPrice;
        /**
         * Stays null unless the JSON has a non-null orderItems array; an empty array gives an
         * empty list.
         */
        public List<OrderItemsEntity> orderItems;

        /**
         * One booked item inside an order, read field by field from a JSON object string.
         */
        public static class OrderItemsEntity extends BaseEntity {
            public String content;
            public long startTime;
            public String headImgUrl;
            public float rate;
            public int price;
            public String nick;
            public int userId;
            public String teachYears;
            public int hour;
            public long endTime;
            public int orderId;
            public int totalPrice;

            @Override
            public void parser(String pJsonStr) throws JSONException {
                JSONObject jsonObject = new JSONObject(pJsonStr);
                content = GetString("content", jsonObject);
                startTime = GetLong("startTime", jsonObject);
                headImgUrl = GetString("headImgUrl", jsonObject);
                rate = GetFloat("rate", jsonObject);
                price = GetInt("price", jsonObject);
                nick = GetString("nick", jsonObject);
                userId = GetInt("userId", jsonObject);
                teachYears = GetString("teachYears", jsonObject);
                hour = GetInt("hour", jsonObject);
                endTime = GetLong("endTime", jsonObject);
                orderId = GetInt("orderId", jsonObject);
                totalPrice = GetInt("totalPrice", jsonObject);
            }
        }

        @Override
        public void parser(String pJsonStr) throws JSONException {
            JSONObject jsonObject = new JSONObject(pJsonStr);
            needToPay = GetFloat("needToPay", jsonObject);
            stadiumAddress = GetString("stadiumAddress", jsonObject);
            startTime = GetLong("startTime", jsonObject);
            stadiumId = GetInt("stadiumId", jsonObject);
            created = GetLong("created", jsonObject);
            sportType = GetInt("sportType", jsonObject);
            // account is the only field read as a double; needToPay and rate are read as floats.
            account = GetDouble("account", jsonObject);
            endTime = GetLong("endTime", jsonObject);
            orderStatus = GetInt("orderStatus", jsonObject);
            orderId = GetInt("orderId", jsonObject);
            stadiumName = GetString("stadiumName", jsonObject);
            totalPrice = GetInt("totalPrice", jsonObject);

            if (!jsonObject.isNull("orderItems")) {
                JSONArray jsonArray = jsonObject.getJSONArray("orderItems");
                // A new list is made whenever the array is present, so repeated parses replace the
                // items instead of appending to them.
                orderItems = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    OrderItemsEntity orderItemsEntity = new OrderItemsEntity();
                    orderItemsEntity.parser(jsonArray.getString(i));
                    orderItems.add(orderItemsEntity);
                }
            }

        }
    }

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(pJsonStr);
        tradeResultCode = GetInt("tradeResultCode", jsonObject);
        tradeResultStr = GetString("tradeResultStr", jsonObject);
        Order = new OrderEntity();
        // A missing or null Order skips the nested parse, but tradeResultCode and tradeResultStr
        // are set either way.
        if (!jsonObject.isNull("Order")) {
            Order.parser(jsonObject.getString("Order"));
        }

    }
}
