package com.tordalor.net.parse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nested entity also implements Serializable, which Java serialization needs for every object
 * reached through map and types.
 */
public class InvitationSelectParseEntity extends BaseEntity implements Serializable {


	//每一个item的内容
	public static class InvitationTypeEntity implements Serializable{
		public String typeName;
		public int type;
		public String imgUrl = "";
	}

	/**
	 * Declared as HashMap but built as a LinkedHashMap, so iteration follows the order of "names";
	 * a repeated typeName replaces the earlier list but keeps its original position.
	 */
	public HashMap<String, LinkedList<InvitationTypeEntity>> map = new LinkedHashMap<String, LinkedList<InvitationTypeEntity>>();
	public LinkedList<InvitationTypeEntity> types = new LinkedList<InvitationSelectParseEntity.InvitationTypeEntity>();
	@Override
	public void parser(String pJsonStr) throws JSONException {

		// Reads "names" for type keys and display names; for each key other than "dates", reads
		// the top-level array of that name. "sports" fills types, with image URLs; every other key
		// fills map under its display name. JSON errors propagate.
		JSONObject object=new JSONObject(pJsonStr);
		JSONArray jsonArray=object.getJSONArray("names");
		for(int i=0;i<jsonArray.length();i++){
			String type=jsonArray.getJSONObject(i).getString("type");
			String typeName=jsonArray.getJSONObject(i).getString("typeName");
			JSONArray sub;
			LinkedList<InvitationTypeEntity> list;
			if(!"dates".equals(type)){
				if("sports".equals(type)){
					sub = object.getJSONArray(type);
					// Replaced rather than appended to, so a second "sports" entry in "names"
					// discards the first one's items.
					types=new LinkedList<InvitationSelectParseEntity.InvitationTypeEntity>();

					InvitationTypeEntity entity = new InvitationTypeEntity();
					for(int j=0;j<sub.length();j++){
						JSONObject object2 = sub.getJSONObject(j);
						 entity = new InvitationTypeEntity();
						 entity.typeName = object2.getString("typeName");
						 entity.type = object2.getInt("type");
						 // imgUrl is required here and getString throws if it is missing; entries
						 // in map never read it and keep "".
						 entity.imgUrl = object2.getString("imgUrl");
						 types.add(entity);
						
					}
				}else{
					sub = object.getJSONArray(type);
					list=new LinkedList<InvitationSelectParseEntity.InvitationTypeEntity>();
					for(int j=0;j<sub.length();j++){
						JSONObject object2 = sub.getJSONObject(j);
						InvitationTypeEntity entity = new InvitationTypeEntity();
						entity.typeName = object2.getString("typeName");
						entity.type = object2.getInt("type");
						list.add(entity);
					}
					map.put(typeName, list);
				}

			}
		}

	}
}
