/*
 * Runs the blocking PayTask call on a new thread and posts the outcome to the main looper, where
 * the result string is matched by resultStatus. 9000 calls paySuccess, 8000 shows a toast and
 * calls payDoing, and anything else shows a toast and calls payFailed.
 */
package com.tordalor.activity.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tordalor.ui.toast.ToastUtil;

/**
 * 支付宝充值: 在后台线程调用支付SDK, 把结果交回主线程
 */
public class PayHelper {

	public interface OnAliPayListener {
		void paySuccess();

		void payFailed();

		void payDoing();
	}

	/**
	 * Bound to the main looper, so listener callbacks and toasts run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The activity is not kept; pay takes its own.
	 */
	public PayHelper(Activity activity) {
	}

	/**
	 * amount 充值金额(元), type 充值用途
	 */
	public void pay(final Activity activity, String amount, String type, final OnAliPayListener listener) {
		// Values are wrapped in double quotes as given, so amount and type must not contain a
		// double quote.
		final String orderInfo = "subject=\"充值\"&body=\"" + type + "\"&total_fee=\"" + amount + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment screen returns, which is why it runs on
				// this worker thread.
				final String result = new PayTask(activity).pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result.contains("resultStatus={9000}")) {
							listener.paySuccess();
						} else if (result.contains("resultStatus={8000}")) {
							ToastUtil.makeToast(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
							listener.payDoing();
						} else {
							ToastUtil.makeToast(activity, "支付失败，未付款", Toast.LENGTH_SHORT).show();
							listener.payFailed();
						}
					}
				});
			}
		}).start();
	}
}
