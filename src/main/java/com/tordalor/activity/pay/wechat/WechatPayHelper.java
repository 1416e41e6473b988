/*
 * Asks the server for a prepay order for the given amount, copies its fields into a PayReq, and
 * sends it through the WeChat open SDK after registering the app id from the response. A failed
 * server request is reported by broadcasting ChargeActivity.WECHAT_PAY_ACTION with errorCode -1.
 * getInstance hands out one shared instance.
 */
package com.tordalor.activity.pay.wechat;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.net.parse.WechatPrePayEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信充值: 先向服务器取预支付单, 再交给微信支付; 结果以广播 com.tordalor.wechat_pay 返回
 */
public class WechatPayHelper {

	private static WechatPayHelper instance;

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized WechatPayHelper getInstance() {
		if (instance == null) {
			instance = new WechatPayHelper();
		}
		return instance;
	}

	public void startPay(final Activity activity, String amount) {
		String url = "http://api.venues.example/tordalorAPI/tordalor-web/pay/wechat";
		Map<String, String> params = new HashMap<String, String>();
		params.put("amount", amount);
		new SpJsonRequest(activity, NetTools.encodeUrl(url, params), null, null, new WechatPrePayEntity(),
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						WechatPrePayEntity entity = (WechatPrePayEntity) response;
						// The app id comes from the server response rather than the app, and the
						// same value is registered and placed in the request.
						IWXAPI api = WXAPIFactory.createWXAPI(activity, entity.appid);
						api.registerApp(entity.appid);
						PayReq req = new PayReq();
						req.appId = entity.appid;
						req.partnerId = entity.partnerid;
						req.prepayId = entity.prepayid;
						req.packageValue = entity.ext;
						req.nonceStr = entity.noncestr;
						req.timeStamp = entity.timestamp;
						req.sign = entity.sign;
						api.sendReq(req);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Intent intent = new Intent(ChargeActivity.WECHAT_PAY_ACTION);
						// setPackage keeps the broadcast within this app, so only its own
						// receivers get the error code.
						intent.setPackage(activity.getPackageName());
						intent.putExtra("errorCode", -1);
						activity.sendBroadcast(intent);
					}
				}).start();
	}
}
