/*
 * Shows a seven-day strip starting at the moment the screen opened, and loads the bookable slots
 * for each day into a WorkPlanView. Each tab shows a date and a weekday, and weekends are drawn in
 * yellow. Tapping a tab moves the indicator and fetches that day's courts for the coach (the "uid"
 * extra, else Constants.userId). Responses are cached per date, so revisiting a day shows the same
 * item objects again. The go button gathers the chosen or already-marked items from every cached
 * day and opens WorkPlanConfirmActivity with them.
 */
package com.tordalor.playmate.workplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.DateTime;
import com.tordalor.net.parse.VenueInfo.VenueBook;
import com.tordalor.net.parse.VenueInfo.VenueBookInfo;
import com.tordalor.net.parse.user.VenueBookItem;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 选择工作计划
 */

public class WorkPlanActivity extends BaseActivity {

    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout ll3;
    private LinearLayout ll4;
    private LinearLayout ll5;
    private LinearLayout ll6;
    private LinearLayout ll7;

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    private TextView tv8;
    private TextView tv9;
    private TextView tv10;
    private TextView tv11;
    private TextView tv12;
    private TextView tv13;
    private TextView tv14;
    private TextView tvGo;

    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private ImageView iv5;
    private ImageView iv6;
    private ImageView iv7;

