/*
 * Bid record like VenueBid plus bidType and autoBid, filled by VenueBidDetailsInfo.
 */
package com.tordalor.net.parse.VenueInfo;

public class VenueBidDetails {
	public float price;
	public String bidDate;
	public String headImgUrl;
	public int userId;
	public int bidType;
	public int autoBid;
	public String userName;
}
