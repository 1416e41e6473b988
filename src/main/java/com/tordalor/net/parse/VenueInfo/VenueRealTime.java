package com.tordalor.net.parse.VenueInfo;

/**
 * VenueRealInfo and VenueRealTimeInfo both fill this. Only VenueRealInfo sets userName.
 */
public class VenueRealTime {
    public long  currentEndTime;//当前拍卖结束时间
    public float currentPrice;//出价的价格
    public int status;//状态
    public int currentWinnerId;//出价的ID
    public long  currentTime;//当前时间
    public String userName;//出价昵称
    public int persons;
}
