/*
 * Parses a live auction snapshot into venueRealTime: the current price, winner, nickname, times
 * and head count. An optional nested order and bid records go to their own parsers. All three
 * member objects are created up front, so callers get non-null objects with default values when
 * keys are absent.
 */
package com.tordalor.net.parse.VenueInfo;

import android.util.Log;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍卖的用户信息
 */
public class VenueRealInfo extends BaseEntity {
    public VenueRealTime venueRealTime=new VenueRealTime();
    public VenueOrderInfo venueOrderInfo=new VenueOrderInfo();
    public VenueBidDetailsInfo venueBidDetailsInfo=new VenueBidDetailsInfo();

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject object=new JSONObject(pJsonStr);
        Log.i("object",""+object.toString());
        venueRealTime.currentEndTime = GetLong("currentEndTime",object);//当前拍卖结束时间
        venueRealTime.currentPrice = GetFloat("currentPrice",object);//出价的价格
        venueRealTime.status = GetInt("status",object);//状态
        venueRealTime.currentWinnerId = GetInt("currentWinnerId",object);//出价的ID
        venueRealTime.currentTime = GetLong("currentTime",object);//当前时间
        venueRealTime.userName = GetString("currentOwnerNick",object);//出价昵称
        venueRealTime.persons = GetInt("persons",object);  //当前人数
        // VenueOrderInfo.parser replaces its venueOrder, then venueRealInfo parses the same string
        // into that new VenueOrder; reversing the calls would discard the second result.
        if (!object.isNull("order")){
            venueOrderInfo.parser(object.getString("order"));
            venueOrderInfo.venueRealInfo(object.getString("order"));
        }
        if(!object.isNull("records")){
            venueBidDetailsInfo.parser(object.getString("records"));
        }

    }

}
