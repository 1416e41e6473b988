/*
 * Parses one sparring partner's profile from a JSON object. Plain fields come from the BaseEntity
 * helpers, and gender and type are turned into display strings. The nested location string is
 * parsed by a LocationEntity. Two optional image arrays are copied into lists the constructor
 * creates.
 */
package com.tordalor.net.parse.SparringInfo;

import com.tordalor.net.parse.BaseEntity;
import com.tordalor.net.parse.LocationEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SparringInfo extends BaseEntity {

    public long popularity;
    public String sex;
    public long fans;
    public long like;
    public int age;
    public int height;
    public int userId;
    public String nick;
    public String headImgUrl;

    public ArrayList<String> personalImages;
    public String honour;

    public ArrayList<String> honourImages;
    public String introduce;
    public int type;
    public String sportType;

    public LocationEntity location;
    public String stadiumAddress;

    public int stadiumId;
    public String level;
    public int price;
    public String years;
    public String stadiumName;

    public SparringInfo() {
        personalImages = new ArrayList<String>();
        honourImages = new ArrayList<String>();
    }

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(pJsonStr);

        location = new LocationEntity();
        // Uses JSONObject.getString, so a missing location throws JSONException before any other
        // field is set.
        location.parser(jsonObject.getString("location"));
        popularity = GetLong("popularity", jsonObject);

        int gender = GetInt("gender", jsonObject);
        // Only a gender of 1 maps to 男; every other value maps to 女. The raw gender number is not
        // stored.
        if (gender == 1) {
            sex = "男";
        } else {
            sex = "女";
        }

        fans = GetLong("fans", jsonObject);
        like = GetLong("like", jsonObject);

        age = GetInt("age", jsonObject);
        height = GetInt("height", jsonObject);
        userId = GetInt("userId", jsonObject);

        nick = GetString("nick", jsonObject);
        headImgUrl = GetString("headImgUrl", jsonObject);
        honour = GetString("honour", jsonObject);
        introduce = GetString("introduce", jsonObject);

        type = GetInt("type", jsonObject);
        // Only type 0 gives 羽毛球 and every other value gives 网球; type itself keeps the raw number.
        if (type == 0) {
            this.sportType = "羽毛球";
        } else {
            sportType = "网球";
        }


        this.stadiumAddress = GetString("stadiumAddress", jsonObject);
        this.stadiumId = GetInt("stadiumId", jsonObject);
        this.level = GetString("level", jsonObject);
        this.price = GetInt("price", jsonObject);
        this.years = GetString("years", jsonObject);
        this.stadiumName = GetString("stadiumName", jsonObject);

        // An absent or null image array leaves its list empty. Repeated parser calls append to the
        // same lists.
        if (!jsonObject.isNull("personalImages")) {
            JSONArray jsonArray = jsonObject.getJSONArray("personalImages");
            for (int i = 0; i < jsonArray.length(); i++) {
                String personalImageUrl = jsonArray.getString(i);
                personalImages.add(personalImageUrl);
            }
        }

        if (!jsonObject.isNull("honourImages")) {
            JSONArray jsonArray = jsonObject.getJSONArray("honourImages");
            for (int i = 0; i < jsonArray.length(); i++) {
                String PhotoUrl = jsonArray.getString(i);
                honourImages.add(PhotoUrl);
            }
        }

    }
}
