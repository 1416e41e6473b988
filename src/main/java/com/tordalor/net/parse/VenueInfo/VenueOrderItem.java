/*
 * Plain holder for one order line, filled field by field by VenueOrderInfo.parser, which never
 * sets courtNo, so it stays 0 there.
 */
package com.tordalor.net.parse.VenueInfo;

public class VenueOrderItem {
    public int courtId;
    public String courtName;
    public long  endTime;
    public int  orderId;
    public float price;
    public int productId;
    public int stadiumId;
    public String stadiumName;
    public long  startTime;
    public VenueDetails venueDetails;
    public int courtNo ;//第几片场地
}
