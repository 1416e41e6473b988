/*
 * Stand-in for the Alipay SDK's PayTask: billing, which can't be done here. pay() answers at once
 * with an unpaid result, resultStatus 6001 (cancelled), unless a test has set paidForTests.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /**
     * Only code among the tests sets it: when true, pay() answers resultStatus 9000 (paid).
     * The app never sets it.
     */
    public static boolean paidForTests = false;

    public PayTask(Activity activity) {
    }

    /** A result such as "resultStatus={6001};memo={...};result={}"; 4000 for an empty order. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4000};memo={订单信息为空};result={}";
        }
        if (paidForTests) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消支付};result={}";
    }
}
