/*
 * Stand-in for the WeChat open SDK's WXAPIFactory: billing through WeChat can't be done here, so
 * the api it makes plays WeChat itself and answers unpaid. sendReq accepts a complete PayReq and,
 * on the main thread after returning, reports the outcome the way the app learns it: a broadcast
 * "com.tordalor.wechat_pay" to the app's package with int "errorCode" -1 (not paid: no payment
 * could be made) and String "errStr", or errorCode 0 (paid) when a test has set paidForTests.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {
    /**
     * Only code among the tests sets it: when true, payments report errorCode 0 (paid).
     * The app never sets it.
     */
    public static boolean paidForTests = false;

    static final String ACTION_PAY_RESULT = "com.tordalor.wechat_pay";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new StandInApi(app);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return appId != null && !appId.isEmpty();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq) || !req.checkArgs()) {
                return false;
            }
            final boolean paid = paidForTests;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ACTION_PAY_RESULT);
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("errorCode", paid ? 0 : -1);
                    if (!paid) {
                        intent.putExtra("errStr", "微信支付未完成，未付款");
                    }
                    context.sendBroadcast(intent);
                }
            });
            return true;
        }

        /** The stand-in plays WeChat, so it is always there. */
        @Override
        public boolean isWXAppInstalled() {
            return true;
        }
    }
}
