/*
 * Parses an unread-count reply: the value string becomes count, a non-null order becomes a
 * VenueOrderDetailsInfo, and expireDate becomes a pay-before deadline sentence.
 */
package com.tordalor.net.parse;

import com.tordalor.common.tools.DateTime;
import com.tordalor.net.parse.VenueInfo.VenueOrderDetailsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未读进行中订单
 */
public class UnReadCountEntity extends BaseEntity{
	public int count;
    public VenueOrderDetailsInfo detailsInfo;
    public String expireDate;
	@Override
	public void parser(String pJsonStr) throws JSONException {
		try {
			JSONObject jsonObject = new JSONObject(pJsonStr);
			this.count = Integer.parseInt(jsonObject.getString("value"));
            if (!jsonObject.isNull("order")) {
                detailsInfo = new VenueOrderDetailsInfo();
                detailsInfo.parser(jsonObject.getString("order"));
            }
            // The colon in gethour's result becomes 点 and 分 follows, so 18:30 would read 18点30分;
            // any exception here, including parseInt above, is only printed.
            String date = DateTime.gethour(GetLong("expireDate", jsonObject)).replace(":","点");
            date = "，请在" +date+"分前支付，否则将扣取保证金";
            expireDate = date;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
