package com.tordalor.net.parse.VenueInfo;

/**
 * There is one entry per "shopCardItems" element in VenueOrderInfo, filled field by field there.
 */
public class VenueShopCardItems {
    public int count;    //多少个
    public int productId;   //产品id
    public int productType;//产品的类型
    public int tradeStatusCode; //成功与否
}
