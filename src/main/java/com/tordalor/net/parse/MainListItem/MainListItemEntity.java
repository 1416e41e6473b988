/*
 * Parses a JSON array of main-list items and keeps in data only those whose productType is 6 or 7,
 * in array order.
 */
package com.tordalor.net.parse.MainListItem;

import com.tordalor.net.parse.BaseEntity;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * 主界面item list 实体
 */

public class MainListItemEntity extends BaseEntity {

    public LinkedList<MainListItem> data;

    public MainListItemEntity() {
        data = new LinkedList<MainListItem>();
    }

    @Override
    public void parser(String pJsonStr) throws JSONException {

        JSONArray array = new JSONArray(pJsonStr);
        for (int i = 0; i < array.length(); i++) {
            MainListItem listItem = new MainListItem();
            listItem.parser(array.getString(i));
            // Example: elements with types 6, 2 and 7 give two entries. Every element is still
            // fully parsed first, so a malformed one throws even if the filter would have dropped
            // it.
            if (listItem.productType==6 || listItem.productType==7) {
                data.add(listItem);
            }
        }
    }
}
