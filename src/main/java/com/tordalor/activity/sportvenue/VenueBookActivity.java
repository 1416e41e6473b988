/*
 * Shows one sports venue and lets the user book it. The venue passed in the launching intent
 * supplies the id that keys five independent requests: venue details, pictures, auction, comments
 * and, for some venues, phone-booking times. Each callback fills part of the screen and copies
 * fields into the shared venueDetails object, which is also handed to the map, remark and
 * phone-number views. Whether the user books online or by phone depends on the venue's hasBookings
 * flag. Booking, auction and follow actions move on to other activities or to the follow endpoint.
 */
package com.tordalor.activity.sportvenue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.activity.sportvenue.view.VenueBookChoiceView;
import com.tordalor.activity.sportvenue.view.VenueBookPhoneNumberView;
import com.tordalor.activity.sportvenue.view.VenueMapView;
import com.tordalor.activity.sportvenue.view.VenueRemarkView;
import com.tordalor.base.BaseActivity;
import com.tordalor.listener.SpOnClickListener;
import com.tordalor.listener.VenueBookListener;
import com.tordalor.net.parse.MainListItem.MainListItem;
import com.tordalor.net.parse.StadiumPicParseEntity;
import com.tordalor.net.parse.VenueInfo.VenueAttentionInfo;
import com.tordalor.net.parse.VenueInfo.VenueAuction;
import com.tordalor.net.parse.VenueInfo.VenueBookPhoneInfo;
import com.tordalor.net.parse.VenueInfo.VenueDetails;
import com.tordalor.net.parse.VenueInfo.VenuePlaceInfo;
import com.tordalor.net.parse.VenueInfo.VenueRemarkInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.dialog.DialogSparringSuccessView;
import com.tordalor.ui.selfView.VenueHorizontalImgIndicate;
import com.tordalor.ui.toast.ToastUtil;

import java.util.HashMap;

public class VenueBookActivity  extends BaseActivity implements View.OnClickListener{

