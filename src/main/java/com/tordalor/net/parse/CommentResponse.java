/*
 * Parses an operation response: statusCode, description, account and needToPay. When "tradeResult"
 * is present and not JSON null, it sets isStart and parses that value into venueOrderInfo. The
 * constructor creates venueOrderInfo, so it is non-null even when no trade result arrives.
 * Malformed JSON throws to the caller.
 */
package com.tordalor.net.parse;

import android.util.Log;

import com.tordalor.net.parse.VenueInfo.VenueOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentResponse extends BaseEntity {
    public String description;
    public int statusCode;
    public double account;
    public float needToPay;
    public boolean isStart;
    public VenueOrderInfo venueOrderInfo;

    public  CommentResponse(){
        venueOrderInfo=new VenueOrderInfo();
    }

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject object = new JSONObject(pJsonStr);
        Log.i("obj","" + object.toString());
        statusCode = GetInt("statusCode", object);
        description = GetString("description", object);
        account = GetDouble("account", object);
        needToPay=GetFloat("needToPay", object);
        // isNull is true both for a missing key and for an explicit JSON null.
        if(!object.isNull("tradeResult")) {
            isStart=true;
            venueOrderInfo.parser(object.getString("tradeResult"));
        }
    }
}
