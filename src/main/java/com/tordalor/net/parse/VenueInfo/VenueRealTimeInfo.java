/*
 * Fills a VenueRealTime from an auction status JSON, as VenueOrderInfo does with its auctionStatus
 * key, reading the same fields as VenueRealInfo except the bidder nickname.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍卖的用户信息
 */
public class VenueRealTimeInfo extends BaseEntity {
    public VenueRealTime venueRealTime=new VenueRealTime();

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject object=new JSONObject(pJsonStr);
        venueRealTime.currentEndTime = GetLong("currentEndTime",object);//当前拍卖结束时间
        venueRealTime.currentPrice = GetFloat("currentPrice",object);//出价的价格
        venueRealTime.status = GetInt("status",object);//状态
        venueRealTime.currentWinnerId = GetInt("currentWinnerId",object);//出价的ID
        venueRealTime.currentTime = GetLong("currentTime",object);//当前时间
        // userName is not set here, so it keeps its previous value, null on a fresh instance.
        venueRealTime.persons = GetInt("persons",object);
    }
}
