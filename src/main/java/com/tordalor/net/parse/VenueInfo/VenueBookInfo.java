/*
 * Turns a JSON array of courts into VenueBook rows, each holding VenueBookItem slots that copy the
 * court's name and id. One clock reading taken at the start of parser is shared by all slots to
 * decide which are shown as status 1, and each row gets its array index as position.
 */
package com.tordalor.net.parse.VenueInfo;

import android.util.Log;

import com.tordalor.net.parse.BaseEntity;
import com.tordalor.net.parse.user.VenueBookItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueBookInfo extends BaseEntity {
	public ArrayList<VenueBook> venueBooks = new ArrayList<VenueBook>();
	long baseTime;
	@Override
	public void parser(String pJsonStr) throws JSONException {
		// Read once so every slot is judged against the same instant.
		baseTime=System.currentTimeMillis();
		JSONArray jsonArray = new JSONArray(pJsonStr);
		Log.i("pJsonStr", ""+pJsonStr);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			VenueBook venueBook = new VenueBook();
			venueBook.courtId = this.GetInt("courtId", item);
			venueBook.courtName = this.GetString("courtName", item);
			venueBook.count = this.GetInt("count", item);
			venueBook.position = i;
			// alternate court colors by row
			if (i % 2 == 0) {
				venueBook.color = 0xff54a8b2;
			} else {
				venueBook.color = 0xfff2a64c;
			}


			// A missing or null bookingItems leaves the court with no slots added.
			if (!item.isNull("bookingItems")) {
				JSONArray jarray = item.getJSONArray("bookingItems");
				for (int j = 0; j < jarray.length(); j++) {
					JSONObject jobj = jarray.getJSONObject(j);
					VenueBookItem venueBookItem = new VenueBookItem();
					venueBookItem.endTime = this.GetLong("endTime", jobj);
					venueBookItem.courtName = venueBook.courtName;
					venueBookItem.price = this.GetFloat("price", jobj);
					venueBookItem.startTime = this.GetLong("startTime", jobj);
					venueBookItem.status = this.GetInt("status", jobj);
					venueBookItem.statusDesc =this.GetString("statusDesc", jobj);
					venueBookItem.originalPrice= GetFloat("originalPrice", jobj);
					venueBookItem.position=0;
					// Statuses 3 and 4 are kept; any other becomes 1 if the slot started before
					// baseTime (compared as milliseconds) or originalPrice is exactly 0, so status
					// 0 with a start an hour ago becomes 1.
					if(venueBookItem.status!=3&&venueBookItem.status!=4){
						if(baseTime>venueBookItem.startTime||venueBookItem.originalPrice==0.0f)
							venueBookItem.status=1;
					}
					venueBookItem.placeName=venueBook.courtName;
					venueBookItem.courtId=venueBook.courtId;
					venueBookItem.productId= GetInt("productId", jobj);
					venueBookItem.marked=this.GetInt("marked", jobj);
					// Other marked values leave isChoice untouched.
					if(venueBookItem.marked==1)
						venueBookItem.isChoice=true;
					venueBook.bookingItems.add(venueBookItem);
				}

			}
			venueBooks.add(venueBook);

		}
	}

}
