/*
 * GridView that ignores the height its parent offers and measures tall enough to show every row,
 * so it never scrolls on its own.
 */
package com.tordalor.yue.sparring.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 陪练时段表格：放在ScrollView中，不自己滚动，高度展开显示全部时段
 */
public class SparringGridView extends GridView {

    public SparringGridView(Context context) {
        super(context);
    }

    public SparringGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SparringGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift gives the largest size that fits in a MeasureSpec's size bits. With AT_MOST,
        // the grid can take the full height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
