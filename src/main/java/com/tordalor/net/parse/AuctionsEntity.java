/*
 * Parses one page of auctions: four page counters plus a "list" array. Each element is parsed into
 * a nested AuctionEntity and appended. Fields are filled through BaseEntity's three-argument
 * getters, which take the JSON key and the target object; each key here equals a field name. JSON
 * errors are printed and swallowed, so a failure keeps whatever was parsed before it.
 */
package com.tordalor.net.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuctionsEntity extends BaseEntity {
    /**
     * Only appended to, so parsing twice into one instance duplicates entries.
     */
    public List<AuctionEntity> list = new ArrayList<AuctionsEntity.AuctionEntity>();
    public int pageNumber;
    public int pageSize;
    public int totalRecord;
    public int totalPage;

    @Override
    public void parser(String pJsonStr) {
        try {
            JSONObject object = new JSONObject(pJsonStr);
            GetInt("pageNumber", object, this);
            GetInt("pageSize", object, this);
            GetInt("totalRecord", object, this);
            GetInt("totalPage", object, this);

            // Throws if "list" is missing or not an array; the page counters read above stay set.
            JSONArray array =object.getJSONArray("list");

            for (int i = 0; i < array.length(); i++) {
                AuctionEntity entity = new AuctionEntity();
                // getString on an object element returns its JSON text, which the nested parser
                // parses again.
                entity.parser(array.getString(i));
                list.add(entity);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class AuctionEntity extends BaseEntity {
        public int productId;
        public int stadiumId;
        public String pictureUrl;
        public long startTime;
        public long endTime;
        public int originalPrice;
        public int startPrice;
        public int currentPrice;
        public int bidCount;
        public int productStatus;
        public String stadiumName;
        public String address;
        public String newDistance;
        public int distance;

        @Override
        public void parser(String pJsonStr) {
            try {
                JSONObject object = new JSONObject(pJsonStr);
                // Each auction catches its own JSONException, so a malformed entry is still added
                // to the list, keeping any fields set before the failure.
                GetInt("productId", object, this);
                GetInt("stadiumId", object, this);
                GetString("pictureUrl", object, this);
                GetLong("startTime", object, this);
                GetLong("endTime", object, this);
                GetInt("originalPrice", object, this);
                GetInt("startPrice", object, this);
                GetInt("currentPrice", object, this);
                GetInt("bidCount", object, this);
                GetInt("productStatus", object, this);
                GetString("stadiumName", object,this);
                GetString("address", object, this);
                GetString("newDistance", object, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
