/*
 * Reads "imgUrl" from JSON; malformed input is printed and leaves imgUrl null.
 */
package com.tordalor.net.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAuctionImgEntity extends BaseEntity {
    public String imgUrl;

    @Override
    public void parser(String pJsonStr) {
        try {
            JSONObject object = new JSONObject(pJsonStr);
            GetString("imgUrl", object, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
