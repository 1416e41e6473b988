/*
 * Turns an order submission or order detail JSON reply into public fields: top-level amounts and
 * status, a nested order with its items, shopping-card item results, both bid records and the
 * auction status. parser fills the flat fields first, then the order and its items, then the card
 * items, and finally hands the bid records and auction status to VenueBidDetailsInfo and
 * VenueRealTimeInfo. Coupons go to the DiscountCouponParseEntity entity parsers. venueRealInfo is
 * a second entry point that parses a string straight into the current venueOrder, so it should run
 * after parser, which swaps in a new VenueOrder whenever the reply has an order key.
 */
package com.tordalor.net.parse.VenueInfo;

import android.util.Log;

import com.tordalor.net.parse.BaseEntity;
import com.tordalor.net.parse.DiscountCouponParseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单，订单详情 解析类
 */
public class VenueOrderInfo extends BaseEntity {
    public float price;                 //价格
    public float currentPrice;          //当前报价
    public int beat;
    public int tradeResultCode;
    public float needToPay;
    public double account;                 //账户中的余额
    public String resultDescription;
    public int orderStatus;             //订单的状态
    /**
     * Replaced by a fresh instance in parser whenever the reply has an order; otherwise this
     * initial object stays.
     */
    public VenueOrder venueOrder=new VenueOrder();
    /**
     * Appended to by parser and never cleared, so parsing twice into one instance accumulates
     * items.
     */
    public ArrayList<VenueShopCardItems> venueShopCardItems=new ArrayList<>();
    /**
     * Null unless the reply contains allBidRecord; myBidInfo below is likewise null unless
     * myBidRecord is present.
     */
    public VenueBidDetailsInfo allBidInfo;    //拍卖明细
    public VenueBidDetailsInfo myBidInfo;
    public VenueRealTimeInfo venueRealTimeInfo=new VenueRealTimeInfo();
    public DiscountCouponParseEntity.DiscountCouponEntity couponEntity=new DiscountCouponParseEntity.DiscountCouponEntity();//订单项中获取到的优惠券
    public DiscountCouponParseEntity.DiscountCouponEntity couponEntitys=new DiscountCouponParseEntity.DiscountCouponEntity();//订单中获取到的优惠券

