/*
 * Wraps a ScrollerBackgroundTable and turns its tab callbacks into text colors and a position
 * report. setData hands the table the texts and tableListener; tableListener paints the picked tab
 * in selectColor and the others in unselectColor, then forwards the pick to the outside listener.
 * isNotify keeps the callback during setData from being forwarded. setResource should be called
 * before taps so the chosen colors apply.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tordalor.R;

/**
 * @description 可设置资源的tab切换：选中块跟随移动(由ScrollerBackgroundTable实现)，点击tab回调其位置
 */
public class TableScroll extends FrameLayout {
    Context context;
    ScrollerBackgroundTable table;
    HorizontalScrollViewWithItem.OnItemClickListener listener;
    /**
     * Resolved color values, white and gray from init until setResource replaces them.
     */
    int selectColor;
    int unselectColor;
    // setData建立tab时table会回调一次，此时不通知外部
    boolean isNotify;

    public TableScroll(Context context) {
        this(context, null);
    }

    public TableScroll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        selectColor = getResources().getColor(R.color.white);
        unselectColor = getResources().getColor(R.color.gray);
        table = new ScrollerBackgroundTable(context);
        addView(table, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // 背景色(0为透明)，外框背景，跟随移动的选中块，选中、非选中文字颜色(0为不设置)
    public void setResource(int bgColor, int bgDrawId, int itemDrawId, int selectColor, int unselectColor) {
        if (bgColor == 0) {
            // bgColor 0 passes resource 0, which removes the background; any other value is read
            // as a color resource id.
            setBackgroundResource(bgColor);
        } else {
            setBackgroundColor(getResources().getColor(bgColor));
        }
        table.setBackgroundResource(bgDrawId);
        if (table.scrollBgIv != null) {
            table.scrollBgIv.setScaleType(ImageView.ScaleType.FIT_XY);
            table.scrollBgIv.setImageResource(itemDrawId);
        }
        // A 0 color id keeps the current color.
        if (selectColor != 0) {
            this.selectColor = getResources().getColor(selectColor);
        }
        if (unselectColor != 0) {
            this.unselectColor = getResources().getColor(unselectColor);
        }
    }

    public TableScroll setData(String[] texts, HorizontalScrollViewWithItem.OnItemClickListener listener) {
        // Empty or null texts hide the whole view and leave the previous listener unchanged.
        if (texts == null || texts.length == 0) {
            setVisibility(View.GONE);
            return this;
        }
        this.listener = listener;
        isNotify = false;
        // Any callback during this call only recolors the tabs.
        table.setData(texts, tableListener);
        isNotify = true;
        return this;
    }

    HorizontalScrollViewWithItem.OnItemClickListener tableListener = new HorizontalScrollViewWithItem.OnItemClickListener() {
        @Override
        public void onClick(View view, int pos) {
            for (int i = 0; i < table.textViews.length; i++) {
                // With pos 1 of three tabs, tab 1 gets selectColor and tabs 0 and 2 get
                // unselectColor.
                table.textViews[i].setTextColor(i == pos ? selectColor : unselectColor);
            }
            if (isNotify && listener != null) {
                listener.onClick(view, pos);
            }
        }
    };

    /**
     * 选中index并回调listener；与当前不同时选中块先移动过去，移动结束后回调
     */
    public void setCurrentIndex(int index) {
        // An index out of range, or one given before tabs exist, is ignored.
        if (table.textViews == null || index < 0 || index >= table.textViews.length) {
            return;
        }
        if (index == table.currentIndex) {
            table.setCurrentIndex(index);
        } else {
            table.onClick(table.textViews[index]);
        }
    }
}
