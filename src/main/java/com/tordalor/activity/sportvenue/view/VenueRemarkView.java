/*
 * Shows a venue's review summary: the comment count, up to five reviews rendered by
 * VenueDetailsRemarkAdapter, and entries for viewing all reviews or writing one. setVenueDetails
 * supplies the venue identity that both click targets send. Clicks do nothing until it has been
 * called. setData fills the list and stores the comment count, which is passed to the write-review
 * screen. Writing a review needs a previous login; otherwise the login screen opens instead.
 */
package com.tordalor.activity.sportvenue.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.login.LoginActivity;
import com.tordalor.activity.main.user.UserManger;
import com.tordalor.activity.sportvenue.VenueRemarkMoreActivity;
import com.tordalor.activity.sportvenue.VenueStateRemarkActivity;
import com.tordalor.activity.sportvenue.adapter.VenueDetailsRemarkAdapter;
import com.tordalor.net.parse.VenueInfo.VenueDetails;
import com.tordalor.net.parse.VenueInfo.VenueRemarkInfo;

public class VenueRemarkView extends LinearLayout implements View.OnClickListener{
    private Context context;
    private TextView countTv;
    private LinearLayout moreRemark;
    private LinearLayout remarkTv;
    private LinearLayout listRemark;
    VenueDetails venueDetails;
    private VenueDetailsRemarkAdapter venueDetailsRemarkAdapter;
    /**
     * Stored by setData and forwarded to the write-review screen; 0 until setData runs.
     */
    private int commentCount;
    public VenueRemarkView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.venue_details_remark,this);
        countTv = (TextView) view.findViewById(R.id.venue_details_remark_count);
        moreRemark = (LinearLayout) view.findViewById(R.id.venue_details_remark_moreRemark);
        remarkTv = (LinearLayout) view.findViewById(R.id.venue_details_remark_remark);
        listRemark = (LinearLayout) view.findViewById(R.id.venue_details_remark_list);
        moreRemark.setOnClickListener(this);
        remarkTv.setOnClickListener(this);
        venueDetailsRemarkAdapter = new VenueDetailsRemarkAdapter(context,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.venue_details_remark_moreRemark:
                if(venueDetails!=null) {
                    Intent intent = new Intent(context, VenueRemarkMoreActivity.class);
                    intent.putExtra("placeName", venueDetails.stadiumName);
                    intent.putExtra("imgUrl",venueDetails.smallImage);
                    intent.putExtra("stadiumId",venueDetails.stadiumId+"");
                    context.startActivity(intent);
                }
                break;
            case R.id.venue_details_remark_remark:
                if(venueDetails!=null) {
                    if (UserManger.getInstance().isPreviousLogin(context)){
                        // The result is requested with code 200 through a cast to Activity. The
                        // view must therefore be created with an Activity context, or the cast
                        // throws ClassCastException.
                        Intent intent = new Intent(context, VenueStateRemarkActivity.class);
                        intent.putExtra("placeName", venueDetails.stadiumName);
                        intent.putExtra("commentCount",commentCount);
                        intent.putExtra("imgUrl",venueDetails.smallImage);
                        intent.putExtra("stadiumId",venueDetails.stadiumId+"");
                        ((Activity) context).startActivityForResult(intent,200);
                    }
                    else {
                            context.startActivity(new Intent(context, LoginActivity.class));
                    }
                }

                break;

        }

    }
    public void setData(VenueRemarkInfo venueRemarkInfo){
        // Clears rows from an earlier call so repeated setData calls do not append duplicates.
        listRemark.removeAllViews();
        venueDetailsRemarkAdapter.changeData(venueRemarkInfo.venueRemarks);
        int count = 0;
        // Caps the rows at five while the adapter holds the full list. For example, 12 reviews
        // give 5 rows, 3 give 3, and an empty list gives none.
        if (venueRemarkInfo.venueRemarks.size()>=5)count=5;
        else count = venueRemarkInfo.venueRemarks.size();
        for (int i=0;i<count;i++)
            listRemark.addView(venueDetailsRemarkAdapter.getView(i,null,null));
        // The label uses the server's commentCount, which can be higher than the number of rows
        // shown.
        countTv.setText("评论数:"+venueRemarkInfo.commentCount+"条");
        commentCount = venueRemarkInfo.commentCount;
    }
    public void setVenueDetails(VenueDetails venueDetails) {
        this.venueDetails = venueDetails;
    }

}
