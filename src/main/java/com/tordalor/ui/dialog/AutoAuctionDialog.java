/*
 * Shows a dialog for setting up automatic bidding on a product. The user either picks the
 * one-price option or types a budget ceiling, and Confirm/Modify or Stop posts that choice as JSON
 * to the product's auto-auction endpoint. The constructor fills the views from the saved
 * VenueAuctionSettingInfo. The isOnePrice field, kept in step by the row click and the text
 * watcher, decides which option is sent. The server's statusCode then picks the outcome: a toast,
 * a recharge screen, a deposit-shortage dialog, or dismissal with one of two caller listeners
 * fired.
 */
package com.tordalor.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.common.Constants;
import com.tordalor.listener.SpOnClickListener;
import com.tordalor.net.parse.CommentResponse;
import com.tordalor.net.parse.VenueInfo.VenueAuctionSettingInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.toast.ToastUtil;

import org.json.JSONObject;

public class AutoAuctionDialog extends Dialog implements View.OnClickListener{

    private ImageView ivclose;
    private TextView onePriceTv, tvsetting, limitTv;
    private TextView tvcancel;
    private LinearLayout onePriceLl, limitLl;
    private VenueAuctionSettingInfo venueAuctionSettingInfo;
    private Context context;
    private String productId, stadiumId;
    private EditText myEditText;
    /**
     * Sent as the enabled flag; it stays 1 unless Stop is pressed on an active setting, which sets
     * it to 0 before posting.
     */
    private int enabled = 1;
    private int bidType = 0;
    /**
     * Shown truncated to an int, and used as the inclusive upper bound for a typed budget.
     */
    private float onePrice;
    /**
     * isOnePrice selects bidType "1" rather than "0" in setting().
     */
    private boolean isOnePrice, isOpen;
    /**
     * Fired only when a one-price purchase returns an order (status 3, started, non-zero orderId).
     */
    public SpOnClickListener IsOklistener;
    /**
     * Fired on status 3 when the auction has not started, i.e. a plain successful setting.
     */
    private SpOnClickListener listener;
    /**
     * Passed through unchanged to the one-price success dialog.
     */
    int couponPrice = 0;

    public AutoAuctionDialog(Context context, VenueAuctionSettingInfo venueAuctionSettingInfo, float onePrice, String productId, String stadiumId, int couponPrice) {
        super(context, R.style.blank_dialog);
        this.context = context;
        this.productId = productId;
        this.venueAuctionSettingInfo = venueAuctionSettingInfo;
        this.onePrice = onePrice;
        bidType = venueAuctionSettingInfo.bidType;
        this.stadiumId= stadiumId;
        this.couponPrice = couponPrice;
        // Must run before initView, whose findViewById calls look inside this layout.
        setContentView(R.layout.auto_auction_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        ivclose = (ImageView) findViewById(R.id.auto_auction_dialog_close);
        onePriceLl = (LinearLayout) findViewById(R.id.auto_auction_dialog_onePriceLl);
        onePriceTv = (TextView)findViewById(R.id.auto_auction_dialog_onePriceTv);
        myEditText = (EditText)findViewById(R.id.auto_auction_dialog_et);
        tvsetting = (TextView) findViewById(R.id.auto_auction_dialog_setting);
        limitTv = (TextView) findViewById(R.id.auto_auction_dialog_tv);
        limitLl = (LinearLayout) findViewById(R.id.auto_auction_dialog_ll);
        tvcancel = (TextView) findViewById(R.id.auto_auction_dialog_cancel);
        tvcancel.setOnClickListener(this);

        // The cast truncates, so 99.9 is shown as ￥99.
        onePriceTv.setText("一口价 ￥" + (int)onePrice);

        ivclose.setOnClickListener(this);
        tvsetting.setOnClickListener(this);

        onePriceLl.setOnClickListener(this);

        // An active setting relabels the buttons to modify and stop and restores either the
        // one-price choice or the saved budget. An inactive setting shows confirm and styles both
        // options as unselected.
        if (venueAuctionSettingInfo.isEnabled) {
            tvsetting.setText("修改");
            tvcancel.setText("停止");

            if (venueAuctionSettingInfo.isOnePrice) {
                isOnePrice = true;
            } else {
                isOnePrice = false;
                // The budget is prefilled before the text watcher is attached at the end of
                // initView, so this setText does not reset isOnePrice.
                myEditText.setText("" + venueAuctionSettingInfo.budget);
                myEditText.setTextColor(context.getResources().getColor(R.color.six));
                limitTv.setTextColor(context.getResources().getColor(R.color.six));
                limitLl.setBackgroundResource(R.drawable.back_auto_auction_edit);
            }
        } else {
            tvsetting.setText("确定");
            onePriceTv.setBackgroundResource(R.drawable.back_auto_auction);
            limitLl.setBackgroundResource(R.drawable.back_auto_auction_edit_unsel);
            limitTv.setTextColor(context.getResources().getColor(R.color.six));
            myEditText.setTextColor(context.getResources().getColor(R.color.six));
        }
        // Applies the styling for whatever isOnePrice was restored to above.
        setTextcolor();
        myEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit, including the programmatic setText from the one-price row, clears the
                // one-price choice first, so typing a budget switches the dialog to budget mode.
                isOnePrice = false;
                setTextcolor();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auto_auction_dialog_close:
                dismiss();
                break;
            case R.id.auto_auction_dialog_onePriceLl://一口价选择
                // Clearing the field fires beforeTextChanged, which sets isOnePrice to false, so
                // the toggle on the next line then sets it to true.
                myEditText.setText("");
                isOnePrice = isOnePrice?false:true;
                setTextcolor();
                break;
            case R.id.auto_auction_dialog_setting:
                    setting();
                break;
            case R.id.auto_auction_dialog_cancel:
                // Stop on an active setting posts enabled 0 with the current fields; on an
                // inactive setting this button only dismisses the dialog.
                if (venueAuctionSettingInfo.isEnabled) {
                    enabled = 0;
                    setting();
                } else {
                    enabled = 1;
                    dismiss();
                }
                break;
        }
    }

