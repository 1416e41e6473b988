/*
 * Reads statusCode and description as strings from a response; malformed JSON is printed and
 * leaves both unset.
 */
package com.tordalor.net.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationCmitComtRespEntity extends BaseEntity {
	public String statusCode;
	public String description;
	@Override
	public void parser(String pJsonStr) {
		 try {
			JSONObject obj = new JSONObject(pJsonStr);
			GetString("statusCode", obj, this);
			GetString("description", obj, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
