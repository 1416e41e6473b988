/*
 * Shows the auction home screen as a tabbed pager of four ExListView pages, one per entry in
 * tableNames, each given its tab index as its type. The pages are built once and reused, so each
 * tab keeps its own rows and paging state. The first tab is requested when the screen opens, and
 * any other tab is requested when it is selected while still empty. The top bar's left area closes
 * the screen and its right area opens MyAuctionActivity.
 */
package com.tordalor.activity.auction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.common.RecyclingPagerAdapter;
import com.tordalor.ui.selfView.TableScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞拍首页
 */
public class AuctionActivity extends BaseActivity {
    private TableScrollViewPager bidHistoryV;

    /**
     * Tab titles; their order fixes the type each page receives, 0 to 3, which ExListView sends
     * with every request and uses to pick its empty message.
     */
    String[] tableNames = new String[]{"全部", "竞拍中", "待竞拍", "已成交"};
    List<View> tableViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction);
        FrameLayout top_leftFl = (FrameLayout) findViewById(R.id.top_leftFl);
        FrameLayout top_rightFl = (FrameLayout) findViewById(R.id.top_rightFl);
        top_leftFl.setOnClickListener(this);
        top_rightFl.setOnClickListener(this);

        tableViews = initTableView();
        bidHistoryV = (TableScrollViewPager) findViewById(R.id.bidHistoryV);
        bidHistoryV.setResource(0, R.drawable.bg_scroller_table_gray, R.drawable.bg_scroller_table_gray, R.color.white, R.color.user_bg_pressed_false);
        // The adapter returns the prebuilt page for each position and ignores convertView, so a
        // tab's loaded rows and page counter survive swiping away and back.
        RecyclingPagerAdapter bidHistoryAdapter = new RecyclingPagerAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup container) {
                return tableViews.get(position);
            }

            @Override
            public int getCount() {
                return tableViews.size();
            }
        };

        bidHistoryV.setAdapter(bidHistoryAdapter);

        bidHistoryV.setOnPagerListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // A tab whose data list is still empty is refreshed each time it is selected, whether
            // it was never loaded or its last load returned no rows; tabs already holding rows are
            // left as they are.
            @Override
            public void onPageSelected(int position) {
                // load a tab only the first time it is shown
                if (((ExListView) tableViews.get(position)).data.size() == 0)
                    ((ExListView) tableViews.get(position)).requestDataFromLocation(true);
            }


            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });

        // Page 0 is requested directly here; the listener above only covers tabs selected
        // afterwards.
        bidHistoryV.setData(tableNames).setCurrentIndex(0);
        ((ExListView) tableViews.get(0)).requestDataFromLocation(true);
    }

    /**
     * Builds one page per tab title, so the four titles give pages with types 0, 1, 2 and 3.
     */
    public List<View> initTableView() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < tableNames.length; i++) {
            ExListView exListView = new ExListView(this);
            exListView.setType(i);
            views.add(exListView);
        }
        return views;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_leftFl:
                finish();
                break;
            case R.id.top_rightFl:
                Intent intent = new Intent(AuctionActivity.this, MyAuctionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
