/*
 * A ScrollView that tells a pull container, through Pullable, whether it is at its top or bottom
 * edge.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可放进RefreshAndMoreBaseView的ScrollView：滚到顶部时允许下拉刷新
 */
public class PullAndMoreScrollerView extends ScrollView implements Pullable {

    public PullAndMoreScrollerView(Context context) {
        this(context, null);
    }

    public PullAndMoreScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullAndMoreScrollerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        // With no child there is nothing to scroll, so pulling up is refused.
        View child = getChildAt(0);
        if (child == null) {
            return false;
        }
        // The bottom is reached when the offset covers child height minus own height, e.g. child
        // 1500 and view 1000 need scrollY >= 500.
        return getScrollY() >= child.getHeight() - getMeasuredHeight();
    }
}
