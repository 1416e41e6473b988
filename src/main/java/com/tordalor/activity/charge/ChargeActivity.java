/*
 * Either tops up the user's balance or pays a given order, depending on whether the launching
 * ChargeInfo carries an order id. The user enters an amount and picks Alipay or WeChat Pay. Alipay
 * reports back through onAliPayListener, while WeChat's result arrives as a broadcast to a
 * receiver that is registered at click time. Both success paths end in payOk2Do, which returns a
 * result, saves the new balance locally, or charges the order on the server through
 * setSparringOrder or payOrder. Order status is fetched when the screen opens with isNeedToPay set
 * and again each time the screen restarts while it has an order.
 */
package com.tordalor.activity.charge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.activity.pay.alipay.PayHelper;
import com.tordalor.activity.pay.wechat.WechatPayHelper;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.common.tools.ToastStatusUtils;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.listener.OnMoveTextClickListener;
import com.tordalor.net.parse.SparringInfo.SparringOrderInfo;
import com.tordalor.net.parse.VenueInfo.VenueOrderDetailsInfo;
import com.tordalor.net.parse.VenueInfo.VenueOrderInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.dialog.DialogSparringSuccessView;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.toast.ToastUtil;

import java.util.HashMap;

public class ChargeActivity extends BaseActivity {
    ChargeMoveTextView noticeView;
    LinearLayout titleView;
    ChargeInfo chargeInfo;
    EditText chargeMoneyEv;
    LinearLayout LLalipay;
    LinearLayout wechatLv;
    TextView nameEv,statusTv;
    /**
     * Balance shown to the user; the amount still due is needToPay minus this.
     */
    double account = 0;
    float needToPay = 0;
    /**
     * Empty by default, so a launch without ChargeInfo falls into top-up mode.
     */
    String orderId = "";
    String titleSt, statusSt;
    String stadiumId;
    int type;
    /**
     * When true, the order is checked as soon as the view is built and charged straight away if
     * still unpaid.
     */
    boolean isNeedToPay;
    /**
     * When true, a successful payment only returns RESULT_OK to the caller instead of charging an
     * order or updating the balance.
     */
    boolean bookType;

    /**
     * Action of the broadcast that carries the WeChat payment result to wechatRecciver.
     */
    public static final String WECHAT_PAY_ACTION = "com.tordalor.wechat_pay";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no ChargeInfo is passed, every field keeps its default: no order and nothing to
        // pay.
        chargeInfo = (ChargeInfo) getIntent().getSerializableExtra("chargeInfo");
        if (chargeInfo != null) {
            account = chargeInfo.account;
            needToPay = chargeInfo.needToPay;
            orderId = chargeInfo.orderId;
            stadiumId = chargeInfo.stadiumId;
            type = chargeInfo.type;
            isNeedToPay = chargeInfo.IsNeedToPay;
            bookType =chargeInfo.bookType;

        }
        // A null, empty or "0" order id means top-up mode, where the balance comes from the cached
        // user info rather than from the extras.
        if (orderId == null || orderId.equals("") || orderId.equals("0")) {
            account = Constants.infoEntity.account;
            titleSt = "在线充值";
            statusSt = "充值金额:";
        } else {
            titleSt = "支付订单";
            statusSt = "需要支付:";

        }
        // The layout must be set before initView, which looks up all views by id.
        setContentView(R.layout.activity_charge);

