/*
 * Lays out caller-supplied tab views in a row with an underline image that slides under the
 * selected one. setResource sets the backgrounds, the line image and the colors. setData adds the
 * views with fixed margins; once the first child has been laid out, it sizes the line to the
 * chosen item, moves it there and records this view's top on screen. A click animates the line to
 * the item's left edge and tells the listener when the slide ends, while setCurrentIndex(int)
 * jumps without animation. Positions come from each item's laid-out left edge, so they are only
 * valid after layout.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;

/**
 * @description 动画跟随移动的tab指示线
 */
public class TableLineScroll extends FrameLayout implements View.OnClickListener {
    private ValueAnimator animator;
    int currentIndex = 0;
    ImageView tableLineIv;
    View[] views;
    LinearLayout tableItemLv;
    HorizontalScrollViewWithItem.OnItemClickListener listener;
    Context context;
    /**
     * Screen y of this view, captured once after the first layout following setData; 0 before
     * that.
     */
    int locationTop;
    int itemWidth;
    int selectColor;
    int unselectColor;
    /**
     * Left and right margin of every item in pixels, read from a dimension resource.
     */
    int padding;

    public TableLineScroll(Context context) {
        this(context, null);
    }

    public TableLineScroll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableLineScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        View mainView = LayoutInflater.from(context).inflate(R.layout.scroller_bg_table_line, this);
        tableLineIv = (ImageView) mainView.findViewById(R.id.tableLineIv);
        tableItemLv = (LinearLayout) findViewById(R.id.tableItemLv);
        padding = (int) (context.getResources().getDimension(R.dimen.main_table_line_padding));

    }

    // 设置表格有关的资源 ,如背景(可设置为0透明)，线（跟随移动的线),选中，非选中文字颜色(可设置为0，即不设置)
    public void setResource(int bgColor, int bgDrawId, int drawSelect, int selectColor, int unselectColor) {
        // A zero id clears the background through resource 0; any other value is treated as a
        // color resource id, not a color.
        if (bgColor == 0) {
            setBackgroundResource(bgColor);
        } else {
            setBackgroundColor(getResources().getColor(bgColor));
        }
        View frameV = findViewById(R.id.frameV);
        frameV.setBackgroundResource(bgDrawId);
        tableLineIv.setImageResource(drawSelect);
        // A zero id leaves the previously resolved color in place.
        if (selectColor != 0) {
            this.selectColor = getResources().getColor(selectColor);
        }
        if (unselectColor != 0) {
            this.unselectColor = getResources().getColor(unselectColor);

        }
    }

    public TableLineScroll setData(View[] views, HorizontalScrollViewWithItem.OnItemClickListener listener, final int posi) {
        // Null or empty input hides the view and returns it unchanged for chaining.
        if (views == null || views.length == 0) {
            setVisibility(View.GONE);
            return this;
        }
        // Earlier items are removed, so a repeat call replaces the row rather than appending to
        // it.
        tableItemLv.removeAllViews();
        this.views = views;
        this.listener = listener;
        // All items share this one params object: a 20 dp base width, margins of padding and
        // weight 1, so leftover row width is split evenly on top of the base width.
        LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        prams.leftMargin = padding;
        prams.rightMargin = padding;
        prams.width = AppInfoUtils.get().convertDip2Px(20);
        for (int i = 0; i < views.length; i++) {
            // Null entries are skipped, but each added view's tag still holds its array index, so
            // clicks map back to positions in views.
            if (views[i] != null) {
                views[i].setOnClickListener(this);
                views[i].setTag(i);
                tableItemLv.addView(views[i], prams);// 将每一个视图添加到linearLayout布局容器中
            }
        }
        // Taken without range checks; an out-of-range posi makes the deferred sizing and
        // translation fall back to 0.
        currentIndex = posi;
        // Posting to the first added child defers this work until layout has run, when measured
        // widths and getLeft are valid.
        tableItemLv.getChildAt(0).post(new Runnable() {
            @Override
            public void run() {
                // The line takes the width of item posi here; later clicks move it but keep this
                // width.
                setScrollBgIvLayoutParams(posi);
                setScrollBgIvTranslationX(posi);
                int[] location = new int[2];
                getLocationOnScreen(location);
                locationTop = location[1];
            }
        });
        return this;
    }

    /**
     * Measured width of item index, or 0 when index is out of range, the item is null or no data
     * is set.
     */
    public int getItemWidth(int index) {
        int itemWidth;
        if (tableItemLv != null && views != null && views.length >= 0 && index <= views.length - 1 && index >= 0) {
            View view = views[index];
            if (view == null) {
                itemWidth = 0;
            } else {
                itemWidth = view.getMeasuredWidth();
            }
        } else {
            itemWidth = 0;
        }
        return itemWidth;
    }

    private void setScrollBgIvLayoutParams(int index) {
        int itemWidth = getItemWidth(index);
        ViewGroup.LayoutParams params = tableLineIv.getLayoutParams();
        params.width = itemWidth;
        tableLineIv.setLayoutParams(params);
    }

    private void setScrollBgIvTranslationX(int index) {
        ViewHelper.setTranslationX(tableLineIv, getScrollBgIvTranslationX(index));
    }

    private float getScrollBgIvTranslationX(int index) {
        float translateX = 0;
        if (tableItemLv != null && views != null && views.length >= 0 && index <= views.length - 1 && index >= 0) {
            View view = views[index];
            // getLeft is relative to tableItemLv and already includes the left margin. A null
            // entry, which setData skips, stays at 0.
            if (view != null) {
                translateX = view.getLeft();
            }
        }
        return translateX;
    }

    /**
     * Equals the item margin set in setData.
     */
    public float getScrollBgIvOffsetX() {
        return padding;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 点击背景移动
     */
    @Override
    public void onClick(View v) {
        // The tag is the array index set in setData.
        int index = (Integer) v.getTag();
        if (index == currentIndex) {// 与当前position相同则不移动
            return;
        }
        // Example: with slots of 100 px including margins and padding 10, index 2 has left 2 * 100
        // + 10 = 210.
        float translateX = getScrollBgIvTranslationX(index);
        startScroll(translateX);
        // Updated before the 200 ms slide ends, so the end callback reports the new index.
        currentIndex = index;
    }

    private void startScroll(float translateX) {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 0);
        }
        // Cancels a slide in progress so the new one starts from the line's current translation.
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.removeAllListeners();
        animator.setFloatValues(ViewHelper.getTranslationX(tableLineIv), translateX);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                ViewHelper.setTranslationX(tableLineIv, value);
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
     * Reports this whole view, not the clicked item, along with the index.
     */
    private void setCurrentIndex() {
        if (this.listener != null) {
            this.listener.onClick(this, currentIndex);
        }
    }

    /**
     * Moves the line straight to the item's left edge with no animation and no listener call;
     * layout must have run for getLeft to be valid.
     */
    public void setCurrentIndex(int current) {
        this.currentIndex = current;
        setScrollBgIvTranslationX(currentIndex);
    }

    /**
     * Screen top recorded by setData's deferred work after layout; 0 until then.
     */
    public int getLocationTop() {
        return locationTop;
    }
}
