/*
 * Parses a JSON array string into BannerInfo objects and appends them to topInfos in array order.
 */
package com.tordalor.net.parse.BannerInfo;

import com.tordalor.net.parse.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * 广告轮播 数据传递实体
 */
public class BannerInfoData extends BaseEntity {

    public ArrayList<BannerInfo> topInfos;


    public BannerInfoData() {
        topInfos = new ArrayList<BannerInfo>();
    }

    @Override
    public void parser(String pJsonStr) throws JSONException {
        // Every exception, JSONException included, is caught and only printed, so parser never
        // throws. On bad input topInfos keeps the banners added before the failure, or stays
        // empty.
        try {
            JSONArray array = new JSONArray(pJsonStr);
            int count = array.length();
            for (int i = 0; i < count; i++) {
                BannerInfo topInfo = new BannerInfo();
                topInfo.parser(array.getString(i));
                topInfos.add(topInfo);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
