/*
 * Strips input with BaseEntity's removeSpeChar, then reads lat and lng as strings; JSON errors
 * propagate.
 */
package com.tordalor.net.parse;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationEntity extends BaseEntity implements Serializable {
    public String lat;
    public String lng;

    @Override
    public void parser(String pJsonStr) throws JSONException {
        pJsonStr=removeSpeChar(pJsonStr);
        JSONObject pObj = new JSONObject(pJsonStr);
        lat = GetString("lat", pObj);
        lng = GetString("lng", pObj);
    }
}
