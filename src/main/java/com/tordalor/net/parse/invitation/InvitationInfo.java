/*
 * Parses a JSON array of invitations into a list, handing each element's text to a fresh
 * InvitationData.
 */
package com.tordalor.net.parse.invitation;

import com.tordalor.net.parse.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InvitationInfo extends BaseEntity {
	
	public List<InvitationData> invitationDatas ;
	
	
	public InvitationInfo (){
		// The list is made once here and parser only appends to it, so parsing twice on one
		// instance keeps the earlier items.
		invitationDatas = new ArrayList<InvitationData>();
	}
		
	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONArray array = new JSONArray(pJsonStr);
		for (int i=0; i < array.length(); i++) {
			InvitationData data = new InvitationData();
			data.parser(array.getString(i));
			invitationDatas.add(data);
		}
	}
}
