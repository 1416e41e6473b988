/*
 * Shows a row of equal-width tabs with an arrow image that slides to sit centered under the chosen
 * tab. Either setData overload fills the row, shows the arrow, colors and reports the current tab,
 * and posts an arrow placement for after layout; onSizeChanged places the arrow too.
 * setArrowIndicateX derives textWidth and xOffset, which onClick combines into the arrow's target.
 * The end of each slide recolors text tabs and notifies the listener.
 */
package com.tordalor.ui.selfView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tordalor.R;

/** 带有跟随移动的箭头指示的tab切换view
 * @description
 */
public class TableChangeView extends LinearLayout implements View.OnClickListener {
    LinearLayout tableLv;
    /**
     * Tabs in order; the runtime type is TextView[] when built from strings, which setCurrentIndex
     * checks before recoloring.
     */
    View[] views;
    HorizontalScrollViewWithItem.OnItemClickListener listener;
    /**
     * Width of one tab in pixels: this view's width divided by the tab count.
     */
    int textWidth;
    /**
     * Selected tab, 0 until a click changes it; it is kept across setData calls.
     */
    int currentIndex;
    String[] texts;
    private ValueAnimator animator;
    ImageView arrowIndicateV;
    Context context;
    /**
     * Pixels from a tab's left edge to the arrow's left edge that center the arrow under the tab,
     * plus 3.
     */
    int xOffset;
    public TableChangeView(Context context) {
        this(context, null);
    }

    public TableChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public TableChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.table_change_view, this);
        arrowIndicateV = (ImageView) findViewById(R.id.arrowIndicateV);
        // Hidden until setData adds tabs, so an empty bar shows no arrow.
        arrowIndicateV.setVisibility(View.GONE);
        tableLv = (LinearLayout) findViewById(R.id.tableLv);
    }

    public void setData(String[] texts, HorizontalScrollViewWithItem.OnItemClickListener listener) {
        // Null or empty input is ignored and leaves the previous tabs and listener in place.
        if (texts == null || texts.length == 0) {
            return;
        }
        this.texts = texts;
        this.listener = listener;

        views = new TextView[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // Zero width with weight 1 gives each tab an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            TextView textView = new TextView(context);
            textView.setText(texts[i]);
            textView.setTextColor(getResources().getColor(R.color.table_text_unsel));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);
            textView.setTag(i);
            textView.setOnClickListener(this);
            views[i] = textView;
            tableLv.addView(textView, params);
        }
        arrowIndicateV.setVisibility(View.VISIBLE);
        // Placed once the tabs are laid out: onSizeChanged does not run again for a view that was
        // laid out before setData.
        post(new Runnable() {
            @Override
            public void run() {
                setArrowIndicateX();
            }
        });
        // Colors and reports currentIndex at once, before the posted arrow placement runs.
        setCurrentIndex();
    }

    public void setData(View[] views, HorizontalScrollViewWithItem.OnItemClickListener listener) {
        if (views == null || views.length == 0) {
            return;
        }
        this.views = views;
        this.listener = listener;
        for (int i = 0; i < views.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            // The caller's views get the position tag and this view as their click listener,
            // replacing any click listener they had.
            views[i].setTag(i);
            views[i].setOnClickListener(this);
            tableLv.addView(views[i], params);
        }
        arrowIndicateV.setVisibility(View.VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                setArrowIndicateX();
            }
        });
        setCurrentIndex();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width is final here, so the arrow is placed under the first cell (again after
        // setData).
        setArrowIndicateX();
    }

    /**
     * 设置箭头位置
     */
    public void setArrowIndicateX() {
        if (views == null || views.length == 0) {
            return;
        }
        // Example: a 600 px view with 3 tabs gives 200; with a 20 px arrow, xOffset = (200 - 20) /
        // 2 + 3 = 93.
        textWidth = getWidth() / views.length;
        // Needs the arrow to have been measured; before that its measured width is 0.
        xOffset = (textWidth - arrowIndicateV.getMeasuredWidth()) / 2 + 3;
        ViewHelper.setTranslationX(arrowIndicateV, xOffset);
    }

    /**
     * Left edge of tab index from the view's start: with 200 px tabs, index 2 gives 400.
     */
    public int getTranslationX(int index) {
        return textWidth * index;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (index == currentIndex) {
            return;
        }
        // The target translation is the tab's left edge plus the centering offset, e.g. 400 + 93 =
        // 493 for index 2.
        float xPosition = getTranslationX(index) + xOffset;
        startScroll(index, xPosition);
        // Set before the 300 ms slide ends, so the end callback colors and reports the new tab.
        currentIndex = index;
    }

    private void startScroll(final int index, float xPosition) {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 0);
        }
        // A running slide is cancelled so the new one starts from the arrow's present position.
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.removeAllListeners();
        animator.setFloatValues(ViewHelper.getTranslationX(arrowIndicateV), xPosition);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                ViewHelper.setTranslationX(arrowIndicateV, value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setCurrentIndex();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Text tabs get the unselected color and the current one white, while other view types are
     * left unstyled; the listener then receives the current view and index.
     */
    public void setCurrentIndex() {
        if (views instanceof TextView[]) {
            TextView[] textViews = (TextView[]) views;
            for (int i = 0; i < textViews.length; i++) {
                textViews[i].setTextColor(getResources().getColor(R.color.table_text_unsel));
            }
            textViews[currentIndex].setTextColor(getResources().getColor(R.color.white));
        }
        if (listener != null) {
            listener.onClick(views[currentIndex], currentIndex);
        }
    }
}
