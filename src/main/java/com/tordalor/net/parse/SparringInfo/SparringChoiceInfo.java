/*
 * Parses a JSON array string into SparringChoice slots, one per element, and appends them in array
 * order to the list the constructor creates.
 */
package com.tordalor.net.parse.SparringInfo;

import com.tordalor.net.parse.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SparringChoiceInfo extends BaseEntity {

	public List<SparringChoice> sparringChoices;

	public SparringChoiceInfo() {

		sparringChoices = new ArrayList<SparringChoice>();
	}

	@Override
    public void parser(String pJsonStr) throws JSONException {
        JSONArray jsonArray = new JSONArray(pJsonStr);

        // A JSONException from any element stops the loop and leaves the slots already added in
        // the list.
        for (int i = 0; i < jsonArray.length(); i++) {
            SparringChoice sparringChoice = new SparringChoice();
            sparringChoice.parser(jsonArray.getString(i));
            sparringChoices.add(sparringChoice);
        }

	}

}
