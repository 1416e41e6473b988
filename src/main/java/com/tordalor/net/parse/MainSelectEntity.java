/*
 * Parses each element of the "names" array into an AreaEntity, then reads "dates" as a string.
 * JSON errors are caught and printed. A failure partway keeps the areas already added and skips
 * the dates read, since it comes only after every area succeeds.
 */
package com.tordalor.net.parse;

import com.tordalor.net.parse.InvitationSelectParseEntity.InvitationTypeEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainSelectEntity extends BaseEntity {
    public String dates;
    public List<AreaEntity> areaEntities = new ArrayList<AreaEntity>();
    public HashMap<String, List<InvitationTypeEntity>> map = new LinkedHashMap<String, List<InvitationTypeEntity>>();

    @Override
    public void parser(String pJsonStr) throws JSONException {
        try {
            JSONObject object = new JSONObject(pJsonStr);
            JSONArray array = object.getJSONArray("names");
            for (int i = 0; i < array.length(); i++) {
                AreaEntity area = new AreaEntity();
                // AreaEntity.parser throws on a malformed element, which ends the loop at that
                // point.
                area.parser(array.getString(i));
                areaEntities.add(area);
            }
            GetString("dates", object, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
