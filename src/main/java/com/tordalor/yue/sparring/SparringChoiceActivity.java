/*
 * Lets the user pick bookable time slots for one invitation across seven consecutive days and
 * submit them as an order. The day tabs call getData, which fetches that day's slots and passes
 * them to setData. setData merges them with selections cached in map under the date key and shows
 * them in the grid. Tapping a grid cell or an order row flips isChoice on a shared SparringChoice
 * object, and the matching listener rebuilds spOrderList, the running total and the order rows,
 * then marks matching items in map. submitData sends the invitationItemId of every selected item
 * in every cached day.
 */
package com.tordalor.yue.sparring;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tordalor.R;
import com.tordalor.activity.charge.ChargeActivity;
import com.tordalor.activity.charge.ChargeInfo;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.tools.DateTime;
import com.tordalor.listener.SpOnClickListener;
import com.tordalor.net.parse.SparringInfo.SparringChoice;
import com.tordalor.net.parse.SparringInfo.SparringChoiceInfo;
import com.tordalor.net.parse.SparringInfo.SparringOrderInfo;
import com.tordalor.net.request.SpImageLoader;
import com.tordalor.net.request.SpJsonRequest;
import com.tordalor.net.tools.NetTools;
import com.tordalor.ui.dialog.DialogInstance;
import com.tordalor.ui.dialog.DialogSparringSuccessView;
import com.tordalor.ui.selfView.SPTopBarView;
import com.tordalor.ui.selfView.SpCircleImageView;
import com.tordalor.ui.toast.ToastUtil;
import com.tordalor.yue.sparring.view.SparringGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SparringChoiceActivity extends BaseActivity {

    SparringGridView gridView;
    SparringChoiceAdapter sparringChoiceAdapter;
    SparringChoiceOrderAdapter sparringChoiceOrderAdapter;

    private LinearLayout orderList;
    private TextView tatolTv;
    private TextView goTv;
    /**
     * Sum of price over the items in spOrderList, recomputed from zero by each listener; for slots
     * priced 100 and 150 it is 250 and shows as ￥250元.
     */
    int totalPrice;
    private View v1, v2, v3, v4, v5, v6, v7;
    /**
     * Odd-numbered labels hold each tab's date and even-numbered ones its weekday; initView groups
     * them into tvtops and tvbottoms in tab order.
     */
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv14;
    private LinearLayout ll1, ll2, ll3, ll4, ll5, ll6, ll7;
    /**
     * Index i of views, tvtops and tvbottoms belongs to the same day tab, the day i days after
     * datastr.
     */
    private View[] views;
    private TextView[] tvtops;
    private TextView[] tvbottoms;
    /**
     * Index of the selected day tab, 0 to 6; set by onClick and read by setImgVisibility and by
     * the day offset of each request.
     */
    private int position = 0;
    /**
     * Start of the seven-day window in epoch milliseconds, set once in onCreate to the current
     * time plus two days, so tab 0 is two days from now and tab 6 is eight days from now.
     */
    private long datastr;
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000. Days are added as whole multiples
     * of it, so every tab keeps the time of day taken in onCreate.
     */
    private long baseTime = 1000 * 60 * 60 * 24;
    private TextView nameTv, baseMessageTv;
    private RatingBar ratingBar;
    private SpCircleImageView imageView;
    ImageLoader imageLoader;
    /**
     * Read from the intent, 0 when the extra is absent, and put into the slot request URL.
     */
    private int invitationId;
    /**
     * Cache of fetched slot lists keyed by the DateTime.getYears string of each visited day;
     * submitData reads only this, so a day's selections count only once that day has been loaded.
     */
    private HashMap<String, List<SparringChoice>> map = new HashMap<String, List<SparringChoice>>();
    /**
     * Selected items shown in orderList and summed into totalPrice; it holds references to objects
     * from currentList, not copies, so flags changed through the order rows show in the grid and
     * cache.
     */
    private List<SparringChoice> spOrderList = new ArrayList<SparringChoice>();
    /**
     * Slots of the day now shown; replaced by each getData response and passed by reference to
     * sparringChoiceAdapter, whose taps write isChoice into these objects.
     */
    private List<SparringChoice> currentList = new ArrayList<SparringChoice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sparring_choice_time);
        // Must run before initView, which derives every tab label and the first request date from
        // datastr.
        datastr = System.currentTimeMillis() + baseTime * 2;
        imageLoader = SpImageLoader.get().getImageLoader();
        invitationId = getIntent().getIntExtra("invitationId", 0);
        initView();
    }

    private void initView() {
        SPTopBarView spTopBarView = (SPTopBarView) findViewById(R.id.topBarView);
        spTopBarView.setBackGround(R.drawable.spaaring_title);
        spTopBarView.setBackShow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "选择时段");
        gridView = (SparringGridView) findViewById(R.id.sparring_choice_gridView);
        orderList = (LinearLayout) findViewById(R.id.sparring_choice_order_list);
        goTv = (TextView) findViewById(R.id.sparring_choice_go);
        tatolTv = (TextView) findViewById(R.id.sparring_choice_price);
        // goTv and the seven ll tabs share this activity as click listener; onClick tells them
        // apart by view id.
        goTv.setOnClickListener(this);

        // The grid gets its adapter here, but the order adapter is not set on any view; the
        // listeners add its getView output to orderList by hand.
        sparringChoiceAdapter = new SparringChoiceAdapter(this);
        sparringChoiceOrderAdapter = new SparringChoiceOrderAdapter(this);
        gridView.setAdapter(sparringChoiceAdapter);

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
        views = new View[]{v1, v2, v3, v4, v5, v6, v7};
        tvtops = new TextView[]{tv1, tv3, tv5, tv7, tv9, tv11, tv13};
        tvbottoms = new TextView[]{tv2, tv4, tv6, tv8, tv10, tv12, tv14};

        nameTv = (TextView) findViewById(R.id.sparring_choice_time_name);
        baseMessageTv = (TextView) findViewById(R.id.sparring_choice_time_message);
        ratingBar = (RatingBar) findViewById(R.id.sparring_choice_time_ratingBar);
        imageView = (SpCircleImageView) findViewById(R.id.sparring_choice_time_iv);

        nameTv.setText(getIntent().getStringExtra("name"));
        ratingBar.setRating(getIntent().getFloatExtra("averageRate", 0f));
        baseMessageTv.setText(getIntent().getStringExtra("baseMessage"));
        // Volley's listener shows pictext while the image loads and again if loading fails.
        ImageLoader.ImageListener imageListener =
                ImageLoader.getImageListener(imageView,
                        R.drawable.pictext, R.drawable.pictext);
        imageLoader.get(getIntent().getStringExtra("url"), imageListener);


        // Tab i shows the day datastr + i days: its weekday below and its date above, with hyphens
        // in the DateTime.getdayss text replaced by 月; setTextcolor then colors the weekday label.
        for (int i = 0; i < tvbottoms.length; i++) {
            String week = getWeek(baseTime * i + datastr);
            tvbottoms[i].setText(week);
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
        // Starts on tab 0, since position begins at 0: its indicator is shown and its slots
        // fetched.
        setImgVisibility();
        getData(DateTime.getYears(datastr));

        // Runs after sparringChoiceAdapter has flipped isChoice on a tapped slot. spOrderList is
        // rebuilt from currentList alone, so it lists only the selections of the day shown, while
        // submitData reads every cached day.
        sparringChoiceAdapter.setListener(new SpOnClickListener() {
            @Override
            public void OnClick() {
                // Total and list restart from empty so a deselected slot drops out; with slots
                // priced 100 and 150 selected, tapping the 150 one again leaves ￥100元.
                totalPrice = 0;
                spOrderList.clear();
                for (SparringChoice sparringChoice:currentList) {
                    if (sparringChoice.isChoice) {
                        spOrderList.add(sparringChoice);
                        totalPrice = sparringChoice.price + totalPrice;
                    }
                }
                tatolTv.setText("￥" + totalPrice + "元");
                sparringChoiceOrderAdapter.changeData(spOrderList);
                // Old rows are removed first, or they would stay beside the new ones; each getView
                // call with a null convertView inflates a fresh row.
                orderList.removeAllViews();
                for (int i = 0; i < spOrderList.size(); i++) {
                    orderList.addView(sparringChoiceOrderAdapter.getView(i, null, null));
                }
                // This sweep only ever sets isChoice to true and never clears it. A cleared flag
                // reaches the cache because the cached list of the day shown holds the same
                // objects as currentList (setData).
                Set set = map.keySet();
                Iterator iter = set.iterator();
                while (iter.hasNext()) {
                    String key = iter.next().toString();
                    List<SparringChoice> dayChoices = map.get(key);
                    for (SparringChoice sparringChoice : dayChoices) {
                        for (SparringChoice order : currentList) {
                            if (order.invitationItemId == sparringChoice.invitationItemId&&order.isChoice) {
                                sparringChoice.isChoice = true;
                            }
                        }

                    }
                }
            }
        });
        // Runs after sparringChoiceOrderAdapter has flipped isChoice on a tapped order row; a row
        // flipped to false is removed below and the grid is redrawn.
        sparringChoiceOrderAdapter.setListener(new SpOnClickListener() {
            @Override
            public void OnClick() {
                // Copies selections onto currentList by invitationItemId, only ever as true; a row
                // turned off reaches currentList only when it is the same object held there.
                for (SparringChoice sparringChoice : spOrderList){
                    for (SparringChoice currentChoice : currentList){
                        if (sparringChoice.invitationItemId == currentChoice.invitationItemId&&sparringChoice.isChoice){
                            currentChoice.isChoice = true;
                        }
                    }
                }
                totalPrice = 0;
                //利用集合removeAll进行批量删除
                ArrayList<SparringChoice> changeList = new ArrayList<SparringChoice>();

                // Unselected rows are gathered first and removed after the loop, since removing
                // from spOrderList while iterating it with for-each would throw
                // ConcurrentModificationException.
                for (SparringChoice sparringChoice : spOrderList) {
                    if (!sparringChoice.isChoice) {
                        changeList.add(sparringChoice);
                    }else {
                        totalPrice = sparringChoice.price + totalPrice;
                    }
                }
                //批量删除
                spOrderList.removeAll(changeList);
                tatolTv.setText("￥" + totalPrice + "元");
                sparringChoiceOrderAdapter.changeData(spOrderList);
                orderList.removeAllViews();
                for (int i = 0; i < spOrderList.size(); i++) {
                    orderList.addView(sparringChoiceOrderAdapter.getView(i, null, null));
                }
                // Redraws the grid so a slot turned off in the order list shows as unselected
                // there.
                sparringChoiceAdapter.changeData(currentList);

                // Marks every cached item whose id is still in spOrderList. It only sets flags to
                // true, so a cached item turned off in the order list stays off only when it is
                // the same object as that order row.
                Set set = map.keySet();
                Iterator iter = set.iterator();
                while (iter.hasNext()) {
                    String key = iter.next().toString();
                    List<SparringChoice> dayChoices = map.get(key);
                    for (SparringChoice sparringChoice : dayChoices) {
                        for (SparringChoice order : spOrderList) {
                            if (order.invitationItemId == sparringChoice.invitationItemId) {
                                sparringChoice.isChoice = true;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the slot list for one date key and hands it to setData. The progress dialog is
     * dismissed on success and on error; on error currentList and the grid stay as they were.
     */
    private void getData(final String date) {
        String url = "http://api.example/tordalorAPI/tordalor-web/invitation/invitationId/date";
        // The invitationId and date segments of the template are passed to NetTools.replace with
        // this screen's id and the requested date key.
        url = NetTools.replace(url, "invitationId", invitationId + "");
        url = NetTools.replace(url, "date", date);
        DialogInstance.getInstance().showProgressDialog(this, "加载中");
        new SpJsonRequest(this, url, new SparringChoiceInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object object) {
                DialogInstance.getInstance().cancleProgressDialog();
                SparringChoiceInfo result = (SparringChoiceInfo) object;
                // currentList becomes a new list object here. Any list already cached in map for
                // this date is a different object until setData puts this one in its place.
                currentList = result.sparringChoices;
                setData(date);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                DialogInstance.getInstance().cancleProgressDialog();
            }
        }).start();
    }

    /**
     * On the first visit to a date, the fetched list is cached as the same object as currentList,
     * so grid toggles write straight into the cache. On a revisit, earlier selections are copied
     * onto the fresh list by invitationItemId, only as true, and the fresh list replaces the older
     * one in the cache, so toggles on it reach the cache as well.
     */
    private void setData(String date) {
        if (!map.containsKey(date)) {
            map.put(date, currentList);
        } else {
            // Matches each cached item against each fresh item by invitationItemId; if item 12 was
            // chosen in the cached list, item 12 in the new list becomes chosen.
            for (SparringChoice sparringChoice : map.get(date)){
                for (SparringChoice currentChoice : currentList){
                    if (sparringChoice.isChoice&& sparringChoice.invitationItemId == currentChoice.invitationItemId){
                        currentChoice.isChoice = true;
                    }
                }
            }
            map.put(date, currentList);
        }
        // The grid now shows the same list object that map holds for this date.
        sparringChoiceAdapter.changeData(currentList);
    }


    private String getWeek(long date) {
        return DateTime.getWeekOfDate(date);
    }

    /**
     * Labels containing 周日 or 周六 get the yellow color, all others black; the text from getWeek
     * decides, so a label without either substring is always black.
     */
    private void setTextcolor(String week, TextView tv) {
        if (week.contains("周日") || week.contains("周六")) {
            tv.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            tv.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Shows only the indicator of the selected tab; INVISIBLE rather than GONE keeps the space of
     * the other tabs in the layout.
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

    /**
     * Builds the order body from map rather than spOrderList, so it includes every selected slot
     * of every day visited, not only the rows in orderList; days never opened add nothing.
     */
    private void submitData() {
        String url = "http://api.example/tordalorAPI/tordalor-web/services/orders";
        JSONObject obj = new JSONObject();
        try {
            obj.put("invitationType", 0);
            JSONArray jsonArray = new JSONArray();
            Set set = map.keySet();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                List<SparringChoice> dayChoices = map.get(key);
                for (SparringChoice sparringChoice : dayChoices) {
                    if (sparringChoice.isChoice) {
                        jsonArray.put(sparringChoice.invitationItemId);
                    }
                }
            }
            // With nothing selected the array is empty and the request is still sent.
            obj.put("invitationItemIds", jsonArray);
        } catch (JSONException e1) {

        }


        // Posts obj.toString() as the body and parses the reply into SparringOrderInfo.
        new SpJsonRequest(this, url, obj.toString(), null, new SparringOrderInfo(), new Response.Listener() {
            @Override
            public void onResponse(Object object) {
                SparringOrderInfo info = (SparringOrderInfo) object;
                // tradeResultCode picks the outcome: 0 shows the success dialog with the new
                // orderId, 1 shows the server message and opens ChargeActivity with the order's
                // account, amount due and id, and any other value only shows the message.
                if (info.tradeResultCode == 0) {
                    DialogSparringSuccessView sparringSuccessView = new DialogSparringSuccessView(SparringChoiceActivity.this,info.Order.orderId,0);
                    sparringSuccessView.show();
                } else if (info.tradeResultCode == 1) {
                    ToastUtil.makeToast(SparringChoiceActivity.this, info.tradeResultStr, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SparringChoiceActivity.this,ChargeActivity.class);
                    ChargeInfo chargeInfo = new ChargeInfo();
                    chargeInfo.account = info.Order.account;
                    chargeInfo.needToPay = info.Order.needToPay;
                    // ChargeInfo takes orderId as a string, so the numeric id is concatenated with
                    // an empty string.
                    chargeInfo.orderId = info.Order.orderId+"";
                    chargeInfo.type = 7;
                    intent.putExtra("chargeInfo", chargeInfo);
                    startActivity(intent);
                } else {
                    ToastUtil.makeToast(SparringChoiceActivity.this, info.tradeResultStr, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        }).start();
    }

    /**
     * Each tab case sets position, moves the indicator and fetches day datastr + position days;
     * tab 0 passes datastr itself, which is the same value. A tab already visited is fetched again
     * and merged in setData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sparring_choice_go:
                submitData();
                break;
            case R.id.venue_book_time_title_ll1:
                position = 0;
                setImgVisibility();
                getData(DateTime.getYears(datastr));
                break;
            case R.id.venue_book_time_title_ll2:
                position = 1;
                setImgVisibility();
                getData(DateTime.getYears(datastr + baseTime * position));
                break;
            case R.id.venue_book_time_title_ll3:
                position = 2;
                setImgVisibility();
                getData(DateTime.getYears(datastr + baseTime * position));
                break;
            case R.id.venue_book_time_title_ll4:
                position = 3;
                setImgVisibility();
                getData(DateTime.getYears(datastr + baseTime * position));
                break;
            case R.id.venue_book_time_title_ll5:
                position = 4;
                setImgVisibility();
                getData(DateTime.getYears(datastr + baseTime * position));
                break;
            case R.id.venue_book_time_title_ll6:
                position = 5;
                setImgVisibility();
                getData(DateTime.getYears(datastr + baseTime * position));
                break;
            case R.id.venue_book_time_title_ll7:
                position = 6;
                setImgVisibility();
                getData(DateTime.getYears(datastr + baseTime * position));
                break;
        }
    }
}
