/*
 * Lets a logged-in user top up their account balance through Alipay or WeChat Pay and applies the
 * result locally. onClick reads the amount with parseChargeMoney and rejects values not above
 * zero. It then either hands the amount to PayHelper with onAliPayListener, or starts
 * WechatPayHelper and registers wechatRecciver for the result broadcast. Both success paths end in
 * payOk2Do, which adds the stored payAccount to the shared Constants.infoEntity balance, saves it
 * and closes the screen, so payAccount must be set before any payment starts.
 */
package com.tordalor.activity.charge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalor.R;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.activity.pay.alipay.PayHelper;
import com.tordalor.activity.pay.wechat.WechatPayHelper;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.listener.OnMoveTextClickListener;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.toast.ToastUtil;

public class ChargeActivityTwo extends BaseActivity{
	LinearLayout titleView;
    TextView nameEv;//账户余额
	EditText chargeMoneyEv;
    LinearLayout LLalipay;//支付宝支付
	LinearLayout wechatLv;
    TextView statusTv;
	
	
	ChargeMoveTextView noticeView;
	

	double account;
	/**
	 * Sent to PayHelper as a string alongside the amount.
	 */
	int type;//充值类型

	String titleSt,statusSt;//标题 / 充值金额提示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both strings are set before initView, because initView reads them for the top bar title
		// and the amount label.
		titleSt = "在线充值";
		statusSt = "充值金额:";

		setContentView(R.layout.activity_charge);
		initView();

	}

	private void initView() {
		SPTopBarView topBarView = (SPTopBarView) findViewById(R.id.topBarView);

		titleView = (LinearLayout) findViewById(R.id.titleView);
		nameEv=(TextView) findViewById(R.id.nameEv);
		chargeMoneyEv=(EditText) findViewById(R.id.chargeMoneyEv);
		LLalipay=(LinearLayout) findViewById(R.id.charge_alipay);
		
		wechatLv = (LinearLayout) findViewById(R.id.wechatLv);
		statusTv = (TextView) findViewById(R.id.activity_charge_status_tv);
		statusTv.setText(statusSt);
		
		LLalipay.setOnClickListener(this);
		wechatLv.setClickable(true);
		wechatLv.setOnClickListener(this);
		chargeMoneyEv.setText("");
		// Shows the balance held in the shared Constants.infoEntity; payOk2Do updates that same
		// object after a successful top-up.
		nameEv.setText(Constants.infoEntity.account+"元");
		
		topBarView.setBackShow(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ChargeActivityTwo.this.finish();
			}
		}, titleSt);
		
		noticeView = (ChargeMoveTextView) findViewById(R.id.noticeView);
		noticeView.setData(new String[]{"炎夏充值大赠送，凡即日起，新老用户充值500均可赠送300优惠劵"}, new OnMoveTextClickListener() {
			
			@Override
			public void onTextClick(int postion) {
				
			}
		});
	}

	/**
	 * Only paySuccess acts; payDoing and payFailed leave the screen as is, and payAccount keeps
	 * its value until the next click overwrites it.
	 */
	PayHelper.OnAliPayListener onAliPayListener = new PayHelper.OnAliPayListener() {
		@Override
		public void paySuccess() {
			payOk2Do();
		}

		@Override
		public void payDoing() {
			
		}

		@Override
		public void payFailed() {
			
		}
	};
	
	//当前金额
	private double payAccount = 0;
	/**
	 * Runs on either payment success. It dismisses the progress dialog and unregisters the WeChat
	 * receiver; on the Alipay path that receiver was never registered, so the exception is caught
	 * and printed. It then adds payAccount to the balance, e.g. 100.0 + 50.0 = 150.0, persists the
	 * user object under user_info and finishes.
	 */
	public void payOk2Do(){
		DialogInstance.getInstance().cancleProgressDialog();
		try {
			unregisterReceiver(wechatRecciver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ToastUtil.makeToast(ChargeActivityTwo.this, "充值成功", Toast.LENGTH_SHORT).show();
		Constants.infoEntity.account = CommonUtils.add(Constants.infoEntity.account, payAccount);
		nameEv.setText(Constants.infoEntity.account+"元");
		SharedPreferenceUtils.getInstance().saveObject("user_info",Constants.infoEntity,ChargeActivityTwo.this);
		finish();
	}
	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.charge_alipay:
			//支付宝充值

			if(UserManger.getInstance().isPreviousLogin(this)){
				// Blank or non-numeric input parses to 0, so "" or "abc" is rejected here along
				// with negatives; payAccount is reset so a later success cannot credit the bad
				// value.
				payAccount = parseChargeMoney();
				if (payAccount <= 0) {
					ToastUtil.makeToast(this, "输入金额需大于零", Toast.LENGTH_SHORT).show();
					payAccount = 0;
					return;
				}
				PayHelper payHelper = new PayHelper(this);
				// Amount and type go out as strings, e.g. 50 typed becomes "50.0"; the outcome
				// arrives through onAliPayListener.
				payHelper.pay(this, "" + payAccount, "" + type, onAliPayListener);
			}else{
				// Not logged in: opens the login screen instead of paying, and the amount field is
				// not read.
				startActivity(new Intent(this,LoginActivity.class));
			}

			break;
		case R.id.wechatLv:

			//微信充值
			if(UserManger.getInstance().isPreviousLogin(this)){
				payAccount = parseChargeMoney();
				if (payAccount <= 0) {
					ToastUtil.makeToast(this, "输入金额需大于零", Toast.LENGTH_SHORT).show();
					payAccount = 0;
					return;
				}
				WechatPayHelper payHelper = WechatPayHelper.getInstance();
				// The result receiver is registered right after startPay and is unregistered only
				// in payOk2Do.
				payHelper.startPay(this, payAccount + "");
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.tordalor.wechat_pay");
				try {
					// API 33 and later require an export flag, so the receiver is kept private; on
					// older versions only senders holding the app's WECHAT_PAY_RESULT permission
					// can deliver the broadcast.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						registerReceiver(wechatRecciver, filter, Context.RECEIVER_NOT_EXPORTED);
					} else {
						registerReceiver(wechatRecciver, filter, getPackageName() + ".permission.WECHAT_PAY_RESULT", null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				startActivity(new Intent(this,LoginActivity.class));
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * 微信支付结果
	 */
	BroadcastReceiver wechatRecciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.tordalor.wechat_pay")) {
				// errorCode defaults to 0 when the extra is missing, which falls into the success
				// branch. -1 shows errStr, or the result_error string when errStr is null; -2 only
				// closes the progress dialog.
				int errorCode = intent.getIntExtra("errorCode", 0);
				String errStr = intent.getStringExtra("errStr");
				Log.i("ChargeActivityTwo", "errorCode=" + errorCode + "errStr=" + errStr);

				if (errorCode == -1) {
					DialogInstance.getInstance().cancleProgressDialog();
					if (errStr == null) {
						errStr = getResources().getString(R.string.result_error);
					}
					ToastUtil.makeToast(context, errStr, Toast.LENGTH_SHORT).show();
				} else if (errorCode == -2) {
					DialogInstance.getInstance().cancleProgressDialog();
				} else {
					payOk2Do();
				}
			}
		}
	};
	
	/**
	 * Parses the trimmed amount field and returns 0 when it is empty or not a number, e.g. " 50 "
	 * gives 50.0 and "5o" gives 0.
	 */
	private double parseChargeMoney(){
		double in=0;
		try {
			in=Double.parseDouble(chargeMoneyEv.getText().toString().trim());
		} catch (Exception e) {			}
		return in;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
