/*
 * Copies seven string values, app id, partner id, prepay id, ext, nonce, timestamp and sign, from
 * one JSON object under keys matching the field names. Any JSONException is caught and printed, so
 * the caller receives no error and unread fields keep their old values.
 */
package com.tordalor.net.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPrePayEntity extends BaseEntity{
	
	public String appid;
	
	public String partnerid;
	
	public String prepayid;
	
	public String ext;
	
	public String noncestr;
	
	public String timestamp;
	
	public String sign;

	@Override
	public void parser(String pJsonStr) throws JSONException {
		try {
			JSONObject jsonObject=new JSONObject(pJsonStr);
			GetString("appid", jsonObject, this);
			GetString("partnerid", jsonObject, this);
			GetString("prepayid", jsonObject, this);
			GetString("ext", jsonObject, this);
			GetString("noncestr", jsonObject, this);
			GetString("timestamp", jsonObject, this);
			GetString("sign", jsonObject, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