    private View v1;
    private View v2;
    private View v3;
    private View v4;
    private View v5;
    private View v6;
    private View v7;
    private View[] views;
    private TextView[] tvtops;
    private TextView[] tvbottoms;
    private LinearLayout contentLl;
    /**
     * Captured once in onCreate. Every tab date is an offset from this instant, so the seven days
     * stay fixed for as long as the screen is open.
     */
    private long datastr;
    /**
     * Index 0..6 of the selected day tab, where 0 is the start day. setImgVisibility shows only
     * the indicator at this index.
     */
    private int position = 0;
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000. Day 3 is therefore datastr +
     * 259,200,000.
     */
    private long baseTime = 24 * 60 * 60 * 1000;
    /**
     * Fetched courts per day, keyed by the date string from DateTime.getYears. Only the first
     * successful response per key is stored. The go button reads every entry, so choices made on
     * any visited day are collected.
     */
    private HashMap<String, ArrayList<VenueBook>> map = new HashMap<>();
    private WorkPlanView workPlanView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_plan);
        datastr = System.currentTimeMillis();
        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        SPTopBarView spTopBarView = (SPTopBarView) findViewById(R.id.topBarView);
        spTopBarView.setBackGround(R.drawable.invitation_bg);
        spTopBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "选择工作计划");
        tvGo=(TextView) findViewById(R.id.work_plan_go);
        tvGo.setOnClickListener(this);
        contentLl = (LinearLayout) findViewById(R.id.work_plan_content);
        workPlanView = new WorkPlanView(this);
        contentLl.addView(workPlanView);
        v1 = findViewById(R.id.venue_book_time_title_v1);
        v2 = findViewById(R.id.venue_book_time_title_v2);
        v3 = findViewById(R.id.venue_book_time_title_v3);
        v4 = findViewById(R.id.venue_book_time_title_v4);
        v5 = findViewById(R.id.venue_book_time_title_v5);
        v6 = findViewById(R.id.venue_book_time_title_v6);
        v7 = findViewById(R.id.venue_book_time_title_v7);
        tv1 = (TextView) findViewById(R.id.venue_book_time_title_tv1);
        tv2 = (TextView) findViewById(R.id.venue_book_time_title_tv2);
        tv3 = (TextView) findViewById(R.id.venue_book_time_title_tv3);
        tv4 = (TextView) findViewById(R.id.venue_book_time_title_tv4);
        tv5 = (TextView) findViewById(R.id.venue_book_time_title_tv5);
        tv6 = (TextView) findViewById(R.id.venue_book_time_title_tv6);
        tv7 = (TextView) findViewById(R.id.venue_book_time_title_tv7);
        tv8 = (TextView) findViewById(R.id.venue_book_time_title_tv8);
        tv9 = (TextView) findViewById(R.id.venue_book_time_title_tv9);
        tv10 = (TextView) findViewById(R.id.venue_book_time_title_tv10);
        tv11 = (TextView) findViewById(R.id.venue_book_time_title_tv11);
        tv12 = (TextView) findViewById(R.id.venue_book_time_title_tv12);
        tv13 = (TextView) findViewById(R.id.venue_book_time_title_tv13);
        tv14 = (TextView) findViewById(R.id.venue_book_time_title_tv14);

        ll1 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll1);
        ll2 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll2);
        ll3 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll3);
        ll4 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll4);
        ll5 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll5);
        ll6 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll6);
        ll7 = (LinearLayout) findViewById(R.id.venue_book_time_title_ll7);

        iv1 = (ImageView) findViewById(R.id.work_plan_iv1);
        iv2 = (ImageView) findViewById(R.id.work_plan_iv2);
        iv3 = (ImageView) findViewById(R.id.work_plan_iv3);
        iv4 = (ImageView) findViewById(R.id.work_plan_iv4);
        iv5 = (ImageView) findViewById(R.id.work_plan_iv5);
        iv6 = (ImageView) findViewById(R.id.work_plan_iv6);
        iv7 = (ImageView) findViewById(R.id.work_plan_iv7);


        views = new View[]{v1, v2, v3, v4, v5, v6, v7};
        // tv1..tv14 alternate: the odd ones take the date line and the even ones the weekday, so
        // tab i uses tv(2i+1) and tv(2i+2).
        tvtops = new TextView[]{tv1, tv3, tv5, tv7, tv9, tv11, tv13};
        tvbottoms = new TextView[]{tv2, tv4, tv6, tv8, tv10, tv12, tv14};
        //更新日期
        for (int i = 0; i < tvbottoms.length; i++) {
            // For i = 2 the instant is datastr + 172,800,000 ms, two days ahead. The same instant
            // drives the weekday text, the date text and the weekday color.
            String week = getWeek(baseTime * i + datastr);
            tvbottoms[i].setText(week);
            // Every "-" in the text from DateTime.getdayss is replaced with 月 before it goes into
            // the top label.
            String date = DateTime.getdayss(baseTime * i + datastr).replace("-", "月");
            tvtops[i].setText(date);
            setTextcolor(week, tvbottoms[i]);
        }
        ll1.setOnClickListener(this);
        ll2.setOnClickListener(this);
        ll3.setOnClickListener(this);
        ll4.setOnClickListener(this);
        ll5.setOnClickListener(this);
        ll6.setOnClickListener(this);
        ll7.setOnClickListener(this);
        // The starting state matches tapping the first tab: indicator 0 and the start day's data.
        setImgVisibility();
        getData(datastr);
    }


    private String getWeek(long date) {
        return DateTime.getWeekOfDate(date);
    }

    /**
     * 周六周日的颜色显示， 普通日期和周日周六显示不同的颜色
     *
     * @param week
     * @param tv
     */
    private void setTextcolor(String week, TextView tv) {
        // The check uses contains, so the weekday text only has to include 周六 or 周日 somewhere to
        // turn yellow.
        if (week.contains("周日") || week.contains("周六")) {
            tv.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            tv.setTextColor(getResources().getColor(R.color.black));
        }

    }

    private void getData(long date) {
        // This date string is both the URL placeholder and the cache key, so two instants on the
        // same date share one cache entry.
        final String time = DateTime.getYears(date);
        String url = "http://api.playground-service.example/tordalorAPI/tordalor-web/playmate/uid/date/times";
        // The coach whose card opened the plan, else the logged-in coach's own plan.
        String uid = getIntent().getStringExtra("uid");
        url = NetTools.replace(url, "uid", uid != null ? uid : Constants.userId);
        url = NetTools.replace(url, "date", time);
        // The request runs asynchronously; the grid is updated only inside the listeners below.
        SpJsonRequest request = new SpJsonRequest(this, url, new VenueBookInfo(), new Response.Listener<VenueBookInfo>() {
            @Override
            public void onResponse(VenueBookInfo response) {
                // A response is cached and shown only the first time a date is fetched. On later
                // fetches the new response is dropped and the cached list is shown instead, so the
                // same VenueBook objects, and any isChoice flags on their items, survive switching
                // tabs.
                if (!map.containsKey(time)) {
                    map.put(time, response.venueBooks);
                    workPlanView.changeData(response.venueBooks,false);
                } else {
                    workPlanView.changeData(map.get(time),false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the grid is cleared with an empty list and nothing is cached, so
                // tapping that tab again repeats the request.
                workPlanView.changeData(new ArrayList<VenueBook>(),false);
                ToastUtil.makeToast(WorkPlanActivity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
            }
        });
        request.start();
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the hidden indicators, so the tab row does not
     * shift when the selection changes.
     */
    private void setImgVisibility() {
        for (int i = 0; i < views.length; i++) {
            if (i == position) {
                views[i].setVisibility(View.VISIBLE);
            } else {
                views[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs ll1..ll7 map to positions 0..6 and fetch datastr + position * baseTime. For
        // example, ll5 sets position 4 and fetches the day four days ahead.
        switch (v.getId()) {
            case R.id.venue_book_time_title_ll1:
                position = 0;
                setImgVisibility();
                getData(datastr);
                break;
            case R.id.venue_book_time_title_ll2:
                position = 1;
                setImgVisibility();
                getData(datastr + baseTime * 1);
                break;
            case R.id.venue_book_time_title_ll3:
                position = 2;
                setImgVisibility();
                getData(datastr + baseTime * 2);
                break;
            case R.id.venue_book_time_title_ll4:
                position = 3;
                setImgVisibility();
                getData(datastr + baseTime * 3);
                break;
            case R.id.venue_book_time_title_ll5:
                position = 4;
                setImgVisibility();
                getData(datastr + baseTime * 4);
                break;
            case R.id.venue_book_time_title_ll6:
                position = 5;
                setImgVisibility();
                getData(datastr + baseTime * 5);
                break;
            case R.id.venue_book_time_title_ll7:
                position = 6;
                setImgVisibility();
                getData(datastr + baseTime * 6);
                break;
            case R.id.work_plan_go:
                ArrayList<VenueBookItem> bookItems=new ArrayList<>();
                // Walks every cached day, not only the one on screen. An item is taken when it is
                // chosen (isChoice) or already arranged (marked == 1); the confirm screen needs
                // the marked ones to work out cancellations.
                Set<String> set=map.keySet();
                Iterator<String> iter = set.iterator();
                while(iter.hasNext()){
                    String key = iter.next();
                    List<VenueBook> venue=map.get(key);
                    for (VenueBook venueBook:venue){
                        for (VenueBookItem item:venueBook.bookingItems){
                            if(item.isChoice||item.marked==1){
                                bookItems.add(item);
                            }
                        }
                    }
                }
                Intent intent=new Intent(this,WorkPlanConfirmActivity.class);
                // The list travels as a Serializable extra. The confirm screen reads it back with
                // getSerializableExtra under the same "list" key.
                intent.putExtra("list",bookItems);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                ArrayList<VenueBookItem> bookItems=(ArrayList<VenueBookItem>)data.getSerializableExtra("list");

                break;
            default:
                break;
        }
    }
}