        initView();
    }

    @Override
    protected void onRestart() {
        // Returning to this screen, for example from a payment app, re-reads the order so an
        // expired order closes the screen.
        if (orderId != null && !orderId.equals("") && !orderId.equals("0")) {
            getStatus();
        }
        super.onRestart();
    }

    private void initView() {
        SPTopBarView topBarView=(SPTopBarView)findViewById(R.id.topBarView);
        titleView = (LinearLayout) findViewById(R.id.titleView);

        nameEv = (TextView) findViewById(R.id.nameEv);
        chargeMoneyEv = (EditText) findViewById(R.id.chargeMoneyEv);
        LLalipay = (LinearLayout) findViewById(R.id.charge_alipay);
        wechatLv = (LinearLayout) findViewById(R.id.wechatLv);
        statusTv = (TextView) findViewById(R.id.activity_charge_status_tv);
        statusTv.setText(statusSt);
        LLalipay.setOnClickListener(this);

        wechatLv.setClickable(true);
        wechatLv.setOnClickListener(this);
        // The field is left empty when the balance exceeds the amount due, and otherwise prefilled
        // with the shortfall rounded up to whole units. For example, 35.5 due with 10.2 held gives
        // ceil(25.3) = 26, and an exactly equal balance gives "0".
        if (needToPay > 0) {
            if (account > needToPay) {
                chargeMoneyEv.setText("");
            } else {
                chargeMoneyEv.setText("" + (int) Math.ceil(needToPay - account));
                // Puts the cursor after the prefilled amount.
                chargeMoneyEv.setSelection(chargeMoneyEv.getText().toString().trim().length());
            }
        } else {
            chargeMoneyEv.setText("");
        }
        nameEv.setText(account + "元");
        topBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeActivity.this.finish();
            }
        },titleSt);

        noticeView = (ChargeMoveTextView) findViewById(R.id.noticeView);
        // A single fixed notice line is shown; tapping it does nothing.
        noticeView.setData(new String[]{"炎夏充值大赠送，凡即日起，新老用户充值500均可赠送300优惠劵"}, new OnMoveTextClickListener() {

            @Override
            public void onTextClick(int position) {
            }
        });
        // Checks the order right away so an unpaid order can be charged from the balance without a
        // third-party payment.
        if (isNeedToPay) {
            getStatus();
        }
    }

    /**
     * Fetches the order by putting orderId into the URL placeholder. Status 2 closes the screen
     * with an expiry toast, and status 0 triggers payOrder only when isNeedToPay is set. Network
     * errors are ignored.
     */
    private void getStatus() {
        String url = "http://api.venue-booking.example/tordalorAPI/tordalor-web/orders/orderId";
        url = NetTools.replace(url, "orderId", orderId);
        SpJsonRequest spRequest = new SpJsonRequest(this, url, new VenueOrderDetailsInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                VenueOrderDetailsInfo orderDetailsInfo = (VenueOrderDetailsInfo) response;
                if (orderDetailsInfo.OrderStatus == 2) {
                    ToastUtil.makeToast(ChargeActivity.this, "订单过期，请重新购买", Toast.LENGTH_SHORT).show();
                    ChargeActivity.this.finish();
                } else {
                    if (isNeedToPay && orderDetailsInfo.OrderStatus == 0) {
                        payOrder();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        spRequest.start();
    }

    /**
     * Charges the order through the services endpoint, used when type is 7. The progress dialog
     * shown before the request is dismissed in both callbacks. Result code 0 opens the success
     * dialog with the returned order id; any other code shows the server's message.
     */
    private void setSparringOrder() {
        String url = "https://api.venue-booking.example/tordalorAPI/tordalor-web/services/orders/charge";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        DialogInstance.getInstance().showProgressDialog(this, "付款中");
        SpJsonRequest request = new SpJsonRequest(ChargeActivity.this, NetTools.encodeUrl(url, params), new SparringOrderInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                DialogInstance.getInstance().cancleProgressDialog();
                SparringOrderInfo sparringOrderInfo = (SparringOrderInfo) o;
                if (sparringOrderInfo.tradeResultCode == 0) {
                    DialogSparringSuccessView dialog = new DialogSparringSuccessView(ChargeActivity.this, sparringOrderInfo.Order.orderId, 0);
                    dialog.show();
                } else {
                    ToastUtil.makeToast(ChargeActivity.this, sparringOrderInfo.tradeResultStr, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogInstance.getInstance().cancleProgressDialog();
            }
        });
        request.start();
    }

    /**
     * Charges the order through the orders endpoint. A toast for the result code is always shown,
     * and code 9 counts as success: the screen either closes, when IsOrderSkip is set, or shows
     * the order success dialog.
     */
    private void payOrder() {
        String url = "https://api.venue-booking.example/tordalorAPI/tordalor-web/orders/charge";

        HashMap<String, String> maps = new HashMap<>();
        maps.put("orderId", orderId);
        DialogInstance.getInstance().showProgressDialog(ChargeActivity.this, "付款中");
        SpJsonRequest sportJsonRequest =
                new SpJsonRequest(ChargeActivity.this, NetTools.encodeUrl(url, maps), null, null, new VenueOrderInfo(), new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {//接口返回数据
                        VenueOrderInfo venueOrderInfo = (VenueOrderInfo) response;
                        ToastStatusUtils.setToast(ChargeActivity.this, venueOrderInfo.tradeResultCode);
                        DialogInstance.getInstance().cancleProgressDialog();
                        if (venueOrderInfo.tradeResultCode == 9) {
                            // chargeInfo is set on every path that reaches here, since a usable
                            // order id or a non-zero amount due comes only from it.
                            if (chargeInfo.IsOrderSkip) {
                                ChargeActivity.this.finish();
                            } else {
                                DialogInstance.getInstance().setOrderSuccess(ChargeActivity.this, venueOrderInfo, stadiumId, type);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {//接口报错
                        error.printStackTrace();
                        DialogInstance.getInstance().cancleProgressDialog();
                    }
                });
        sportJsonRequest.start();
    }

    /**
     * Reached from both the Alipay and WeChat success callbacks, and blocks the calling thread for
     * one second before dismissing the progress dialog.
     */
    public void payOk2Do() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        DialogInstance.getInstance().cancleProgressDialog();
        // Only the WeChat path registers the receiver, so after Alipay this unregister fails and
        // the exception is caught.
        try {
            unregisterReceiver(wechatRecciver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(bookType){
            setResult(RESULT_OK);
            finish();
            return;
        }
        // No amount due or no order means a top-up: the paid amount is added to the balance and
        // the cached user info is saved. finish() only queues the close, so the lines after it
        // still run.
        if (needToPay == 0 || orderId.equals("")) {
            finish();
            account = CommonUtils.add(account, payAccount);
            Constants.infoEntity.account = account;
            SharedPreferenceUtils.getInstance().saveObject("user_info", Constants.infoEntity, this);
        } else {
            // Type 7 orders are charged through the services endpoint; all others go through
            // payOrder.
            if (type == 7) {
                setSparringOrder();
            } else {
                payOrder();
            }
        }

    }

    /**
     * Both payment options need a previous login, otherwise they open the login screen. They also
     * need an amount that passes checkMoney and parses to a positive number. The amount is kept in
     * payAccount for payOk2Do.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charge_alipay:
                if(UserManger.getInstance().isPreviousLogin(this)) {
                    if (checkMoney()) {
                        payAccount = parseChargeMoney();
                        if (payAccount <= 0) {
                            payAccount = 0;
                            return;
                        }
                        PayHelper payHelper = new PayHelper(this);
                        // The order type is passed along with the amount as strings.
                        payHelper.pay(this, payAccount + "", type + "", onAliPayListener);
                    }
                }else {
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
            case R.id.wechatLv:
                if(UserManger.getInstance().isPreviousLogin(this)) {
                    if (checkMoney()) {
                        payAccount = parseChargeMoney();
                        if (payAccount <= 0) {
                            payAccount = 0;
                            return;
                        }
                        WechatPayHelper payHelper = WechatPayHelper.getInstance();
                        payHelper.startPay(this, payAccount + "");
                        // The receiver is registered only after the payment starts, to catch the
                        // WeChat result broadcast.
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(WECHAT_PAY_ACTION);
                        try {
                            // From API 33 a runtime receiver must declare whether it is exported;
                            // here it is not. Older versions instead require senders to hold an
                            // app-specific permission. Registration errors are caught and logged.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                registerReceiver(wechatRecciver, filter, Context.RECEIVER_NOT_EXPORTED);
                            } else {
                                registerReceiver(wechatRecciver, filter, getPackageName() + ".permission.WECHAT_PAY_RESULT", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    startActivity(new Intent(this,LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 when the text does not parse, which the click handler treats as a reason to stop.
     */
    private double parseChargeMoney() {
        double in = 0;
        try {
            in = Double.parseDouble(chargeMoneyEv.getText().toString().trim());
        } catch (Exception e) {

        }
        return in;
    }

    /**
     * Only success has an effect; failure and in-progress reports are ignored.
     */
    PayHelper.OnAliPayListener onAliPayListener = new PayHelper.OnAliPayListener() {

        @Override
        public void paySuccess() {
            payOk2Do();
        }

        @Override
        public void payFailed() {

        }

        @Override
        public void payDoing() {

        }
    };
    /**
     * Amount of the payment last started, added to the balance in top-up mode.
     */
    private double payAccount=0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * An empty field is refilled with the rounded-up shortfall and rejected. A typed amount is
     * checked only when the balance is below the amount due. For example, with 50 due and 20 held,
     * anything under 30 is rejected and reset to 30.
     */
    private boolean checkMoney() {
        if (chargeMoneyEv.getText().toString().trim().equals("")) {
            ToastUtil.makeToast(this, "输入金额需大于零", Toast.LENGTH_SHORT).show();
            chargeMoneyEv.setText("" + (int) Math.ceil(needToPay - account));
            chargeMoneyEv.setSelection(chargeMoneyEv.getText().toString().trim().length());
            return false;
        } else {
            int after = Integer.parseInt(chargeMoneyEv.getText().toString().trim());
            if (account < needToPay && after < Math.ceil(needToPay - account)) {
                ToastUtil.makeToast(this, "充值金额需大于等于支付的金额", Toast.LENGTH_SHORT).show();
                chargeMoneyEv.setText("" + (int) Math.ceil(needToPay - account));
                chargeMoneyEv.setSelection(chargeMoneyEv.getText().toString().trim().length());
                return false;
            }
        }
        return true;
    }

    BroadcastReceiver wechatRecciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WECHAT_PAY_ACTION)) {
                // A missing error code reads as 0 and so takes the success path.
                int errCode = intent.getIntExtra("errorCode", 0);
                String errStr = intent.getStringExtra("errStr");
                // -1 is an error, shown with the broadcast's message or a default string. -2 only
                // dismisses the progress dialog. Any other code is treated as a successful
                // payment.
                if (errCode == -1) {
                    DialogInstance.getInstance().cancleProgressDialog();
                    if (errStr == null) {
                        errStr = getResources().getString(R.string.result_error);
                    }
                    ToastUtil.makeToast(context, errStr, Toast.LENGTH_SHORT).show();
                } else if (errCode == -2) {
                    DialogInstance.getInstance().cancleProgressDialog();
                } else {
                    payOk2Do();
                }
            }
        }
    };

}
