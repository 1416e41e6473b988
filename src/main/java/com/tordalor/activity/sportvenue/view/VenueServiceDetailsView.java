/*
 * Shows one venue service as a row: its description, plus a label and icon chosen by serviceType.
 * Types 0 to 4 each map to a fixed label and drawable. Any other value, including the type 5 that
 * VenueMapView treats as traffic guidance, keeps the layout's default label and icon. Content is
 * set once during construction from the VenueService passed in.
 */
package com.tordalor.activity.sportvenue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.net.parse.VenueInfo.VenuePlaceInfo;

public class VenueServiceDetailsView extends LinearLayout{

    private VenuePlaceInfo.VenueService venueService;
    private Context context;
    private ImageView iv;
    private TextView tvName;
    private TextView tvContent;
    public VenueServiceDetailsView(Context context,VenuePlaceInfo.VenueService venueService) {
        super(context);
        this.context = context;
        this.venueService = venueService;
        initView();
    }
    /**
     * Inflates nothing and leaves venueService null, so an instance built from XML has no child
     * views.
     */
    public VenueServiceDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.venue_service_details,this);
        iv = (ImageView) view.findViewById(R.id.venue_service_details_iv);
        tvName = (TextView) view.findViewById(R.id.venue_service_details_name);
        tvContent = (TextView) view.findViewById(R.id.venue_service_details_content);
        tvContent.setText(venueService.serviceDesc);
        // Picks the label and icon; unmatched types fall through with nothing set.
        switch (venueService.serviceType){
            case 0:
                tvName.setText("场馆");
                iv.setImageResource(R.drawable.icon_venue);
                break;
            case 1:
                tvName.setText("停车场");
                iv.setImageResource(R.drawable.icon_park);
                break;
            case 2:
                tvName.setText("周边店铺");
                iv.setImageResource(R.drawable.icon_shopping);
                break;
            case 3:
                tvName.setText("更衣室");
                iv.setImageResource(R.drawable.icon_locker_room);
                break;
            case 4:
                tvName.setText("无线网络");
                iv.setImageResource(R.drawable.icon_wifi);
                break;
        }
    }
}
