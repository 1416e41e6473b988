/*
 * Holds one banner entry read from a JSON object string; parser fills the six public fields and
 * toString prints all of them on one line.
 */
package com.tordalor.net.parse.BannerInfo;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerInfo extends BaseEntity {

    public String stadiumId;
    public String activityId;
    public int productType;
    public String cover;
    public int activityType;
    public String activityUrl;

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject object = new JSONObject(pJsonStr);

        // These three-argument helpers are handed this entity, and no value is assigned on this
        // side. The key string is therefore the only link between each JSON value and its field.
        GetString("stadiumId", object, this);
        GetString("activityId", object, this);
        GetInt("productType", object, this);
        GetString("cover", object, this);
        GetString("activityUrl", object, this);
        GetInt("activityType", object, this);
    }

    @Override
    public String toString() {
        return "BannerInfo{" +
                "stadiumId='" + stadiumId + '\'' +
                ", activityId='" + activityId + '\'' +
                ", productType='" + productType + '\'' +
                ", cover='" + cover + '\'' +
                ", activityType='" + activityType + '\'' +
                ", activityUrl='" + activityUrl + '\'' +
                '}';
    }
}
