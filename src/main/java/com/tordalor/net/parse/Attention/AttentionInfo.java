/*
 * Parses a paged list of followed stadiums. The paging counters are read first, then each element
 * of "list" is turned back into a string and parsed by a new Attention into stadium id, name, type
 * and rate. The results build up in attentions, which the constructor creates.
 */
package com.tordalor.net.parse.Attention;

import com.tordalor.net.parse.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 我的关注 数据传递实体
 */
public class AttentionInfo extends BaseEntity {

    public int pageNum;
    public int pageSize;
    public int totalPage;
    public int totalRecord;

    public ArrayList<Attention> attentions;

    public AttentionInfo() {
        attentions = new ArrayList<>();
    }

    public static class Attention extends BaseEntity {
        public int stadiumId;
        public String stadiumName;
        public int stadiumType;
        public float rate;

        @Override
        public void parser(String pJsonStr) throws JSONException {

            JSONObject object = new JSONObject(pJsonStr);
            this.stadiumId = GetInt("stadiumId", object);
            this.stadiumName = GetString("stadiumName", object);
            this.stadiumType = GetInt("stadiumType", object);
            this.rate = GetFloat("rate", object);

        }
    }

    @Override
    public void parser(String pJsonStr) throws JSONException {

        JSONObject object = new JSONObject(pJsonStr);
        this.pageNum = GetInt("pageNum", object);
        this.pageSize = GetInt("pageSize", object);
        this.totalPage = GetInt("totalPage", object);
        this.totalRecord = GetInt("totalRecord", object);

        // An absent or null "list" gives an empty attentions list. A JSONException from any
        // element propagates and leaves the earlier elements already added.
        if (!object.isNull("list")) {
            JSONArray array = object.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                Attention attention = new Attention();
                attention.parser(array.getString(i));
                attentions.add(attention);
            }
        }
    }
}
