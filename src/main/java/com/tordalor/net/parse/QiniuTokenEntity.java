/*
 * Reads an upload token, an image key and an image URL as strings from one JSON object, catching
 * and printing any JSONException so the caller gets no error.
 */
package com.tordalor.net.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuTokenEntity extends BaseEntity{
	public String uploadToken;
	public String imageKey;
	public String imageUrl;
	@Override
	public void parser(String pJsonStr) throws JSONException {
		try {
			JSONObject jsonObject=new JSONObject(pJsonStr);
			GetString("imageKey", jsonObject, this);
			GetString("uploadToken", jsonObject, this);
			GetString("imageUrl", jsonObject, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
