/*
 * Shows the details of one playmate order, fetched from the server by the id passed in the
 * launching intent. onCreate wires up the top bar and the call button, then calls requestDate,
 * which sends the request behind a progress dialog. The success callback stores the parsed entity,
 * derives the status flag from it and only then calls initView, which inflates the detail card
 * into the frame and fills it. initView and the call button both read orderParseEntity, so they
 * rely on that callback having run first.
 */
package com.tordalor.playmate.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.sportvenue.VenueBookActivity;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.InvitationOrderParseEntity;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.net.parse.PlaymateOrderParseEntity;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.toast.ToastUtil;
import com.tordalor.yue.order.OrderCommentAdapter;
import com.tordalor.yue.order.OrderType;

import java.util.Calendar;
import java.util.List;

public class PlaymateOrderActivity extends BaseActivity {

    PlaymateOrderParseEntity orderParseEntity;
    SPTopBarView topBarView;
    FrameLayout orderDetailFv;
    Button commitBt;
    List<InvitationOrderParseEntity.InvitationOrderEntity> data;
    /**
     * Chooses the status icon in initView; it starts as OverPay and is replaced by the server's
     * orderStatus before the card is built.
     */
    OrderType flag = OrderType.OverPay;
    /**
     * The initial value is overwritten in onCreate by the "orderId" intent extra, which falls back
     * to 0 when the extra is absent.
     */
    int orderId = 3;
    OrderCommentAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playmate_order);
        // This must be read before requestDate runs, because the request URL is built from it.
        orderId = getIntent().getIntExtra("orderId", 0);
        topBarView = (SPTopBarView) findViewById(R.id.topBarView);
        topBarView.setBackGround(R.drawable.spaaring_title);
        topBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        },"订单详情");
        orderDetailFv = (FrameLayout) findViewById(R.id.orderDetailFv);
        commitBt = (Button) findViewById(R.id.commitBt);
        commitBt.setOnClickListener(this);
        adapter = new OrderCommentAdapter(this,data);
        // The load is asynchronous, so the detail card appears only after the response arrives.
        requestDate();
    }


    /**
     * Builds the card from orderParseEntity and flag, so it is called from the success callback
     * after both are set.
     */
    public void initView() {
        // The call button is revealed only once order data, including the phone number it dials,
        // has loaded.
        commitBt.setVisibility(View.VISIBLE);
        View top = LayoutInflater.from(this).inflate(R.layout.invitation_order_top_success, null);
        TextView timeTv = (TextView) top.findViewById(R.id.timeTv);
        TextView userNameTv = (TextView) top.findViewById(R.id.userNameTv);
        TextView sportTypeTv = (TextView) top.findViewById(R.id.sportTypeTv);
        TextView orderAllTv = (TextView) top.findViewById(R.id.orderAllTv);
        TextView incomeTv = (TextView) top.findViewById(R.id.incomeTv);
        TextView stadiumTv = (TextView) top.findViewById(R.id.stadiumTv);
        TextView addressTv = (TextView) top.findViewById(R.id.addressTv);
        TextView stadiumDetailTv = (TextView) top.findViewById(R.id.stadiumDetailTv);
        ImageView orderSuccessIv = (ImageView) top.findViewById(R.id.orderSuccessIv);
        userNameTv.setText(orderParseEntity.clientNick);
        // A sportType of 0 shows badminton; any other value shows tennis.
        if (orderParseEntity.sportType == 0) {
            sportTypeTv.setText("运动类型:羽毛球");
        } else
            sportTypeTv.setText("运动类型:网球");
        // getTime returns an empty string for an inverted range, which leaves only the label.
        timeTv.setText("时间：" + getTime(orderParseEntity.startTime, orderParseEntity.endTime));
        stadiumTv.setText(orderParseEntity.stadiumName);
        addressTv.setText(orderParseEntity.stadiumAddress);
        orderAllTv.setText("订单总价:" + orderParseEntity.totalPrice + "元");
        incomeTv.setText("我的收入:"+orderParseEntity.ownPrice+"元");
        // Only OverPay and NotPay set an icon; any other status keeps the layout's own image.
        switch (flag) {
            case OverPay:
                orderSuccessIv.setImageResource(R.drawable.icon_invitation_order_success);
                break;
            case NotPay:
                orderSuccessIv.setImageResource(R.drawable.icon_order_progress);
                break;
        }
        stadiumDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The booking screen receives a MainListItem that carries only the stadium id (as
                // a string) and the stadium name, plus showMsg set to false.
                Intent intent = new Intent(PlaymateOrderActivity.this,VenueBookActivity.class);
                MainListItem mainListItem = new MainListItem();
                mainListItem.stadiumId = orderParseEntity.stadiumId+"";
                mainListItem.stadiumName = orderParseEntity.stadiumName;
                Bundle bundle = new Bundle();
                bundle.putSerializable("listItem", mainListItem);
                bundle.putBoolean("showMsg",false);
                intent.putExtras(bundle);
                PlaymateOrderActivity.this.startActivity(intent);
            }
        });
        if(top!=null){
            // Clearing the frame first means a repeated load replaces the card instead of stacking
            // a second one.
            orderDetailFv.removeAllViews();
            orderDetailFv.addView(top,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /*
    * 获取详情
    * */
    public void requestDate() {
        String playmate_http = "http://api.example/tordalorAPI/tordalor-web/services/orders/playmate/orderID";
        //显示加载框
        DialogInstance.getInstance().showProgressDialog(this, "正在加载");
        // The request URL is the template passed through NetTools.replace with the "orderID" token
        // and the numeric id, and the response is parsed into a PlaymateOrderParseEntity.
        SpJsonRequest jsonRequestPlaymate = new SpJsonRequest(this, NetTools.replace(playmate_http, "orderID", "" + orderId), new PlaymateOrderParseEntity(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        DialogInstance.getInstance().cancleProgressDialog();
                        // The response is cast to the entity type that was given to the request as
                        // its parser.
                        orderParseEntity = (PlaymateOrderParseEntity) response;
                        // The flag is set before initView because the switch in initView reads it.
                        flag = OrderType.getType(orderParseEntity.orderStatus);
                        initView();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogInstance.getInstance().cancleProgressDialog();
                // After a failure the frame stays empty and the call button keeps its initial
                // visibility.
                ToastUtil.makeToast(PlaymateOrderActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();

            }
        });
        jsonRequestPlaymate.start();
    }

    /**
     * Builds the date, the weekday and the start hour and minute from start, then appends only the
     * hour and minute of end, with no separator between the two times. The end date is ignored.
     */
    public String getTime(long start, long end) {
        // When end is earlier than start, the method returns an empty string instead of a time
        // range.
        if(end<start){
            return "";
        }else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(start);

            String time = CommonUtils.getYear(calendar) + "年" + CommonUtils.getMonth(calendar) + "月" + CommonUtils.getDay(calendar) + "日(" + CommonUtils.getDayofWeek(calendar) + ")  " + CommonUtils.getHour(calendar) + ":" + CommonUtils.getMinute(calendar);
            calendar.setTimeInMillis(end);
            String time2 = CommonUtils.getHour(calendar) + ":" + CommonUtils.getMinute(calendar);
            return time + time2;
        }


    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.commitBt:
                // A null or empty phone number shows a toast instead of dialing.
                if(null==orderParseEntity.clientPhone||"".equals(orderParseEntity.clientPhone)){
                    ToastUtil.makeToast(this,"电话为空，不能使用",Toast.LENGTH_SHORT).show();
                }else
                    CommonUtils.callTel(this,orderParseEntity.clientPhone);
            default:break;
        }
    }
}
