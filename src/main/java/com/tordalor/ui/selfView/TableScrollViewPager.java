/*
 * Stacks a TableScroll tab strip over a ViewPager and keeps them in step: a tab click sets the
 * pager page, and a page selection sets the tab. Pager events are also forwarded to one optional
 * outside listener. setData must be called for the tabs to exist, and the adapter should have one
 * page per tab text.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tordalor.common.RecyclingPagerAdapter;
import com.tordalor.common.tools.AppInfoUtils;

/**
 * @description 上方TableScroll，下方ViewPager：点击tab切换页面，翻页时tab跟随
 */
public class TableScrollViewPager extends LinearLayout {
    Context context;
    TableScroll tableScroll;
    ViewPager viewPager;
    ViewPager.OnPageChangeListener onPagerListener;

    public TableScrollViewPager(Context context) {
        this(context, null);
    }

    public TableScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        tableScroll = new TableScroll(context);
        // The tab strip is 40 tall after AppInfoUtils.convertDip2Px.
        addView(tableScroll, new LayoutParams(LayoutParams.MATCH_PARENT, AppInfoUtils.get().convertDip2Px(40)));
        viewPager = new ViewPager(context);
        // Height 0 with weight 1 lets the pager take all height left below the tabs.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        // Field initializers run before the constructor body, so pageChangeListener is already set
        // here.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 参数同TableScroll.setResource
     */
    public void setResource(int bgColor, int bgDrawId, int itemDrawId, int selectColor, int unselectColor) {
        tableScroll.setResource(bgColor, bgDrawId, itemDrawId, selectColor, unselectColor);
    }

    public void setAdapter(RecyclingPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setOnPagerListener(ViewPager.OnPageChangeListener listener) {
        // One outside listener is kept; setting another replaces it, and null stops forwarding.
        this.onPagerListener = listener;
    }

    /**
     * @return tab，可接着调用setCurrentIndex
     */
    public TableScroll setData(String[] texts) {
        return tableScroll.setData(texts, new HorizontalScrollViewWithItem.OnItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                // When this runs for the page already shown, ViewPager does not report a new
                // selection, so page and tab do not call each other in a loop.
                viewPager.setCurrentItem(pos);
            }
        });
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (onPagerListener != null) {
                onPagerListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The tab follows swipes; it is moved before the outside listener hears of the page.
            tableScroll.setCurrentIndex(position);
            if (onPagerListener != null) {
                onPagerListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onPagerListener != null) {
                onPagerListener.onPageScrollStateChanged(state);
            }
        }
    };
}
