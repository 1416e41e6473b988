package com.tordalor.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.tordalor.activity.order.VenueOrderSuccessActivity;
import com.tordalor.listener.SpOnClickListener;
import com.tordalor.net.parse.VenueInfo.VenueOrderInfo;

/**
 * 全局的加载框
 */
public class DialogInstance {

	private static DialogInstance instance;

	private Dialog progressDialog;

	private DialogInstance() {
	}

	public static synchronized DialogInstance getInstance() {
		if (instance == null) {
			instance = new DialogInstance();
		}
		return instance;
	}

	public Dialog showProgressDialog(Context context, String msg) {
		cancleProgressDialog();
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		progressDialog = dialog;
		try {
			dialog.show();
		} catch (RuntimeException e) {
			// 界面已经关闭
			e.printStackTrace();
		}
		return dialog;
	}

	public void cancleProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	/**
	 * 下单成功: type 0竞拍成功, 1秒杀成功, 6订单已生成; 查看后进入成功页
	 */
	public void setOrderSuccess(Context context, VenueOrderInfo info, String stadiumId, int type) {
		String[] texts = {"恭喜您竞拍成功", "恭喜您秒杀成功"};
		showSuccess(context, type < texts.length ? texts[type] : "订单已生成", info, stadiumId, type, 0);
	}

	/**
	 * 一口价或自动出价成交
	 */
	public void setOnePriceSuccess(Context context, VenueOrderInfo info, String stadiumId, int couponPrice, int person) {
		String text = "恭喜您以" + (int) info.price + "元成交";
		if (couponPrice > 0) {
			text += "，优惠券抵扣" + couponPrice + "元";
		}
		showSuccess(context, text, info, stadiumId, 0, person);
	}

	private void showSuccess(final Context context, String text, final VenueOrderInfo info, final String stadiumId,
			final int type, final int person) {
		DialogSparringSuccessView dialog = new DialogSparringSuccessView(context, info.venueOrder.orderId, type);
		dialog.setText(text, "查看订单");
		dialog.setListener(new SpOnClickListener() {
			@Override
			public void OnClick() {
				Intent intent = new Intent(context, VenueOrderSuccessActivity.class);
				intent.putExtra("orderId", info.venueOrder.orderId + "");
				intent.putExtra("stadiumId", stadiumId);
				intent.putExtra("type", type);
				intent.putExtra("person", person);
				intent.putExtra("price", (int) info.price);
				context.startActivity(intent);
			}
		});
		dialog.show();
	}
}
