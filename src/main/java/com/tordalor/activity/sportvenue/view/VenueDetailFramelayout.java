/*
 * Fades the top bar's background in as the details scroll view scrolls, and pins a floating
 * auction panel under the bar once the auction title reaches it. On each size change it looks up
 * the bar and scroll view by id, reapplies the last stored alpha and registers a scroll listener.
 * The listener measures the bar height and finds the auction views lazily, because whether they
 * exist is only known later. setActionBarBackground clamps the fraction to 0..1 and keeps it in
 * alpha.
 */
package com.tordalor.activity.sportvenue.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.ui.selfView.ObservableScrollView;

public class VenueDetailFramelayout extends FrameLayout {
    /**
     * Bar height in pixels, measured on the first scroll after topBarView is found; 0 means it has
     * not been measured yet.
     */
    int actionBarHeight = 0;
    int floatViewHeight = 0;
    /**
     * Scroll distance over which the bar goes from clear to opaque; it is fixed the first time it
     * is computed, since 0 means unset.
     */
    int heightConstants = 0;

    ObservableScrollView scrollView;
    /**
     * Reused buffer for getLocationOnScreen; index 1 holds the title's top in screen pixels.
     */
    int[] location = new int[2];
    Context context;

    public VenueDetailFramelayout(Context context) {
        this(context, null);
    }

    public VenueDetailFramelayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VenueDetailFramelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    LinearLayout topBarView;

    @Override
    protected void onAttachedToWindow() {
        Log.i("VenueDetailFramelayout", "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i("VenueDetailFramelayout", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    View floatView;
    View floatTitleView;


    float alpha;

    @Override
    protected void onSizeChanged(int w, int h, int old_w, int old_h) {
        super.onSizeChanged(w, h, old_w, old_h);
        if (topBarView == null) {
            topBarView = (LinearLayout) findViewById(R.id.topBarView);
        }
        if (topBarView != null) {
            // Reapplies the stored fraction, which starts at 0, so the bar starts clear and keeps
            // its opacity across size changes.
            topBarView.getBackground().setAlpha((int) (alpha * 255));
        }

        scrollView = (ObservableScrollView) findViewById(R.id.venue_details_scrollView);
        if (scrollView != null) {
            // Registered again on every size change, after the scroll view is looked up by id.
            scrollView.setOnScrollViewListener(new ObservableScrollView.OnScrollViewListener() {
                @Override
                public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
                    if (actionBarHeight == 0) {
                        if (topBarView != null) {
                            actionBarHeight = topBarView.getHeight();
                            // The status bar height from getHeadHeight is added when it is not
                            // translucent, because the title position below is measured in screen
                            // coordinates.
                            if (!AppInfoUtils.get().isNeedTranslateStatueBar()) {
                                actionBarHeight += AppInfoUtils.get().getHeadHeight(context);
                            }
                        }
                    }
                    /**
                     * 场馆是否含有竞拍信息事先并不知道，所以在滚动时动态获取竞拍标题的位置
                     */
                    if (floatTitleView == null) {
                        floatTitleView = findViewById(R.id.venue_details_title_llAuction);
                    }
                    if (floatTitleView != null) {
                        floatTitleView.getLocationOnScreen(location);
                        floatViewHeight = location[1];
                        if (heightConstants == 0) {
                            // The first measured gap between the title and the bar becomes the
                            // fade distance. For example, a title at 900 and a bar at 150 give
                            // 750.
                            heightConstants = floatViewHeight - actionBarHeight;
                        }
                    }
                    if (floatView == null) {
                        floatView = findViewById(R.id.venue_details_llAuction);
                    }
                    if (floatView == null) {
                        //没有竞拍信息下的处理方式
                        if (heightConstants == 0) {
                            // Without an auction panel and with no title gap measured, the fade
                            // runs over 30% of the screen height. On a 2000-pixel screen that is
                            // 600, so y = 300 gives v = 0.5 and alpha 127.
                            heightConstants = (int) (AppInfoUtils.get().screenHeight * 0.3);
                        }
                        float v = y * 1.0f / heightConstants;
                        setActionBarBackground(v);

                    } else {
                        //有竞拍信息下的处理方式
                        if (floatViewHeight - actionBarHeight <= 0) {
                            floatView.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams params = (LayoutParams) floatView.getLayoutParams();
                            params.topMargin = topBarView.getHeight();
                            setActionBarBackground(1f);
                        } else {
                            floatView.setVisibility(View.GONE);
                            float v = 1.0f - (floatViewHeight - actionBarHeight) * 1.0f / heightConstants;
                            setActionBarBackground(v);
                        }
                    }
                }
            });
        }
    }

    /**
     * Clamps v to 0..1, so -0.2 becomes 0 and 1.4 becomes 1. It stores v and sets the bar
     * background alpha to 255 * v, truncated.
     */
    public void setActionBarBackground(float v) {
        if (v < 0) {
            v = 0;
        }
        if (v > 1) {
            v = 1;
        }
        alpha = v;
        if (topBarView != null) {
            topBarView.getBackground().setAlpha((int) (255 * v));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private int int2AlphaColor(int alpha, String rgb) {
        if (alpha > 255) {
            alpha = 255;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        String alphaString = "";
        alphaString += "#";
        alphaString += Integer.toHexString(alpha).length() == 1 ? "0" + Integer.toHexString(alpha) : Integer.toHexString(alpha);
        alphaString += rgb;
        return Color.parseColor(alphaString);
    }
}