    VenueMapView venueMapView;
    /**
     * Shared with the map, remark and phone-number views once comments load; getVenueData and
     * setAttention keep writing into this same instance.
     */
    VenueDetails venueDetails=new VenueDetails();
    private ImageView backIv;
    private RatingBar ratingBar;
    private TextView tvbook;
    private LinearLayout llContent;
    private TextView placeTv;
    MainListItem stadium;
    LinearLayout choiceView;
    VenueRemarkView venueRemarkView;
    LinearLayout bottomLl;
    VenueBookChoiceView venueBookChoiceView;
    private TextView myselfTv;
    private String phoneNumber;
    VenueBookPhoneNumberView venueBookPhoneNumberView;
    private VenueHorizontalImgIndicate stadiumPicView;
    TextView addTv;
    private String stadiumId;
    private ImageView keyStarView;
    private ImageView keyBackView;
    /**
     * Set from the optional "showMsg" extra and defaults to true; it only decides the
     * online-booking button's first state in initView.
     */
    boolean showMsg =true;
    View viewLine;
    TextView jinpaiTv;
    /**
     * Copied from the venue response. 0 selects phone booking and non-zero selects slot booking;
     * getOtherTimer reads it again before adding its view.
     */
    int hasBookings=0;
    /**
     * Stays null until the auction response returns a non-zero product id. The auction entry is
     * only made visible when that happens.
     */
    String productId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venue_book);
        // The "listItem" extra is required; stadiumId is read from it at once because every
        // request path below is built from it.
        stadium = (MainListItem) getIntent().getExtras().getSerializable("listItem");
        stadiumId =stadium.stadiumId;
        if(getIntent().getExtras().containsKey("showMsg")){
            showMsg = getIntent().getExtras().getBoolean("showMsg");
        }

        // Views must exist before the requests start, since every response callback writes
        // straight into them.
        initView();
        getVenueData();
        requestRemarkData();
    }

    private void initView() {
        placeTv = (TextView) findViewById(R.id.venue_book_placeTv);
        ratingBar = (RatingBar) findViewById(R.id.venue_book_ratingBar);
        tvbook= (TextView) findViewById(R.id.venue_book_book);
        backIv = (ImageView) findViewById(R.id.keyBackView);
        llContent = (LinearLayout) findViewById(R.id.venue_book_content);
        myselfTv = (TextView) findViewById(R.id.venue_book_myself);
        choiceView= (LinearLayout) findViewById(R.id.venue_book_choice_view);
        jinpaiTv= (TextView) findViewById(R.id.venue_details_title_pai);
        viewLine=(View)findViewById(R.id.venue_details_title_view_line);
        jinpaiTv.setOnClickListener(this);
        venueRemarkView = new VenueRemarkView(this);
        bottomLl= (LinearLayout) findViewById(R.id.venue_book_bottom);
         // Map and remark views are always in the content column. The booking-choice and
         // phone-number views are only added later to choiceView, depending on hasBookings.
         venueMapView =new VenueMapView(this,false);
        llContent.addView(venueMapView);
        llContent.addView(venueRemarkView);
        stadiumPicView = (VenueHorizontalImgIndicate) findViewById(R.id.horizontalImgIndicateView);
        addTv= (TextView) findViewById(R.id.venue_details_title_addTv);
        keyStarView = (ImageView) findViewById(R.id.keyStarView);
        keyBackView = (ImageView) findViewById(R.id.keyBackView);
        keyStarView.setOnClickListener(this);
        keyBackView.setOnClickListener(this);
        // backIv and keyBackView come from the same view id, so this sets the same listener on the
        // same view a second time.
        backIv.setOnClickListener(this);
        myselfTv.setOnClickListener(this);
        venueBookChoiceView= new VenueBookChoiceView(this,stadiumId);
        // A slot picked in the choice view goes to setDump with its position, court, product and
        // start time.
        venueBookChoiceView.setListener(new VenueBookListener() {
            @Override
            public void OnClick(int position, int courtId,int productId,long startTime) {
                setDump(position,courtId,productId,startTime);
            }
        });
        venueBookPhoneNumberView = new VenueBookPhoneNumberView(this);
        // This is only the starting state. getVenueData later sets the button's visibility again
        // from hasBookings, but it does not change the enabled flag set here.
        if(showMsg){
            tvbook.setVisibility(View.VISIBLE);
            tvbook.setEnabled(true);

        }else {
            tvbook.setVisibility(View.GONE);
            tvbook.setEnabled(false);
        }
        tvbook.setOnClickListener(this);
        requestStadiumPic();
        getAuction();

    }
    private void getAuction() {
        String path = "http://api.venues.example/tordalorAPI/tordalor-web/products/auction";
        // The id goes into the path and is also sent again as a query parameter.
        path = NetTools.replace(path, "stadiumId", stadium.stadiumId);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("stadiumId",stadiumId);
        DialogInstance.getInstance().showProgressDialog(this, "加载中...");
        new SpJsonRequest(this, NetTools.encodeUrl(path, paramMap), new VenueAuction(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        DialogInstance.getInstance().cancleProgressDialog();
                        VenueAuction venueAuction = (VenueAuction) response;
                        // A product id of 0 means the venue has no auction. The title entry and
                        // its divider are then hidden. Otherwise the id is kept as text for the
                        // click handler, and the ad text is shown.
                        if(venueAuction.productId!=0){
                            productId=venueAuction.productId+"";
                            jinpaiTv.setVisibility(View.VISIBLE);
                            viewLine.setVisibility(View.VISIBLE);
                            jinpaiTv.setText(venueAuction.ad);
                        }else {
                            jinpaiTv.setVisibility(View.GONE);
                            viewLine.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is closed on both success and failure so it cannot stay on
                // screen.
                DialogInstance.getInstance().cancleProgressDialog();
            }
        }).start();

    }

    private void getOtherTimer() {
        String path = "http://api.venues.example/tordalorAPI/tordalor-web/stadium/stadiumId/otherbookingtimes";
        path = NetTools.replace(path, "stadiumId", stadium.stadiumId);
        new SpJsonRequest(this, path, new VenueBookPhoneInfo(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        VenueBookPhoneInfo venueBookPhoneInfo = (VenueBookPhoneInfo) response;
                        // The data is always given to the view, but the view is only attached when
                        // there is at least one entry and the venue still uses phone booking. For
                        // example, with 3 entries and hasBookings 0 it is added; with 0 entries
                        // nothing is shown.
                        venueBookPhoneNumberView.setBaseData(venueBookPhoneInfo.venueBookPhoneEntities,true);
                        if(venueBookPhoneInfo.venueBookPhoneEntities.size()>0&&hasBookings==0){
                           choiceView.addView(venueBookPhoneNumberView);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).start();
    }


    private void getVenueData() {
        String path = "http://api.venues.example/tordalorAPI/tordalor-web/stadiums/stadiumId";
        path = NetTools.replace(path, "stadiumId", stadium.stadiumId);
        new SpJsonRequest(this, path, new VenuePlaceInfo(),
                new com.android.volley.Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        VenuePlaceInfo venuePlaceInfo = (VenuePlaceInfo) response;
                        venueDetails.focus=venuePlaceInfo.focus;
                        // Only 1 and 0 change the star. Any other value leaves its current
                        // selection as it is.
                        if(venueDetails.focus==1){
                            keyStarView.setSelected(true);
                        }else if(venueDetails.focus==0){
                            keyStarView.setSelected(false);
                        }
                        addTv.setText(venuePlaceInfo.positionDesc);
                        placeTv.setText(venuePlaceInfo.stadiumName);
                        venueDetails.stadiumName=venuePlaceInfo.stadiumName;
                        venueDetails.locationImage=venuePlaceInfo.locationImage;
                        venueDetails.smallImage=venuePlaceInfo.smallImage;
                        venueDetails.stadiumId=stadium.stadiumId;
                        phoneNumber=venuePlaceInfo.phoneNumber;
                        myselfTv.setText("电话预定");
                        // An empty discount leaves the label without brackets and is not passed to
                        // the choice view. A non-empty one, for example "8折", is shown in brackets
                        // and also given to the choice view.
                        if(venuePlaceInfo.discount.equals("")){
                            tvbook.setText("在线预定"+venuePlaceInfo.discount);
                        }else {
                            tvbook.setText("在线预定(" + venuePlaceInfo.discount + ")");
                            venueBookChoiceView.setDiscount(venuePlaceInfo.discount+"");

                        }

                        // Clears whatever an earlier response added, so choiceView ends up holding
                        // only the view for the current booking mode.
                        choiceView.removeAllViews();
                        hasBookings=venuePlaceInfo.hasBookings;
                        // Phone-booking venues show the call button and fetch alternative times.
                        // Other venues show online booking, give the map the phone number and
                        // attach the slot chooser.
                        if(venuePlaceInfo.hasBookings==0){
                            myselfTv.setVisibility(View.VISIBLE);
                            tvbook.setVisibility(View.GONE);
                            getOtherTimer();

                        }else {
                            myselfTv.setVisibility(View.GONE);
                            tvbook.setVisibility(View.VISIBLE);
                            venueMapView.setphoneNumber(phoneNumber);
                            choiceView.addView(venueBookChoiceView);
                        }
                        bottomLl.setVisibility(View.VISIBLE);
                        venueMapView.setData(venuePlaceInfo);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).start("getVenueData");
    }
    @Override
    protected void onResume() {
        // The map view is given the same lifecycle calls as the activity: resume before super,
        // pause before super, and destroy after super.
        if (venueMapView != null) {
            venueMapView.onResume();
        }
        super.onResume();
    }



    @Override
    protected void onPause() {
        if (venueMapView != null) {
            venueMapView.onPause();
        }
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (venueMapView != null) {
            venueMapView.onDestroy();
        }
        Log.i("VenueBookActivity","onDestroy");
    }

    public void requestStadiumPic(){

        String fullPath = "http://api.venues.example/tordalorAPI/tordalor-web/stadium/stadiumId/images";
        fullPath = NetTools.replace(fullPath, "stadiumId",stadium.stadiumId);
        new SpJsonRequest(this, fullPath, new StadiumPicParseEntity(),
                new com.android.volley.Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        StadiumPicParseEntity stadiumPicParseEntity=(StadiumPicParseEntity) response;
                        stadiumPicView.setDates(stadiumPicParseEntity.picEntities);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code of 1 reloads the comments, whatever the request code.
        if(resultCode==1){
            requestRemarkData();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Filled in by requestRemarkData and forwarded by setDump. It is still 0 if a booking is
     * opened before comments arrive.
     */
    private float averageRates;


    private void requestRemarkData() {
        String fullPath = "http://api.venues.example/tordalorAPI/tordalor-web/stadiums/stadiumId/comment";
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Only the first page is requested. The view gets this page plus the average rating.
        paramMap.put("pageNo", "1");
        fullPath = NetTools.replace(fullPath, "stadiumId",stadium.stadiumId);

        DialogInstance.getInstance().showProgressDialog(this, "加载中");
        new SpJsonRequest(this, NetTools.encodeUrl(fullPath, paramMap), new VenueRemarkInfo(),
                new com.android.volley.Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        DialogInstance.getInstance().cancleProgressDialog();
                        VenueRemarkInfo venueRemarkInfo =(VenueRemarkInfo) response;
                        venueRemarkView.setData(venueRemarkInfo);
                        venueMapView.setAverageRates(venueRemarkInfo.averageRate);
                        venueRemarkView.setVenueDetails(venueDetails);
                        venueBookPhoneNumberView.setVenueDetails(venueDetails);
                        venueBookPhoneNumberView.setAverageRates(venueRemarkInfo.averageRate);
                        // The shared venueDetails is handed over here, so these views see whatever
                        // fields getVenueData has already written into it.
                        venueMapView.setVenueDetails(venueDetails);
                        ratingBar.setRating(venueRemarkInfo.averageRate);
                        averageRates=venueRemarkInfo.averageRate;
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogInstance.getInstance().cancleProgressDialog();
            }
        }).start();

    }

    private void setAttention() {
        String path = "http://api.venues.example/tordalorAPI/tordalor-web/stadiums/stadiumId/focus";
        path = NetTools.replace(path, "stadiumId", stadiumId);
        new SpJsonRequest(this, path, "",null,new VenueAttentionInfo(),
                new com.android.volley.Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        VenueAttentionInfo venueAttentionInfo = (VenueAttentionInfo) response;
                        // The current focus value picks the action: 0 means the request follows
                        // the venue, and anything else means it unfollows. Focus and the star flip
                        // only when statusCode is 1; any other code only shows a failure toast.
                        if(venueDetails.focus==0){
                            if (venueAttentionInfo.statusCode == 1) {
                                ToastUtil.makeToast(VenueBookActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                venueDetails.focus=1;
                                keyStarView.setSelected(true);
                            }else {
                                ToastUtil.makeToast(VenueBookActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            if (venueAttentionInfo.statusCode == 1) {
                                ToastUtil.makeToast(VenueBookActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                                keyStarView.setSelected(false);
                                venueDetails.focus = 0;
                            } else {
                                ToastUtil.makeToast(VenueBookActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).start();
    }
    /**
     * The "productId" extra is the list item's string id, which the auction click may have
     * replaced. "productIds" is the slot's numeric product. The book button passes -1, -1, -1 and
     * 0 when no slot has been chosen.
     */
    public void setDump(int position, int courtId, int productId, long startTime) {
        Intent intent=new Intent(this,VenueBookDetailsActivity.class);
        intent.putExtra("placeName",venueDetails.stadiumName);
        intent.putExtra("averageRate",averageRates);
        intent.putExtra("imgUrl",venueDetails.smallImage);
        intent.putExtra("productId",stadium.productId);
        intent.putExtra("stadiumId",stadium.stadiumId);
        intent.putExtra("position",position);
        intent.putExtra("courtId",courtId);
        intent.putExtra("productIds",productId);
        intent.putExtra("startTime",startTime);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.venue_book_book:
                // Opens the booking details with no preselected court or time.
                setDump(-1,-1,-1,0);
                break;
            case R.id.venue_book_myself:
                DialogSparringSuccessView sparringSuccessView=new DialogSparringSuccessView(this,0,1);
                sparringSuccessView.setNoticeTv("预祝您订场成功");
                sparringSuccessView.setText(phoneNumber,"确定");
                sparringSuccessView.show();
                sparringSuccessView.setimgGone();
                sparringSuccessView.setIv(R.drawable.icon_phone_num);
                sparringSuccessView.setViewLineVis();
                sparringSuccessView.setListener(new SpOnClickListener() {
                    @Override
                    public void OnClick() {
                        // Dials straight away with ACTION_CALL, which Android only allows when the
                        // call-phone permission has been granted.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                    }
                });
                break;
            case R.id.keyBackView:
                onBackPressed();
                break;
            case R.id.keyStarView:
                // Following needs a logged-in user. Otherwise the login screen opens, and the star
                // is not changed.
                if(UserManger.getInstance().isPreviousLogin(this)){
                    setAttention();
                }else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.venue_details_title_pai:
                Intent intent =new Intent(this, VenueDetailsActivity.class);
                // Overwrites the shared list item's product id with the auction id. Later calls to
                // setDump send this value.
                stadium.productId=productId;
                intent.putExtra("listItem", stadium);
                startActivity(intent);
                break;
        }

    }





    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}
