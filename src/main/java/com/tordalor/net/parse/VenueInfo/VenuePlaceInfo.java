/*
 * Parses a venue's detail JSON into display fields, a location via LocationEntity and a list of
 * services. The plain fields are read first so that businessTime can be composed from the start
 * and end times before the nested position and services are parsed.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.net.parse.BaseEntity;
import com.tordalor.net.parse.LocationEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆的解析类
 */
public class VenuePlaceInfo extends BaseEntity {
    public String smallImage;
    public String locationImage;  //场馆的图片url
    public String businessEndTime;     //场馆营业结束的时间
    public String businessStartTime;   //场馆营业开始时间
    public String stadiumName;        //场馆名字
    public int focus;                 //是否关注
    public String discount;          //营业的优惠
    public int hasBookings;          //是否有在线订单
    public String positionDesc;      //地址位置描述
    public ArrayList<VenueService> venueServices=new ArrayList<>();
    public LocationEntity locationEntity=new LocationEntity();
    public String phoneNumber;
    public String businessTime;

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject obj = new JSONObject(pJsonStr);
        smallImage = GetString("smallImage", obj);
        locationImage = GetString("locationImage", obj);
        businessEndTime = GetString("businessEndTime", obj);
        businessStartTime = GetString("businessStartTime", obj);
        stadiumName = GetString("stadiumName", obj);
        focus = GetInt("focus", obj);
        discount = GetString("discount", obj);
        hasBookings = GetInt("hasBookings", obj);
        positionDesc = GetString("positionDesc", obj);
        // Must come after both time fields are read; for example a start of 08:00 and an end of
        // 22:00 give 营业时间: 每天/08:00-22:00.
        this.businessTime="营业时间: 每天/"+this.businessStartTime+"-"+this.businessEndTime;
        // The position value is fetched as a string and handed to LocationEntity for its own JSON
        // parse.
        locationEntity.parser(GetString("position", obj));
        phoneNumber = GetString("phoneNumber",obj);
        // Services are appended and the list is never cleared, so reparsing one instance
        // duplicates entries.
        if(!obj.isNull("services")) {
            JSONArray arr = obj.getJSONArray("services");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsonObject = arr.getJSONObject(i);
                VenueService venueService = new VenueService();
                venueService.id = GetInt("id",jsonObject);
                venueService.serviceDesc = GetString("serviceDesc",jsonObject);
                venueService.serviceType = GetInt("serviceType",jsonObject);
                venueService.stadiumId = GetInt("stadiumId",jsonObject);
                venueServices.add(venueService);
            }
        }
    }

    /**
     * One service entry of the venue, copied key by key from the services array.
     */
    public static class  VenueService{
        public int id;
        public String serviceDesc;
        public int serviceType;
        public int stadiumId;
    }
}
