/*
 * Parses one product's detail reply into a VenueDetails, derives a countdown text from two of its
 * times, and, when present, parses a nested coupon. Input passes through removeSpeChar before
 * parsing, and malformed JSON throws to the caller.
 */
package com.tordalor.net.parse.VenueInfo;

import com.tordalor.common.tools.DateTime;
import com.tordalor.net.parse.BaseEntity;
import com.tordalor.net.parse.DiscountCouponParseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VenueDetailsInfo extends BaseEntity {
	public VenueDetails venueDetails = new VenueDetails();
	/**
	 * Stays null unless the reply has a non-null coupon.
	 */
	public DiscountCouponParseEntity.DiscountCouponEntity coupon;

	@Override
	public void parser(String pJsonStr) throws JSONException {
		JSONObject refJson = new JSONObject(removeSpeChar(pJsonStr));
		venueDetails.productId = this.GetInt("productId", refJson);
		venueDetails.productType = this.GetInt("productType", refJson);
		venueDetails.originalPrice = this.GetFloat("originalPrice", refJson);
		venueDetails.currentPrice = this.GetFloat("currentPrice", refJson);
		venueDetails.startPrice = this.GetFloat("startPrice", refJson);
		venueDetails.endPrice = this.GetFloat("endPrice", refJson);
		venueDetails.startTime = this.GetLong("startTime", refJson);
		venueDetails.endTime = this.GetLong("endTime", refJson);
		venueDetails.courtId = this.GetInt("courtId", refJson);
		venueDetails.courtName = this.GetString("courtName", refJson);
		// stadiumId is kept as text here.
		venueDetails.stadiumId = this.GetString("stadiumId", refJson);
		venueDetails.stadiumName = this.GetString("stadiumName", refJson);
		venueDetails.saleStartTime = this.GetLong("saleStartTime", refJson);
		venueDetails.saleEndTime = this.GetLong("saleEndTime", refJson);
		venueDetails.persons = this.GetInt("persons", refJson);
		venueDetails.currentTime = this.GetLong("currentTime", refJson);
		venueDetails.addPrice = this.GetFloat("addPrice", refJson);
		// averageRate and the image fields are not read here and keep their defaults.
		venueDetails.productStatus = GetInt("productStatus", refJson);
		venueDetails.dealTime = GetLong("dealTime", refJson);
		venueDetails.focus = GetInt("focus", refJson);
		venueDetails.currentOwnerNick = GetString("currentOwnerNick", refJson);
		// Uses the server's currentTime, not the device clock: endTime 10000 and currentTime 4000
		// pass 6000 to formatTimeLeft.
		venueDetails.Countdown = DateTime
				.formatTimeLeft((venueDetails.endTime - venueDetails.currentTime));
		if (!refJson.isNull("coupon")) {
			coupon = new DiscountCouponParseEntity.DiscountCouponEntity();
			// The coupon object is turned back into text by getString and parsed by the coupon
			// entity.
			coupon.parser(refJson.getString("coupon"));
		}
	}

}
