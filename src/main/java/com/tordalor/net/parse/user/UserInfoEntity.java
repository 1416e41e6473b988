/*
 * Parses a user profile into Serializable fields, using the same keys as PostUserInfoEntity plus
 * couponAccount. JSONException is caught and printed inside parser, so callers such as
 * UserCRLEntity see no failure. Fields set before the error keep their values, and the rest keep
 * their empty-string or zero defaults.
 */
package com.tordalor.net.parse.user;

import com.tordalor.net.parse.BaseEntity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEntity extends BaseEntity implements Serializable {
    /**
     * Not read by parser.
     */
    public String resultCode;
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

    public double couponAccount = 0;

    @Override
    public void parser(String pJsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(pJsonStr);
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
            // 用户赠送金
            GetDouble("couponAccount", jsonObject, this);
            // account takes the helper's double return value directly, while couponAccount above
            // goes through the form that receives the entity.
            account = GetDouble("account", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
