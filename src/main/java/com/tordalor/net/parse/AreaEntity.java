/*
 * Parses one JSON object: "id" becomes areaId and "name" becomes areaName, while status is set
 * through BaseEntity's three-argument GetInt. Malformed JSON throws.
 */
package com.tordalor.net.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaEntity extends BaseEntity {
    public String areaId;
    public String areaName;
    public int status;
    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject object = new JSONObject(pJsonStr);
        areaId = GetString("id",object);
        areaName = GetString("name", object);
        GetInt("status", object, this);
    }

}
