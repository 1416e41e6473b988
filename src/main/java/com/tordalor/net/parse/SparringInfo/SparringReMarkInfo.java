/*
 * Parses a sparring partner's comment summary and one page of comments into counts, an average
 * rate, paging fields and a list of VenueRemark objects. The paging and list data sit inside a
 * nested commentItems object. Each list entry is copied field by field into a new VenueRemark
 * rather than parsed by a method on that class.
 */
package com.tordalor.net.parse.SparringInfo;

import com.tordalor.net.parse.BaseEntity;
import com.tordalor.net.parse.VenueInfo.VenueRemark;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SparringReMarkInfo extends BaseEntity {

	public int commentCount = 0;
	
	public int commentPersonCount;
	
	public float averageRate = 0;
	
	public int pageNumber;
	
	public int pageSize;
	
	public int totalRecord;
	
	public int totalPage;
	
	public ArrayList<VenueRemark> venueRemarks; // 评论列表
	
	public SparringReMarkInfo(){
		
		venueRemarks = new ArrayList<VenueRemark>();
	}

	@Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(pJsonStr);
        this.commentCount = GetInt("commentCount", jsonObject);
        this.commentPersonCount = GetInt("commentPersonCount", jsonObject);
        this.averageRate = GetFloat("averageRate", jsonObject);
        // Without commentItems, the paging fields keep 0 and venueRemarks stays empty, while the
        // three summary fields are still set.
        if (!jsonObject.isNull("commentItems")) {
            JSONObject commentItems = jsonObject.getJSONObject("commentItems");
            this.pageNumber = GetInt("pageNumber", commentItems);
            this.pageSize = GetInt("pageSize", commentItems);
            this.totalRecord = GetInt("totalRecord", commentItems);
            this.totalPage = GetInt("totalPage", commentItems);

            if (!commentItems.isNull("list")) {
                JSONArray list = commentItems.getJSONArray("list");

                for (int i = 0; i < list.length(); i++) {
                    // Elements are read with getJSONObject, so a non-object element throws
                    // JSONException and stops the loop.
                    JSONObject jObjet = list.getJSONObject(i);
                    VenueRemark venueRemark = new VenueRemark();
                    venueRemark.userId = GetInt("userId", jObjet);
                    // The JSON key is nick, but the value is stored in userName.
                    venueRemark.userName = GetString("nick", jObjet);
                    venueRemark.commentDate = GetLong("commentDate", jObjet);
                    venueRemark.rate = GetFloat("rate", jObjet);
                    venueRemark.headImageUrl = GetString("headImageUrl", jObjet);
                    venueRemark.content = GetString("content", jObjet);
                    venueRemarks.add(venueRemark);
                }
            }
        }
    }
	
}
