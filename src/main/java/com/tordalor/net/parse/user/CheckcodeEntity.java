/*
 * Reads a check-code reply into four string fields. resultCode, userId and description go through
 * the helper that receives the entity, while sid is assigned from the return value.
 */
package com.tordalor.net.parse.user;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckcodeEntity extends BaseEntity {

    public String resultCode;
    public String userId;
    public String sid;
    public String description;

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(pJsonStr);
        GetString("resultCode", jsonObject, this);
        GetString("userId", jsonObject, this);
        // The JSON key is sId with a capital I, unlike the field name.
        sid = GetString("sId", jsonObject);
        GetString("description", jsonObject, this);
    }
}
