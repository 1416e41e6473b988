/*
 * One review; VenueRemarkInfo sets every field but photoUrls, which stays null, so the 0 and 999
 * defaults last only until parsing.
 */
package com.tordalor.net.parse.VenueInfo;

import java.util.ArrayList;

public class VenueRemark {
    public long commentDate;
    public String content;
    public String headImageUrl;
    public String userName;
    public float rate;
    public float price;
    public int userId=0;
    public ArrayList<String> photoUrls;//图片的集合
    public int productType=999;
}
