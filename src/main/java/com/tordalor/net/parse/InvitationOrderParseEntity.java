/*
 * Parses one order and its line items. Top-level fields are filled through BaseEntity's
 * three-argument getters. Each "orderItems" element is parsed into an inner InvitationOrderEntity,
 * and its type is set to the order's orderStatus. The outer parser catches and prints JSON errors,
 * so a bad item ends the loop but keeps the items added before it.
 */
package com.tordalor.net.parse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationOrderParseEntity extends BaseEntity {

    public int orderId;
    public int stadiumId;
    public String stadiumName;
    public String stadiumAddress;
    public int account;
    public int needToPay;
    public int totalPrice;
    public long startTime;
    public long endTime;
    public int orderStatus;
    public long created;
    /**
     * Null until parsing reaches the list creation; each parse replaces it.
     */
    public ArrayList<InvitationOrderEntity> data;

    /**
     * Non-static inner class, so every item holds a reference to its enclosing order and is
     * created through an instance of it.
     */
    public class InvitationOrderEntity extends BaseEntity{
        public int userId;
        public String headImgUrl;
        public String nick;
        public String teachYears;
        public int price;
        public int totalPrice;
        public int hour;
        public int rate;
        public int orderId;
        public long startTime;
        public long endTime;
        public String content;
        public int type;

        @Override
        public void parser(String pJsonStr) throws JSONException {
            // Errors here propagate to the outer parser's loop, which catches them.
            JSONObject obj = new JSONObject(pJsonStr);
            GetString("content",obj,this);
            GetLong("startTime",obj,this);
            GetString("headImgUrl",obj,this);
            GetInt("rate",obj,this);
            GetInt("price",obj,this);
            GetString("nick",obj,this);
            GetInt("userId",obj,this);
            GetString("teachYears",obj,this);
            GetInt("hour",obj,this);
            GetInt("totalPrice",obj,this);
            GetString("sellerDesc",obj,this);
            GetLong("endTime",obj,this);
            GetInt("orderId",obj,this);
        }
    }

    @Override
    public void parser(String pJsonStr) throws JSONException {
        try {
            JSONObject object=new JSONObject(pJsonStr);
            GetInt("needToPay",object,this);
            GetLong("startTime",object,this);
            GetInt("stadiumId",object,this);
            GetInt("buyerUserId",object,this);
            GetInt("totalPrice",object,this);
            GetInt("orderType",object,this);
            GetLong("created",object,this);
            GetInt("account",object,this);
            GetLong("endTime",object,this);
            GetInt("orderStatus",object,this);
            GetInt("orderId",object,this);
            GetString("stadiumName",object,this);
            GetString("stadiumAddress",object,this);
            // Created before the array is read, so a missing "orderItems" still leaves an empty
            // list rather than null.
            data = new ArrayList<>();
            JSONArray array = object.getJSONArray("orderItems");
            for (int i = 0;i <array.length();i++){
                InvitationOrderEntity entity= new InvitationOrderEntity();
                entity.parser(array.getString(i));
                // Depends on the orderStatus read above, so that read must stay before this loop.
                entity.type=orderStatus;
                data.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
