/*
 * Reads one sparring record from a JSON object string into flat public fields. These cover
 * invitation counts and status, the time range, price, participant counts, user and stadium
 * identifiers, and the smsNotify value. Each field is filled through the BaseEntity helper that
 * matches its type: long for the three time values, int for counts and ids, and String for text.
 */
package com.tordalor.net.parse.SparringInfo;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 陪打战绩 数据实体
 */
public class SparringWarInfo extends BaseEntity {
    public String headImgUrl;
    public int invitationType;
    public int totalInvitation;
    public int dealInvitation;
    public long endTime;
    public int id;
    public long startTime;
    public String message;
    public int stadiumId;
    public int price;
    public int totalPerson;
    public String nick;
    public long created;
    public int userId;
    public int currentPerson;
    public int invitationStatus;
    public int smsNotify;
    public String stadiumName;


    /**
     * The keys are read independently in a fixed order, and none depends on another. What a
     * missing key produces is decided by the helpers, not by this method.
     */
    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(pJsonStr);
        headImgUrl = GetString("headImgUrl", jsonObject);
        invitationType = GetInt("invitationType", jsonObject);
        totalInvitation = GetInt("totalInvitation", jsonObject);
        dealInvitation = GetInt("dealInvitation", jsonObject);
        endTime = GetLong("endTime", jsonObject);
        id = GetInt("id", jsonObject);
        startTime = GetLong("startTime", jsonObject);
        message = GetString("message", jsonObject);
        stadiumId = GetInt("stadiumId", jsonObject);
        price = GetInt("price", jsonObject);
        totalPerson = GetInt("totalPerson", jsonObject);
        nick = GetString("nick", jsonObject);
        created = GetLong("created", jsonObject);
        userId = GetInt("userId", jsonObject);
        currentPerson = GetInt("currentPerson", jsonObject);
        invitationStatus = GetInt("invitationStatus", jsonObject);
        smsNotify = GetInt("smsNotify", jsonObject);
        stadiumName = GetString("stadiumName", jsonObject);
    }
}
