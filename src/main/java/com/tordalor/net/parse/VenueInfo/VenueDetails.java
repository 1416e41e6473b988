/*
 * Plain record for one product slot with prices, times, court and stadium; filled by
 * VenueDetailsInfo and, per order item, by VenueOrderDetailsInfo.
 */
package com.tordalor.net.parse.VenueInfo;

public class VenueDetails {
	public int productId;
	public int productType;
	public float originalPrice;
	public float currentPrice;
	public float startPrice;
	public float endPrice;
	public long startTime;
	public long endTime;
	public int courtId;
	public String courtName;
	public String stadiumId;
	public String stadiumName;
	/**
	 * Image fields start empty, not null, since neither parser here sets them.
	 */
	public String locationImage = "";
	public String smallImage = "";
	public long saleStartTime;
	public long saleEndTime;
	public int persons = 0;
	public long currentTime;
	public float addPrice;
	public String Countdown;
	public float averageRate;
	public int productStatus;
	public long dealTime;
	public int focus;
	public String currentOwnerNick;

}
