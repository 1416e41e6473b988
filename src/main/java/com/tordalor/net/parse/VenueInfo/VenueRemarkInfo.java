/*
 * Parses a venue's review summary: the comment count, average rate and focus flag, then a paged
 * commentItems block whose list becomes VenueRemark objects. Paging values come from that same
 * block.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.net.parse.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueRemarkInfo extends BaseEntity {
    public int commentCount=0;    //评论的条数
    public float averageRate=0;    //平均的评分  
    public int focus;         //  是否关注
    public int totalPage;
    public int totalRecord;
    public int pageSize;
    public int pageNumber;
    public ArrayList<VenueRemark> venueRemarks=new ArrayList<>();

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject jsonobj=new JSONObject(pJsonStr);
        commentCount = GetInt("commentCount",jsonobj);
        averageRate = GetFloat("averageRate",jsonobj);
        focus = GetInt("focus",jsonobj);
        if (!jsonobj.isNull("commentItems")){
            // commentItems is read as a string and parsed again as its own object.
            JSONObject commentObj=new JSONObject(jsonobj.getString("commentItems"));
            // The result is not assigned; the paging fields get values only if this three-argument
            // helper writes them onto this object by name.
            GetInt("pageNumber", commentObj, this);
            GetInt("pageSize", commentObj, this);
            GetInt("totalRecord", commentObj, this);
            GetInt("totalPage", commentObj, this);
            // getJSONArray throws JSONException when commentItems has no list, failing the whole
            // parse.
            JSONArray  jsonArray=commentObj.getJSONArray("list");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject obj=jsonArray.getJSONObject(i);
                VenueRemark venueRemark=new VenueRemark();
                venueRemark.userId = GetInt("userId",obj);
                venueRemark.commentDate = GetLong("commentDate",obj);
                venueRemark.headImageUrl = GetString("headImageUrl",obj);
                venueRemark.userName = GetString("userName",obj);
                venueRemark.rate = GetFloat("rate",obj);
                // price is read as an int and widened to float.
                venueRemark.price = GetInt("price",obj);
                venueRemark.content = GetString("content",obj);
                venueRemark.productType = GetInt("productType",obj);
                // Appended and never cleared, so parsing again into one instance keeps the earlier
                // remarks.
                venueRemarks.add(venueRemark);
            }
        }
    }
}
