/*
 * Renders a seven-day date strip for one stadium and, for the selected day, a VenueBookView grid
 * of bookable slots fetched from the server. Tab i stands for the construction time plus i days;
 * tapping it stores i in position, recolours the strip and calls getBookList for that day.
 * Responses are cached in map under the weekday label, and the grid shows the cached list, so
 * later fetches of the same day do not replace it. When the grid reports a click, getStatus pulls
 * the chosen slot out of the cache and passes it, with position, to the outside VenueBookListener.
 */
package com.tordalor.activity.sportvenue.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.common.tools.DateTime;
import com.tordalor.listener.VenueBookListener;
import com.tordalor.listener.VenueBookOnClickListener;
import com.tordalor.net.parse.VenueInfo.VenueBook;
import com.tordalor.net.parse.VenueInfo.VenueBookInfo;
import com.tordalor.net.parse.user.VenueBookItem;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class VenueBookChoiceView extends LinearLayout implements View.OnClickListener {

    private TextView moreBookTv;
    private TextView discountTv;
    private LinearLayout listview;
    /**
     * Slot grid. Its click callback runs getStatus before notifying listener, so courtId,
     * productId and startTime are current when OnClick fires.
     */
    VenueBookView venueBookView;
    VenueBookListener listener;
    private LinearLayout ll1, ll2, ll3, ll4, ll5, ll6, ll7;
    private View v1, v2, v3, v4, v5, v6, v7;
    /**
     * views, tvtops and tvbottoms are parallel arrays: index i is tab i, which matches ll(i+1) and
     * the day datastr + i * baseTime.
     */
    private View[] views;
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv14;
    private TextView[] tvtops;
    private TextView[] tvbottoms;
    /**
     * Weekday label of the last day loaded successfully; the more toggle also uses it as the key
     * into map for its redraw.
     */
    private String currentDay;
    private String date;
    /**
     * Stays false until the first response arrives, so only the initial load skips the empty-day
     * toast.
     */
    private boolean isFirstQequest;

    /**
     * Selected tab index, from 0 to 6. It starts at 1, so tomorrow is both highlighted and loaded
     * first.
     */
    private int position = 1;
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, which fits in int before it is
     * widened to long.
     */
    private long baseTime = 24 * 60 * 60 * 1000;

    /**
     * Per-day slot lists keyed by the label from getWeek. The same list objects are handed to the
     * grid and later scanned by getStatus for isChoice flags.
     */
    private HashMap<String, ArrayList<VenueBook>> map = new HashMap<String, ArrayList<VenueBook>>();

    private Context context;
    private boolean isMore = true;
    private String stadiumId = "";
    /**
     * Reference time fixed at construction. All seven tabs are offsets from it, so the strip keeps
     * its days even if the view outlives midnight.
     */
    private long datastr;

    public VenueBookChoiceView(Context context, String stadiumId) {
        super(context);
        this.context = context;
        this.stadiumId = stadiumId;
        datastr = System.currentTimeMillis();
        initView();
    }

    /**
     * courtId, productId and startTime hold the last slot found by getStatus. They stay -1, -1 and
     * 0 until a flagged slot is seen, and a scan that finds none keeps the previous values.
     */
    private int courtId = -1;

    private int productId = -1;

    private long startTime = 0;

    /**
     * Scans every cached day and slot for isChoice, copies that slot's ids and start time, and
     * clears the flag so the same pick is not reported twice. If several slots are flagged, the
     * last one visited wins, and HashMap gives no fixed day order.
     */
    private void getStatus() {
        Set<String> set = map.keySet();
        Iterator<String> iter = set.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            ArrayList<VenueBook> venue = map.get(key);
            for (int i = 0; i < venue.size(); i++) {
                for (int j = 0; j < venue.get(i).bookingItems.size(); j++) {
                    if (venue.get(i).bookingItems.get(j).isChoice) {
                        courtId = venue.get(i).bookingItems.get(j).courtId;
                        productId = venue.get(i).bookingItems.get(j).productId;
                        startTime = venue.get(i).bookingItems.get(j).startTime;
                        venue.get(i).bookingItems.get(j).isChoice = false;
                    }
                }
            }
        }
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.venue_book_choice, this);
        moreBookTv = (TextView) view.findViewById(R.id.venue_book_details_more);
        listview = (LinearLayout) view.findViewById(R.id.venue_book_list);
        discountTv = (TextView) view.findViewById(R.id.venue_book_my_order_count);
        venueBookView = new VenueBookView(context, true);
        venueBookView.setListener(new VenueBookOnClickListener() {
            @Override
            public void onClick(String placeName) {
                getStatus();
                if (listener != null)
                    listener.OnClick(position, courtId, productId, startTime);
            }
        });
        // The grid becomes the only child of venue_book_list.
        listview.removeAllViews();
        listview.addView(venueBookView);

        v1 = (View) view.findViewById(R.id.venue_book_time_title_v1);
        v2 = (View) view.findViewById(R.id.venue_book_time_title_v2);
        v3 = (View) view.findViewById(R.id.venue_book_time_title_v3);
        v4 = (View) view.findViewById(R.id.venue_book_time_title_v4);
        v5 = (View) view.findViewById(R.id.venue_book_time_title_v5);
        v6 = (View) view.findViewById(R.id.venue_book_time_title_v6);
        v7 = (View) view.findViewById(R.id.venue_book_time_title_v7);
        tv1 = (TextView) view.findViewById(R.id.venue_book_time_title_tv1);
        tv2 = (TextView) view.findViewById(R.id.venue_book_time_title_tv2);
        tv3 = (TextView) view.findViewById(R.id.venue_book_time_title_tv3);
        tv4 = (TextView) view.findViewById(R.id.venue_book_time_title_tv4);
        tv5 = (TextView) view.findViewById(R.id.venue_book_time_title_tv5);
        tv6 = (TextView) view.findViewById(R.id.venue_book_time_title_tv6);
        tv7 = (TextView) view.findViewById(R.id.venue_book_time_title_tv7);
        tv8 = (TextView) view.findViewById(R.id.venue_book_time_title_tv8);
        tv9 = (TextView) view.findViewById(R.id.venue_book_time_title_tv9);
        tv10 = (TextView) view.findViewById(R.id.venue_book_time_title_tv10);
        tv11 = (TextView) view.findViewById(R.id.venue_book_time_title_tv11);
        tv12 = (TextView) view.findViewById(R.id.venue_book_time_title_tv12);
        tv13 = (TextView) view.findViewById(R.id.venue_book_time_title_tv13);
        tv14 = (TextView) view.findViewById(R.id.venue_book_time_title_tv14);
        ll1 = (LinearLayout) view.findViewById(R.id.venue_book_time_title_ll1);
        ll2 = (LinearLayout) view.findViewById(R.id.venue_book_time_title_ll2);
        ll3 = (LinearLayout) view.findViewById(R.id.venue_book_time_title_ll3);
        ll4 = (LinearLayout) view.findViewById(R.id.venue_book_time_title_ll4);
        ll5 = (LinearLayout) view.findViewById(R.id.venue_book_time_title_ll5);
        ll6 = (LinearLayout) view.findViewById(R.id.venue_book_time_title_ll6);
        ll7 = (LinearLayout) view.findViewById(R.id.venue_book_time_title_ll7);
        views = new View[]{v1, v2, v3, v4, v5, v6, v7};
        tvtops = new TextView[]{tv1, tv3, tv5, tv7, tv9, tv11, tv13};
        tvbottoms = new TextView[]{tv2, tv4, tv6, tv8, tv10, tv12, tv14};
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        ll5.setOnClickListener(this);
        ll6.setOnClickListener(this);
        ll7.setOnClickListener(this);
        // Tab 0 is labelled 今天 (today) and the others show getWeek of their day. Every top label
        // shows DateTime.getdayss with each hyphen replaced by 月.
        for (int i = 0; i < tvbottoms.length; i++) {
            if (i == 0) {
                tvbottoms[i].setText("今天");
            } else {
                String week = getWeek(baseTime * i + datastr);

                tvbottoms[i].setText(week);
            }
            String date = DateTime.getdayss(baseTime * i + datastr).replace("-", "月");
            tvtops[i].setText(date);
        }
        // Highlight and request must agree: position starts at 1, so tomorrow (datastr + baseTime)
        // is the first day fetched.
        setImgVisibility();
        getBookList(datastr + baseTime);
        moreBookTv.setVisibility(View.GONE);
    }

    public void setDiscount(String discount) {
    }

    /**
     * dayMillis is epoch milliseconds. It supplies both the date path segment and the cache key.
     */
    private void getBookList(final long dayMillis) {
        // The literal stadiumId and date segments of the template are replaced with this stadium
        // and the day formatted by DateTime.getYears.
        date = DateTime.getYears(dayMillis);
        String url = "http://api.example/tordalorAPI/tordalor-web/stadium/stadiumId/date/v2/bookingtimes";
        url = NetTools.replace(url, "stadiumId", stadiumId);
        url = NetTools.replace(url, "date", "" + date);
        DialogInstance.getInstance().showProgressDialog(context, "加载中");
        SpJsonRequest spJsonRequest = new SpJsonRequest(context, url, new VenueBookInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                DialogInstance.getInstance().cancleProgressDialog();
                VenueBookInfo venueBookInfo = (VenueBookInfo) response;
                // Before the list is cached or shown, each slot is tagged with this stadium's id
                // and each row's position is reset to 0.
                for (VenueBook venueBook : venueBookInfo.venueBooks) {
                    venueBook.position = 0;
                    for (VenueBookItem item : venueBook.bookingItems) {
                        item.stadiumId = stadiumId;
                    }
                }
                // Set only on success. The cache key is the weekday label, not the full date.
                currentDay = getWeek(dayMillis);
                if (isFirstQequest) {//排除第一次提示
                    if (venueBookInfo.venueBooks == null || venueBookInfo.venueBooks.size() == 0) {
                        ToastUtil.makeToast(context, "当日无场次可预订，请选择其他时间", Toast.LENGTH_SHORT).show();
                    }
                } else
                    isFirstQequest = true;
                // A day already in map keeps its first list: the new response is discarded and the
                // cached list, with any selection flags, is shown.
                if (!map.containsKey(currentDay)) {
                    map.put(currentDay, venueBookInfo.venueBooks);
                    venueBookView.changeData(venueBookInfo.venueBooks, isMore);
                } else {
                    venueBookView.changeData(map.get(currentDay), isMore);
                }
                moreBookTv.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogInstance.getInstance().cancleProgressDialog();
                // the strip shows the new day: the grid no longer offers the old day's slots
                venueBookView.changeData(new ArrayList<VenueBook>(), isMore);

            }
        });
        spJsonRequest.start();
    }


    /**
     * Weekday text for an epoch-millisecond time, used both as the tab label and as the cache key.
     */
    private String getWeek(long date) {
        return DateTime.getWeekOfDate(date);
    }

    /**
     * The selected tab gets a visible indicator and red_one text. The others get INVISIBLE, which
     * keeps their layout space, and six text.
     */
    private void setImgVisibility() {
        for (int i = 0; i < views.length; i++) {
            if (i == position) {
                views[i].setVisibility(View.VISIBLE);
                tvtops[i].setTextColor(context.getResources().getColor(R.color.red_one));
                tvbottoms[i].setTextColor(context.getResources().getColor(R.color.red_one));
            } else {
                views[i].setVisibility(View.INVISIBLE);
                tvtops[i].setTextColor(context.getResources().getColor(R.color.six));
                tvbottoms[i].setTextColor(context.getResources().getColor(R.color.six));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.venue_book_details_more:
                // Switches between the full and the reduced grid and redraws the current day from
                // the cache without a new request; the label and icon follow the new state.
                isMore = !isMore;
                if (isMore) {
                    moreBookTv.setText("收起部分场地");
                    moreBookTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_bidrecord), null, null, null);
                } else {
                    moreBookTv.setText("展开更多场地");
                    moreBookTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_bidrecord_bottom), null, null, null);
                }
                venueBookView.changeData(map.get(currentDay), isMore);
                break;
            // Each tab case sets position to its index, recolours the strip, then fetches datastr
            // plus that many days; for example, ll4 gives position 3 and datastr + 259,200,000 ms.
            case R.id.venue_book_time_title_ll1:
                this.position = 0;
                setImgVisibility();
                getBookList(datastr);
                break;
            case R.id.venue_book_time_title_ll2:
                this.position = 1;
                setImgVisibility();
                getBookList(datastr + baseTime);
                break;
            case R.id.venue_book_time_title_ll3:
                this.position = 2;
                setImgVisibility();
                getBookList(datastr + baseTime * 2);
                break;
            case R.id.venue_book_time_title_ll4:
                this.position = 3;
                setImgVisibility();
                getBookList(datastr + baseTime * 3);
                break;
            case R.id.venue_book_time_title_ll5:
                this.position = 4;
                setImgVisibility();
                getBookList(datastr + baseTime * 4);
                break;
            case R.id.venue_book_time_title_ll6:
                this.position = 5;
                setImgVisibility();
                getBookList(datastr + baseTime * 5);
                break;
            case R.id.venue_book_time_title_ll7:
                this.position = 6;
                setImgVisibility();
                getBookList(datastr + baseTime * 6);
                break;
        }
    }


    /**
     * The listener receives the tab index and the slot picked in the grid. With no listener set,
     * grid clicks still clear the selection flags through getStatus.
     */
    public void setListener(VenueBookListener listener) {
        this.listener = listener;
    }


}
