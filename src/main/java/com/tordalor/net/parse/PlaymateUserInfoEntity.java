/*
 * Reads a user summary from one JSON object: avatar URL, nick, certification flag, balance,
 * service rate, income and user id. Any JSONException is caught and printed, so the caller sees no
 * error and fields after the failure stay unread.
 */
package com.tordalor.net.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaymateUserInfoEntity extends BaseEntity{
	public String headImgUrl;//头像地址
	public String nick;//昵称
	public int certification;//是否被认证
	public int balance;//账户余额 单位分
	public int rate;//服务质量
	public int income;//总收益单位分
	public int userId;

	@Override
	public void parser(String pJsonStr) throws JSONException {
		try {
			JSONObject jsonObject=new JSONObject(pJsonStr);
			GetString("headImgUrl", jsonObject, this);
			GetString("nick", jsonObject, this);
			GetInt("certification", jsonObject, this);
			GetInt("balance", jsonObject, this);
			GetInt("rate", jsonObject, this);
			GetInt("income", jsonObject, this);
			GetInt("userId", jsonObject, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
	}

}
