package com.tordalor.ui.selfView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 横向滑动的卡片栏
 * Shows one of the given cards at a time; the cards are swiped sideways. The listener hears of
 * every change of the current card, and of the first card as soon as setData is called. The bar is
 * as tall as its tallest card, at most the height given to setViewHeight.
 */
public class SlidingHorCarLinear extends LinearLayout {

    Context context;
    CarPager viewPager;
    View[] views = new View[0];
    SimpleOnPageChangeListener listener;
    /**
     * -1 while no card is shown.
     */
    int currentIndex = -1;
    /**
     * Highest a card may be, in px. 0 means no limit.
     */
    int viewHeight;

    public SlidingHorCarLinear(Context context) {
        this(context, null);
    }

    public SlidingHorCarLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        viewPager = new CarPager(context);
        viewPager.setPageMargin((int) (8 * getResources().getDisplayMetrics().density + 0.5f));
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int lastIndex = currentIndex;
                currentIndex = position;
                if (listener != null) {
                    listener.onPageSelected(SlidingHorCarLinear.this, lastIndex, position);
                }
            }
        });
    }

    /**
     * Replaces the cards and shows the first one; the listener is called for it with lastIndex -1.
     */
    public void setData(View[] views, SimpleOnPageChangeListener listener) {
        // Setting the adapter must not report a page change to the old or the new listener.
        this.listener = null;
        this.views = views == null ? new View[0] : views;
        currentIndex = -1;
        viewPager.setAdapter(new CarAdapter());
        viewPager.setCurrentItem(0, false);
        this.listener = listener;
        if (this.views.length > 0) {
            currentIndex = 0;
            if (listener != null) {
                listener.onPageSelected(this, -1, 0);
            }
        }
    }

    /**
     * Sets the most height a card may take, e.g. when a card is expanded to show its steps.
     */
    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        viewPager.requestLayout();
    }

    /**
     * Told of the card that became current; override what is needed.
     */
    public static class SimpleOnPageChangeListener {
        public void onPageSelected(SlidingHorCarLinear v, int lastIndex, int currentIndex) {
        }
    }

    class CarAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views[position];
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * A ViewPager whose height follows its tallest card instead of filling the parent.
     */
    class CarPager extends ViewPager {

        public CarPager(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The first pass adds the cards around the current one.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int childHeightSpec = viewHeight > 0
                    ? MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), childHeightSpec);
                height = Math.max(height, child.getMeasuredHeight());
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height += getPaddingTop() + getPaddingBottom();
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                }
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }
}
