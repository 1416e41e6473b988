/*
 * Plain holder for one bid: amount, time text and bidder details.
 */
package com.tordalor.net.parse.VenueInfo;

public class VenueBid {
 public float price;
 public String bidDate;
 public String headImgUrl;
 public int userId;
 public String userName;
}