    @Override
    public void parser(String pJsonStr) throws JSONException {
        JSONObject obj=new JSONObject(pJsonStr);
        Log.i("string",""+obj+"");
        tradeResultCode = GetInt("tradeResultCode", obj);
        price = GetFloat("price", obj);
        currentPrice = GetFloat("currentPrice", obj);
        needToPay = GetFloat("needToPay", obj);
        account = GetDouble("account", obj);
        beat = GetInt("beat", obj);
        resultDescription = GetString("resultDescription", obj);
        orderStatus = GetInt("orderStatus", obj);
        // couponEntitys may be filled twice, from this top-level coupon and again from the order's
        // coupon below, both into the same object, with the order's parsed last.
        if (!obj.isNull("coupon")) {
            couponEntitys.parser(obj.getString("coupon"));
        }
        if (!obj.isNull("order")) {
            JSONObject orderobj = obj.getJSONObject("order");
            venueOrder = new VenueOrder();
            venueOrder.created = GetLong("created", orderobj);
            venueOrder.orderId = GetInt("orderId", orderobj);
            // Unlike the Get helpers, org.json getInt throws JSONException when orderStatus is
            // missing or not numeric, which aborts the whole parse.
            venueOrder.orderStatus = orderobj.getInt("orderStatus");
            venueOrder.price = GetFloat("price", orderobj);
            venueOrder.userId = GetInt("userId", orderobj);
            venueOrder.needToPay = GetFloat("needToPay", orderobj);
            // Read as a float here, whereas the top-level account is read as a double.
            venueOrder.account = GetFloat("account", orderobj);
            venueOrder.productType = GetInt("productType", orderobj);
            if (!orderobj.isNull("coupon")) {
                couponEntitys.parser(orderobj.getString("coupon"));
            }
            if (!orderobj.isNull("orderItems")) {
                JSONArray array = orderobj.getJSONArray("orderItems");//获取到订单项
                for (int i = 0; i < array.length(); i++) {
                    VenueOrderItem orderItem = new VenueOrderItem();
                    JSONObject orderitemobj = array.getJSONObject(i);
                    orderItem.courtId = GetInt("courtId", orderitemobj);
                    orderItem.courtName = GetString("courtName", orderitemobj);
                    orderItem.endTime = GetLong("endTime", orderitemobj);//结束时间
                    orderItem.orderId = GetInt("orderId", orderitemobj);//订单ID
                    orderItem.price = GetFloat("price", orderitemobj);
                    orderItem.productId = GetInt("productId", orderitemobj);
                    orderItem.stadiumId = GetInt("stadiumId", orderitemobj);
                    orderItem.stadiumName = GetString("stadiumName", orderitemobj);
                    orderItem.startTime = GetLong("startTime", orderitemobj);

                    // venueDetails is always created, so it is non-null even when productDetail is
                    // absent; persons then keeps its default.
                    orderItem.venueDetails = new VenueDetails();
                    if (!orderitemobj.isNull("productDetail")) {
                        // getInt throws if a productDetail object exists without persons.
                        orderItem.venueDetails.persons = orderitemobj.getJSONObject("productDetail").getInt("persons");//人数
                        if (!orderitemobj.getJSONObject("productDetail").isNull("coupon")) {
                            // couponEntity is one shared object, not one per item, so every item
                            // that has a coupon parses into the same instance.
                            couponEntity.parser(orderitemobj.getJSONObject("productDetail").getString("coupon"));
                        }
                    }
                    venueOrder.venueOrderItems.add(orderItem);
                }
            }
        }
        if (!obj.isNull("shopCardItems")) {
            JSONArray arr = obj.getJSONArray("shopCardItems");
            for (int i = 0; i < arr.length(); i++) {
                VenueShopCardItems items = new VenueShopCardItems();
                JSONObject jsonObject = arr.getJSONObject(i);
                items.count = GetInt("count", jsonObject);
                items.productId = GetInt("productId", jsonObject);
                items.productType = GetInt("productType", jsonObject);
                items.tradeStatusCode = GetInt("tradeStatusCode", jsonObject);
                venueShopCardItems.add(items);
            }
        }
        if (!obj.isNull("allBidRecord")) {
            allBidInfo = new VenueBidDetailsInfo();
            allBidInfo.parser(obj.getString("allBidRecord"));
        }
        if (!obj.isNull("myBidRecord")) {
            myBidInfo = new VenueBidDetailsInfo();
            myBidInfo.parser(obj.getString("myBidRecord"));
        }
        if (!obj.isNull("auctionStatus")) {
            // No new instance is made here, unlike the bid records; the existing venueRealTimeInfo
            // is filled in place.
            venueRealTimeInfo.parser(obj.getString("auctionStatus"));
        }

    }
    /**
     * VenueRealInfo passes the same order JSON that parser has just read, so the nested order is
     * parsed a second time, this time by VenueOrder itself.
     */
    public void venueRealInfo(String pJsonStr) throws JSONException {
        venueOrder.parser(pJsonStr);
    }

    @Override
    public String toString() {
        return "VenueOrderInfo{" +
                "price=" + price +
                ", currentPrice=" + currentPrice +
                ", beat=" + beat +
                ", tradeResultCode=" + tradeResultCode +
                ", needToPay=" + needToPay +
                ", account=" + account +
                ", resultDescription='" + resultDescription + '\'' +
                ", orderStatus=" + orderStatus +                 ", venueOrder=" + venueOrder +
                ", venueShopCardItems=" + venueShopCardItems +
                ", allBidInfo=" + allBidInfo +
                ", myBidInfo=" + myBidInfo +
                ", venueRealTimeInfo=" + venueRealTimeInfo +
                ", couponEntity=" + couponEntity +
                ", couponEntitys=" + couponEntitys +
                '}';
    }
}
