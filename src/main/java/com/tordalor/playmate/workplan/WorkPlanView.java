/*
 * Lays out a court grid: a left column with one entry per court and a right column with that
 * court's slot rows. changeData stores the list and an isMore flag, then calls changeView.
 * changeView clears both columns and rebuilds them, showing at most three courts unless isMore is
 * set. A slot tap reported by WorkPlanAdapter is forwarded to the optional listener and triggers a
 * full rebuild.
 */
package com.tordalor.playmate.workplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tordalor.R;
import com.tordalor.activity.sportvenue.adapter.VenueBookLeftAdapter;
import com.tordalor.activity.sportvenue.adapter.WorkPlanAdapter;
import com.tordalor.listener.VenueBookOnClickListener;
import com.tordalor.net.parse.VenueInfo.VenueBook;

import java.util.ArrayList;

public class WorkPlanView extends LinearLayout{

    private LinearLayout llLeft;
    private LinearLayout llRight;

    private LinearLayout rightContent; //右侧滑动的内容
    private ArrayList<VenueBook> venueBooks = new ArrayList<>();
    private VenueBookLeftAdapter venueBookLeftAdapter;
    private WorkPlanAdapter venueBookRightAdapter;
    private Context context;
    private boolean isMore;
    VenueBookOnClickListener listener;

    public WorkPlanView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void changeData(ArrayList<VenueBook> venueBooks, boolean isMore) {
        this.venueBooks = venueBooks;
        this.isMore = isMore;
        changeView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, so the lookups below run on it.
        View view = LayoutInflater.from(context).inflate(R.layout.venue_book_time, this);
        llLeft = (LinearLayout) view.findViewById(R.id.venue_book_time_left);
        llRight = (LinearLayout) view.findViewById(R.id.venue_book_time_right);
        venueBookLeftAdapter = new VenueBookLeftAdapter(context);
        venueBookRightAdapter = new WorkPlanAdapter(context);
        venueBookRightAdapter.setListener(new VenueBookOnClickListener() {
            @Override
            public void onClick(String placeName) {
                // The outer listener is optional. The grid is rebuilt after every slot tap whether
                // or not one is set.
                if(listener!=null){
                    listener.onClick(placeName);
                }
                changeView();

            }
        });
    }

    public void setListener(VenueBookOnClickListener listener) {
        this.listener = listener;
    }

    private void changeView() {
        llLeft.removeAllViews();
        llRight.removeAllViews();
        // With isMore false, five courts give 3 and two courts give 2. With isMore true, five
        // courts give 5. An empty list gives 0 and leaves both columns empty.
        int length = !isMore && venueBooks.size() >= 3 ? 3 : venueBooks.size();
        for (int i = 0; i < length; i++) {
            venueBookLeftAdapter.changeData(venueBooks);
            View right = LayoutInflater.from(context).inflate(R.layout.venue_book_time_left, null);
            rightContent = (LinearLayout) right.findViewById(R.id.venue_book_time_list);
            // The right adapter is loaded with court i's items and name, then asked for each row j
            // with no view to reuse, so every slot row is newly inflated. The left adapter holds
            // the whole list and supplies row i.
            for (int j = 0; j < venueBooks.get(i).bookingItems.size(); j++) {
                venueBookRightAdapter.changeData(venueBooks.get(i).bookingItems,venueBooks.get(i).courtName);
                rightContent.addView(venueBookRightAdapter.getView(j, null, null));
            }
            llRight.addView(right);
            llLeft.addView(venueBookLeftAdapter.getView(i, null, null));
        }
    }
}
