/*
 * Lists a venue's alternative booking times, which it loads from the same per-venue endpoint the
 * booking screen uses. The venue name, image URL, id and rating arrive as intent extras and are
 * read before the layout is set. initView fills the header from them and then starts the request,
 * whose callback adds one row per entry.
 */
package com.tordalor.activity.sportvenue;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tordalor.R;
import com.tordalor.activity.sportvenue.view.VenueBookPhoneNumberItemView;
import com.tordalor.base.BaseActivity;
import com.tordalor.fresco.HierarchyFactory;
import com.tordalor.net.parse.VenueInfo.VenueBookPhoneInfo;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.selfView.SPTopBarView;

public class VenueBookPhoneNumActivity extends BaseActivity {
    private String imgUrl="";
    SimpleDraweeView simpleDraweeView;
    TextView placeNameTv;
    RatingBar ratingBar;
    String placeName="";
    String stadiumId="";
    float rating;
    LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placeName =getIntent().getStringExtra("placeName");
        imgUrl =getIntent().getStringExtra("imgUrl");
        stadiumId =getIntent().getStringExtra("stadiumId");
        // If the rating extra is missing it defaults to 0, which shows an empty rating bar.
        rating=getIntent().getFloatExtra("rating",0);
        setContentView(R.layout.venue_book_more_phone_more);
        initView();
    }

    private void initView() {
        SPTopBarView spTopBarView= (SPTopBarView) findViewById(R.id.topBarView);
        spTopBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        },"场馆价格");
        simpleDraweeView= (SimpleDraweeView) findViewById(R.id.venue_details_remark_more_iv);
        placeNameTv= (TextView) findViewById(R.id.venue_details_remark_more_placeTv);
        ratingBar= (RatingBar) findViewById(R.id.venue_details_remark_more_ratingBar);
        list= (LinearLayout) findViewById(R.id.list);
        placeNameTv.setText(placeName);
        ratingBar.setRating(rating);
        // The hierarchy is applied before the image URI so the image loads with the shared
        // placeholder setup.
        GenericDraweeHierarchy hierarchy= HierarchyFactory.getGenericDraweeHierarchy(this);
        simpleDraweeView.setHierarchy(hierarchy);
        Uri uri = Uri.parse(imgUrl);
        simpleDraweeView.setImageURI(uri);
        getOtherTimer();

    }

    private void getOtherTimer() {
        String path = "http://api.venues.example/tordalorAPI/tordalor-web/stadium/stadiumId/otherbookingtimes";
        path = NetTools.replace(path, "stadiumId", stadiumId);
        new SpJsonRequest(this, path, new VenueBookPhoneInfo(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        VenueBookPhoneInfo venueBookPhoneInfo = (VenueBookPhoneInfo) response;
                            // Rows are added in the order the response returns them, one item view
                            // per entry. An empty list adds nothing.
                            for (int i=0;i<venueBookPhoneInfo.venueBookPhoneEntities.size();i++){
                                VenueBookPhoneNumberItemView venueBookPhoneNumberItemView=new VenueBookPhoneNumberItemView(VenueBookPhoneNumActivity.this);
                                venueBookPhoneNumberItemView.changeDate(venueBookPhoneInfo.venueBookPhoneEntities.get(i));
                                list.addView(venueBookPhoneNumberItemView);
                            }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }).start();

    }

    @Override
    public void onClick(View v) {

    }
}
