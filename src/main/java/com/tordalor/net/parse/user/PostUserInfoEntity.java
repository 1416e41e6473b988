/*
 * Parses a user profile object into Serializable fields, logging the raw text first. Unlike most
 * parsers here, it catches JSONException itself, so a malformed reply never reaches the caller.
 * Instead the stack trace is printed, and fields keep whatever was set before the failure,
 * starting from the empty-string and zero defaults.
 */
package com.tordalor.net.parse.user;

import android.util.Log;

import com.tordalor.net.parse.BaseEntity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PostUserInfoEntity extends BaseEntity implements Serializable {
    /**
     * parser does not read these two fields.
     */
    public String resultCode;
    public String resultDescription;
    public String userId = "";
    public String nick = "";
    public String phone = "";
    public String headImgUrl = "";
    public int gender;
    public String sportCareerAge = "";
    public String goodAt = "";
    public String sign = "";
    public String created = "";
    public String lastLogin = "";
    public double account = 0;
    public String birthDay = "";
    public int playmate = 0;

    @Override
    public void parser(String pJsonStr) {
        Log.i("UserInfoEntity" ,"pJsonStr=" + pJsonStr);
        try {
            JSONObject jsonObject = new JSONObject(pJsonStr);
            // Profile fields are handed to the helper together with the entity itself; only
            // account below takes the helper's return value, as a double.
            GetString("userId", jsonObject, this);
            GetString("nick", jsonObject, this);
            GetString("phone", jsonObject, this);
            GetString("headImgUrl", jsonObject, this);
            GetInt("gender", jsonObject, this);
            GetString("sportCareerAge", jsonObject, this);
            GetString("goodAt", jsonObject, this);
            GetString("sign", jsonObject, this);
            GetString("created", jsonObject, this);
            GetString("lastLogin", jsonObject, this);
            GetString("birthDay", jsonObject, this);
            GetInt("playmate", jsonObject, this);
            account = GetDouble("account", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
