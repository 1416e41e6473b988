/*
 * Parses bidding settings: the raw enabled, budget and bidType values, then two flags derived from
 * them once all three are read.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.net.parse.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueAuctionSettingInfo extends BaseEntity {
	public int enabled = 0;
	public float budget = 0;
	public int bidType = 0;//当bidType等于0时代表为自动投标模式，否则为一口价模式。
	public boolean isEnabled;//是否打开自动投标
	public boolean isOnePrice;//是否是一口价模式。
	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONObject obj=new JSONObject(pJsonStr);
		this.enabled=GetInt("enabled", obj);
		this.budget=GetFloat("budget", obj);
		this.bidType=GetInt("bidType", obj);
		// isEnabled is true only for enabled exactly 1, so 2 or -1 count as off.
		this.isEnabled=enabled==1;
		// Any nonzero bidType, for example 2, sets isOnePrice.
		this.isOnePrice=bidType==0?false : true;
	}
}
