/*
 * Turns one page of account-history JSON into paging counters plus a list of AccountDetails
 * records. The outer parser reads the four paging numbers, then passes each element of the "list"
 * array, as a string, to a new AccountDetails whose own parser fills one record. Each record is
 * appended to the list the constructor creates.
 */
package com.tordalor.net.parse.Account;

import android.util.Log;

import com.tordalor.net.parse.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 账户明细 数据传递实体
 */
public class AccountDetailsInfo extends BaseEntity {

    public int pageNum;
    public int pageSize;
    public int totalPage;
    public int totalRecord;

    /**
     * Created once in the constructor and only ever appended to, so calling parser twice on the
     * same instance puts the second page's records after the first page's.
     */
    public ArrayList<AccountDetails> accountDetails;

    public AccountDetailsInfo() {
        accountDetails = new ArrayList<>();
    }

    public static class AccountDetails extends BaseEntity {
        public int id;
        public int recordType;
        public String recordName;

        public long created;
        public float money;
        public int orderId;
        public int orderStatus;
        public int productType;
        public int stadiumId;

        @Override
        public void parser(String pJsonStr) throws JSONException {

            JSONObject object = new JSONObject(pJsonStr);
            this.id = GetInt("id", object);
            this.recordType = GetInt("recordType", object);
            this.recordName = GetString("recordName", object);

            this.created = GetLong("created", object);
            this.money = GetFloat("money", object);
            this.orderId = GetInt("orderId", object);
            this.productType = GetInt("productType", object);
            this.stadiumId = GetInt("stadiumId", object);
            // Read with JSONObject.getInt instead of the shared helper, so a missing or
            // non-numeric orderStatus throws JSONException; that exception also stops the outer
            // loop and the whole page parse. Each parsed value is logged under the tag
            // "orderStatus".
            this.orderStatus = object
                    .getInt("orderStatus");
            Log.i("orderStatus",""+orderStatus);
        }
    }

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject object = new JSONObject(pJsonStr);
        this.pageNum = GetInt("pageNum", object);
        this.pageSize = GetInt("pageSize", object);
        this.totalPage = GetInt("totalPage", object);
        this.totalRecord = GetInt("totalRecord", object);

        // A missing or JSON-null "list" leaves accountDetails empty, while the paging fields are
        // still set.
        if (!object.isNull("list")) {
            JSONArray array = object.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                AccountDetails  accountDetail = new AccountDetails();
                accountDetail.parser(array.getString(i));
                accountDetails.add(accountDetail);
            }
        }

    }
}
