/*
 * Confirms a completed payment, with a message chosen by the type extra and links to the order
 * details or the main screen. onCreate reads the order id, stadium id, type, person count and
 * price from the launching Intent before initView builds the screen from them. The top-bar back,
 * the back text and the system back key all start MainActivity and finish this screen, while the
 * order text opens the order details for the same order and stadium.
 */
package com.tordalor.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.main.MainActivity;
import com.tordalor.activity.sportvenue.VenueOrderDetailsActivity;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.selfView.SpCircleImageView;

public class VenueOrderSuccessActivity extends BaseActivity implements View.OnClickListener{
    private String orderId;
    private TextView tvcontext,tvorder,backTv;
    private LinearLayout llPlaymate;
    private String stadiumId;
    private int type;//0表示竞拍成功，1表示秒杀成功，6表示订单已生成
    private TextView personTv ;
    /**
     * person is the count shown as beaten, price the final price; both default to 0 when the extra
     * is missing.
     */
    private int person ,price;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getStringExtra("orderId");
        stadiumId = getIntent().getStringExtra("stadiumId");
        type = getIntent().getIntExtra("type", 0);
        person=getIntent().getIntExtra("person", 0);
        price=getIntent().getIntExtra("price", 0);
        setContentView(R.layout.venue_order_success);
        initView();
    }

    private void initView(){
    	SPTopBarView spTopBarView=(SPTopBarView)findViewById(R.id.topBarView);
    	spTopBarView.setBackShow(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(VenueOrderSuccessActivity.this,MainActivity.class);
				startActivity(intent);
				VenueOrderSuccessActivity.this.finish();
			}
		}, "支付成功");
    	
        llPlaymate=(LinearLayout)findViewById(R.id.venue_order_success_img);
        // Adds five equal slots, each a fifth of the screen width less 20dp of total margin.
        for (int i = 0; i < 5; i++) {
            View view= LayoutInflater.from(this).inflate(R.layout.venue_order_success_img, null);
            SpCircleImageView spCircleImageView=(SpCircleImageView)view.findViewById(R.id.venue_order_success_img);
            // Worked case: screen 1080 px wide with 20dp = 60 px gives (1080 - 60) / 5 = 204 px
            // per slot, minus 60 px, so a 144 px square image centred in its slot.
            int width=(AppInfoUtils.get().screenWidth-AppInfoUtils.get().convertDip2Px(20))/5-AppInfoUtils.get().convertDip2Px(20);
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, width);
            params.gravity=Gravity.CENTER_HORIZONTAL;
            spCircleImageView.setLayoutParams(params);
            llPlaymate.addView(view,(AppInfoUtils.get().screenWidth-AppInfoUtils.get().convertDip2Px(20))/5,LinearLayout.LayoutParams.MATCH_PARENT);
        }
        tvcontext=(TextView)findViewById(R.id.venue_order_success_description);
        tvorder=(TextView)findViewById(R.id.venue_order_success_order);
        backTv=(TextView)findViewById(R.id.venue_order_success_back);
        personTv=(TextView)findViewById(R.id.venue_order_success_person);
        backTv.setOnClickListener(this);
        tvorder.setOnClickListener(this);
        
        // Hidden by default; only type 0 shows the price and count line.
        personTv.setVisibility(View.GONE);
        switch (type) {
		case 0:
		    personTv.setVisibility(View.VISIBLE);
		    // Negative counts are clamped so the text never reads as beating a negative number of
		    // people.
		    if(person<0)
		    	person=0;
			personTv.setText("成交价"+price+"元"+"  击败"+person+"人");
			tvcontext.setText("恭喜您已经竞拍成功");
			break;
		case 1:
			tvcontext.setText("恭喜您已经秒杀成功");
			break;
		// Type 6 means the order exists but the booking is still being arranged.
		case 6:
		    tvcontext.setText("订单已生成，小点帮您订场中");
		    break;
		default:
			break;
		}
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.venue_order_success_order:
                // Both ids are forwarded so the details screen can load this order.
                intent = new Intent(this, VenueOrderDetailsActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("stadiumId",stadiumId);
                startActivity(intent);
                break;
            case R.id.venue_order_success_back:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
    
    @Override
    public void onBackPressed() {
    	// super finishes the activity; the following start still runs, so back leads to
    	// MainActivity instead of the previous screen.
    	super.onBackPressed();
    	Intent intent=new Intent(VenueOrderSuccessActivity.this,MainActivity.class);
		startActivity(intent);
		VenueOrderSuccessActivity.this.finish();
    }
}
