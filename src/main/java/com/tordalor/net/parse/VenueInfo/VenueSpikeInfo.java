/*
 * Reads the reply of a capped-price win into three flat fields, price, beat and tradeResultCode,
 * with no nested parsing.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueSpikeInfo extends BaseEntity {
        public float price=0;  //封顶拍得的金额
        public int beat;
        public int tradeResultCode;

    @Override
    public void parser(String pJsonStr) throws JSONException {
       JSONObject obj=new JSONObject(pJsonStr);
        price = GetFloat("price",obj);
        beat = GetInt("beat",obj);
        tradeResultCode = GetInt("tradeResultCode",obj);
    }
}
