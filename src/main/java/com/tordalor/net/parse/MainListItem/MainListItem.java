/*
 * Maps one main-list JSON object onto a Serializable item. Most fields go through the
 * three-argument BaseEntity helpers, which receive this entity. price and stadiumName are assigned
 * from the return values of the two-argument helpers. The location string is handed to a new
 * LocationEntity for a nested parse.
 */
package com.tordalor.net.parse.MainListItem;

import com.tordalor.net.parse.BaseEntity;
import com.tordalor.net.parse.LocationEntity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 主界面item list 实体
 */
public class MainListItem extends BaseEntity implements Serializable {
    public String stadiumId;
    public String productId;
    public int productType;
    public String courtName;
    public String area;
    public String openStartTime;
    public String openEndTime;
    public String conver;

    public String originalPrice;
    public String currentPrice;
    public String persons;
    public String phoneNumber;

    public String distance;
    /**
     * parser never assigns this field; the "location" value goes into locationEntity instead.
     */
    public String location;
    public String saleStartTime;
    public String saleEndTime;

    public String startPrice;
    public String endPrice;
    public LocationEntity locationEntity;// 坐标位置

    public String trafficType;
    public String trafficDesc;
    public String stadiumDesc;

    public String newDistance;

    public String price;
    public String stadiumName;

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject object = new JSONObject(pJsonStr);
        GetString("stadiumId", object, this);
        GetString("productId", object, this);

        GetInt("productType", object, this);
        GetString("courtName", object, this);
        GetString("area", object, this);

        GetString("openStartTime", object, this);
        GetString("openEndTime", object, this);
        GetString("conver", object, this);

        GetString("originalPrice", object, this);
        GetString("currentPrice", object, this);
        GetString("persons", object, this);

        GetString("phoneNumber", object, this);
        GetString("distance", object, this);

        GetString("saleStartTime", object, this);
        GetString("saleEndTime", object, this);
        GetString("startPrice", object, this);
        GetString("endPrice", object, this);

        GetString("trafficType", object, this);
        GetString("trafficDesc", object, this);
        GetString("stadiumDesc", object, this);

        GetString("newDistance", object, this);

        this.price = GetString("price", object);
        stadiumName = GetString("stadiumName", object);

        // A local variable shadows the location field here. A null result would throw
        // NullPointerException at equals, and an empty string skips LocationEntity.parser.
        String location = GetString("location", object);
        // locationEntity is replaced with a new object on every parse, so an item with an empty
        // location still has a non-null entity that was never parsed.
        locationEntity = new LocationEntity();
        if (!location.equals("")) {
            locationEntity.parser(location);
        }
    }
}
