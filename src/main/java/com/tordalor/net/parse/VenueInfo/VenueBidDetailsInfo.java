/*
 * Parses one page of bid history: the text is cleaned by removeSpeChar, page counters are read,
 * and each element of the list array becomes a VenueBidDetails appended to venueBids. Unlike the
 * sibling parsers it catches JSONException itself, so callers get no exception on bad input.
 */
package com.tordalor.net.parse.VenueInfo;

import android.util.Log;

import com.tordalor.net.parse.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueBidDetailsInfo extends BaseEntity {
	public int pageNumber;
	public int pageSize;
	public int totalRecord;
	public int totalPage;
	public List<VenueBidDetails> venueBids = new ArrayList<VenueBidDetails>();
	
	@Override
	public void parser(String pJsonStr) {
		Log.i("VenueBidDetailsInfo", "pJsonStr=" + pJsonStr);
		String Json = removeSpeChar(pJsonStr);

		try {
			JSONObject obj = new JSONObject(Json);
			this.GetInt("pageNumber", obj,this);
			this.GetInt("pageSize", obj,this);
			this.GetInt("totalRecord", obj,this);
			this.GetInt("totalPage", obj,this);

			// The list value is read as text and parsed again; a missing list throws before the
			// loop, leaving venueBids with nothing added.
			JSONArray array = new JSONArray(obj.getString("list"));

			for (int i = 0; i < array.length(); i++) {
				VenueBidDetails item = new VenueBidDetails();

				JSONObject refJson = array.getJSONObject(i);
				item.bidDate = this.GetString("bidDate", refJson);
				item.headImgUrl = this.GetString("headImgUrl", refJson);
				item.price = GetFloat("price", refJson);
				item.bidType = GetInt("bidType", refJson);
				item.userId = GetInt("userId", refJson);
				item.userName = this.GetString("userName", refJson);
				item.autoBid = GetInt("autoBid", refJson);
				this.venueBids.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
