/*
 * Parses a reply carrying a result code, user id, token and description, plus a nested user
 * object. That object is read as text and handed to a new UserInfoEntity.
 */
package com.tordalor.net.parse.user;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCRLEntity extends BaseEntity {
    public String resultCode;
    public String userId;
    public String token;
    public String description;
    public UserInfoEntity userInfo;

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(pJsonStr);
        GetString("resultCode", jsonObject, this);
        GetString("userId", jsonObject, this);
        // token is assigned from the return value; the other three strings go through the helper
        // that receives the entity.
        token = GetString("token", jsonObject);
        GetString("description", jsonObject, this);

        String userInfoStr = GetString("user", jsonObject);
        // A fresh UserInfoEntity is made on each call. Since its parser catches JSONException, a
        // malformed user object leaves userInfo with defaults instead of failing this parse.
        userInfo = new UserInfoEntity();
        userInfo.parser(userInfoStr);
    }

    @Override
    public String toString() {
        // userInfo is left out of this text.
        return "UserCRLEntity{" +
                "resultCode='" + resultCode + '\'' +
                ", userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
