/*
 * Maps a numeric result code from a bid, purchase or order step to a fixed Chinese message and
 * shows it as a short toast. One static method does the lookup and the display in a single call
 * and keeps no state between calls.
 */
package com.tordalor.common.tools;

import android.content.Context;
import android.widget.Toast;

import com.tordalor.ui.toast.ToastUtil;

public class ToastStatusUtils {

    /**
     * The context goes straight to ToastUtil.makeToast; resultCode is expected to be one of 0
     * through 24.
     */
    public static void setToast(Context context, int resultCode) {
        // Starting empty means any code outside 0–24 falls through to default and still reaches
        // the toast call with an empty message; for example, resultCode 25 gives a blank toast.
        String msg = "";
        switch (resultCode) {
            case 0:
                msg = "该商品不是竞拍";
                break;
            case 1:
                msg = "该商品不是秒杀";
                break;
            case 2:
                msg = "该商品不是预订";
                break;
            case 3:
                msg = "还未开售";
                break;
            case 4:
                msg = "已出售";
                break;
            case 5:
                msg = "当前出价最高的是本人";
                break;
            case 6:
                msg = "已经有人出更高的价格,请确认再次出价";
                break;
            case 7:
                msg = "余额不足";
                break;
            // Codes 8, 9, 11 and 13 report success (bid placed, order created and paid or awaiting
            // payment, trade check passed); the other codes give a reason an action was refused.
            case 8:
                msg = "出价成功";
                break;
            case 9:
                msg = "订单创建成功，已付款";
                break;
            case 10:
                msg = "交易类型不对";
                break;
            case 11:
                msg = "交易检查通过";
                break;
            case 12:
                msg = "保证金不足";
                break;
            case 13:
                msg = "订单创建成功，待付款";
                break;
            case 14:
                msg = "只有预订才支持批量下单";
                break;
            case 15:
                msg = "当前是待付款,不允许重复购买";
                break;
            case 16:
                msg = "不是订单所有者";
                break;
            case 17:
                msg = "订单已支付，不能重复支付";
                break;
            case 18:
                msg = "余额不足，请充值";
                break;
            case 19:
                msg = "请先选择商品";
                break;
            case 20:
                msg = "该商品已下架";
                break;
            case 21:
                msg = "优惠券已过期";
                break;
            case 22:
                msg = "不是预订优惠券";
                break;
            case 23:
                msg = "不是自己的优惠券";
                break;
            case 24:
                msg = "只能订次日13点以后的场";
                break;
            default:
                break;
        }
        // This runs after the switch for every code, default included.
        ToastUtil.makeToast(context, msg, Toast.LENGTH_SHORT).show();
    }
}
