/*
 * Holds one bookable venue time slot with its court, price and selection state. It has no parser,
 * so its public fields are set by whoever creates it. It is Serializable, so a whole item can be
 * serialized.
 */
package com.tordalor.net.parse.user;

import java.io.Serializable;

public class VenueBookItem implements Serializable {

    /**
     * 用于控制是否选中
     */
    public boolean isChoice = false;
    // 开始时间
    public long startTime;
    // 结束时间
    public long endTime;
    // 可选状态
    public int status;
    // 状态文字说明
    public String statusDesc;
    public int color;

    public int index;
    public int position;

    // 场馆兴趣点
    public String placeName;
    // 场地名字
    public String courtName;
    // 场地编号
    public int courtId;
    // 场馆编号
    public String stadiumId;
    // 场次
    public int marked;
    // 折扣价格
    public float price;
    // 原价
    public float originalPrice;
    public int productId ;

    public boolean isUse;

    // 该场地在订单中的坐标
    public int x = 0;
    public int y = 0;

}
