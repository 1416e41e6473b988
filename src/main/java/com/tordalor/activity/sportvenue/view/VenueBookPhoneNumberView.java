/*
 * Shows the first phone-booking entry for a venue inline, plus a more link that opens
 * VenueBookPhoneNumActivity with the venue's image, name, id and rating. setBaseData decides the
 * inline row and whether the link is visible. setVenueDetails and setAverageRates supply what the
 * link passes on, so venueDetails must be set before the link is tapped.
 */
package com.tordalor.activity.sportvenue.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.sportvenue.VenueBookPhoneNumActivity;
import com.tordalor.net.parse.VenueInfo.VenueBookPhoneInfo;
import com.tordalor.net.parse.VenueInfo.VenueDetails;

import java.util.ArrayList;

public class VenueBookPhoneNumberView extends LinearLayout implements View.OnClickListener {

    private TextView moreTv;
    private LinearLayout list;
    private ArrayList<VenueBookPhoneInfo.VenueBookPhoneEntity> venueBookPhoneEntities = new ArrayList<>();
    private Context context;
    VenueDetails venueDetails;
    private float averageRates;

    public VenueBookPhoneNumberView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.venue_book_phone, this);
        moreTv = (TextView) view.findViewById(R.id.venue_book_details_more);
        list = (LinearLayout) view.findViewById(R.id.venue_book_phone_book_list);
        moreTv.setOnClickListener(this);
        // Hidden until setBaseData receives more than one entry.
        moreTv.setVisibility(View.GONE);
    }

    /**
     * With IsOne true and a non-empty list, adds a row for entry 0. The container is not cleared,
     * so each such call appends another row. The link shows only for two or more entries; a null,
     * empty or single-entry list hides it.
     */
    public void setBaseData(ArrayList<VenueBookPhoneInfo.VenueBookPhoneEntity> venueBookPhoneEntities, boolean IsOne) {
        this.venueBookPhoneEntities = venueBookPhoneEntities;
        if (IsOne && venueBookPhoneEntities != null && venueBookPhoneEntities.size() > 0) {
            VenueBookPhoneNumberItemView venueBookPhoneNumberItemView = new VenueBookPhoneNumberItemView(context);
            venueBookPhoneNumberItemView.changeDate(venueBookPhoneEntities.get(0));
            list.addView(venueBookPhoneNumberItemView);
        }
        if (venueBookPhoneEntities == null || venueBookPhoneEntities.size() <= 1) {
            moreTv.setVisibility(View.GONE);
        } else {
            moreTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.venue_book_details_more:
                Intent intent = new Intent(context, VenueBookPhoneNumActivity.class);
                intent.putExtra("imgUrl", venueDetails.smallImage);
                intent.putExtra("placeName", venueDetails.stadiumName);
                // stadiumId is sent as a String extra, while rating stays a float that is 0 unless
                // setAverageRates has been called.
                intent.putExtra("stadiumId", venueDetails.stadiumId + "");
                intent.putExtra("rating", averageRates);
                context.startActivity(intent);
                break;
        }
    }

    public void setAverageRates(float averageRates) {
        this.averageRates = averageRates;
    }

    public void setVenueDetails(VenueDetails venueDetails) {
        this.venueDetails = venueDetails;
    }
}