    private void setTextcolor() {
        // Only the one-price branch restyles the budget row; the else branch resets just the
        // one-price badge, so the budget row keeps its current styling.
        if (isOnePrice) {
            onePriceTv.setBackgroundResource(R.drawable.icon_auction_bg);
            limitLl.setBackgroundResource(R.drawable.back_auto_auction_edit_unsel);
            limitTv.setTextColor(context.getResources().getColor(R.color.six));
            myEditText.setTextColor(context.getResources().getColor(R.color.six));
        } else {
            onePriceTv.setBackgroundResource(R.drawable.back_auto_auction);
        }
    }

    private void setting() {
        String setingutl = "http://sport-api.example/tordalorAPI/tordalor-web/products/productId/auction/auto";
        // The template's productId segment is handed to NetTools.replace together with this
        // dialog's product id.
        setingutl = NetTools.replace(setingutl, "productId", productId);
        JSONObject obj = new JSONObject();

        try {
            obj.put("enabled", enabled);
            // The trimmed field text is sent as the budget in both modes, as a string.
            obj.put("budget", myEditText.getText().toString().trim());
            if (isOnePrice) {//一口价
                obj.put("bidType", "1");
            } else {
                obj.put("bidType", "0");
                // A budget above onePrice shows a toast and returns without sending anything. With
                // onePrice 100, a budget of 100 passes and 101 is blocked. An empty or non-numeric
                // field makes parseFloat throw (a saved budget is prefilled as e.g. "30.0").
                if (Float.parseFloat(myEditText.getText().toString().trim()) > onePrice) {
                    // Uses the same int truncation as the label, so a limit of 99.9 reads as 99.
                    ToastUtil.makeToast(context, "上限金额须小于一口价金额(" + (int)onePrice + ")元", Toast.LENGTH_SHORT).show();
                    return;
                }


            }

        } catch (NumberFormatException e) {
            // Setting needs a budget and sends nothing without one; stopping needs none.
            if (enabled == 1) {
                ToastUtil.makeToast(context, "请输入上限金额", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            // Any other exception is only logged, and the request below is still sent.
            e.printStackTrace();
        }
        // Both the response and error listeners close this progress dialog.
        DialogInstance.getInstance().showProgressDialog(context, "设置中");
        SpJsonRequest request = new SpJsonRequest(context, setingutl, obj.toString(), null, new CommentResponse(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                DialogInstance.getInstance().cancleProgressDialog();
                CommentResponse commentResponse = (CommentResponse) response;
                // Codes not listed here only close the progress dialog and leave this dialog open.
                switch (commentResponse.statusCode) {
                    case 0:
                        ToastUtil.makeToast(context, "商品已出售", Toast.LENGTH_SHORT).show();
                        dismiss();
                        break;
                    case 1:
                        // On a deposit shortage, a notice dialog is shown whose button opens the
                        // recharge screen with a fixed amount of 5 for the account in
                        // Constants.infoEntity.
                        DialogSparringSuccessView dialogSparringFaultView = new DialogSparringSuccessView(context, 0, 1);
                        dialogSparringFaultView.setNoticeTv(context.getString(R.string.venue_bao));
                        dialogSparringFaultView.setText("保证金不足", "充值");
                        dialogSparringFaultView.setIv(R.drawable.icon_no_money);

                        dialogSparringFaultView.setListener(new SpOnClickListener() {
                            @Override
                            public void OnClick() {
                                //充值
                                Intent intent = new Intent(context, ChargeActivity.class);
                                ChargeInfo info = new ChargeInfo();
                                info.account = Constants.infoEntity.account;
                                info.needToPay = 5f;
                                intent.putExtra("chargeInfo", info);
                                context.startActivity(intent);

                            }
                        });
                        dialogSparringFaultView.show();
                        break;
                    case 2:

                        ToastUtil.makeToast(context, "当前价格已超过设置的上限", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        //一口价抢拍成功
                        if(commentResponse .isStart && commentResponse.venueOrderInfo.venueOrder.orderId != 0){
                            if (IsOklistener != null) {
                                IsOklistener.OnClick();

                            }
                            dismiss();
                            // Dismissing first and then using the same context to show the success
                            // dialog keeps the two dialogs from overlapping.
                            DialogInstance.getInstance().setOnePriceSuccess(context,commentResponse.venueOrderInfo,stadiumId,couponPrice,0);

                        }else if (commentResponse .isStart && commentResponse.venueOrderInfo.venueOrder.orderId == 0){
                            ToastUtil.makeToast(context, "余额不足", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, ChargeActivity.class);
                            ChargeInfo chargeInfo = new ChargeInfo();
                            chargeInfo.account = commentResponse.venueOrderInfo.venueOrder.account;
                            chargeInfo.needToPay = commentResponse.venueOrderInfo.venueOrder.needToPay;
                            chargeInfo.type = 0;
                            chargeInfo.bookType = true;
                            intent.putExtra("chargeInfo", chargeInfo);
                            ((Activity)context). startActivityForResult(intent,0);//此处RESULT为0
                        }else {
                            ToastUtil.makeToast(context, "设置成功", Toast.LENGTH_SHORT).show();
                            if (listener!=null) {
                                listener.OnClick();
                            }
                            dismiss();
                        }
                        break;
                    case 4:
                        ToastUtil.makeToast(context, "设置失败，请重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        //跳转到场地充值
                        ToastUtil.makeToast(context, "一口价必须有充足的资金", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, ChargeActivity.class);
                        // The charge info is attached only when the auction has not started;
                        // otherwise ChargeActivity opens without a chargeInfo extra.
                        if (!commentResponse.isStart) {
                            ChargeInfo chargeInfo = new ChargeInfo();
                            chargeInfo.account = commentResponse.account;
                            chargeInfo.needToPay = commentResponse.needToPay;
                            chargeInfo.type = 0;
                            intent.putExtra("chargeInfo", chargeInfo);

                        }
                        ((Activity)context). startActivityForResult(intent,0);
                        break;
                    case 6:
                        ToastUtil.makeToast(context, "商品已下架", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only close the progress dialog; this dialog stays open and shows
                // no message.
                DialogInstance.getInstance().cancleProgressDialog();
            }
        });
        // The request runs asynchronously; its outcome arrives in the listeners above.
        request .start();
    }

    public void setIsOklistener(SpOnClickListener IsOklistener) {
        this.IsOklistener = IsOklistener;
    }

    public void setListener(SpOnClickListener listener) {
        this.listener = listener;
    }
}
