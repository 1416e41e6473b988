/*
 * Lays out one view per adapter item in a horizontal row that scrolls sideways with no scrollbar,
 * and reports each tap as the tapped view's index in that row. setAdapter rebuilds the row on
 * every call, and onClick maps the tapped view back to its position for the listener.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的一排item，item由adapter生成，点击回调item的位置
 */
public class HorizontalScrollViewWithItem extends HorizontalScrollView implements View.OnClickListener {
    Context context;
    LinearLayout itemLv;
    OnItemClickListener listener;

    public HorizontalScrollViewWithItem(Context context) {
        this(context, null);
    }

    public HorizontalScrollViewWithItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalScrollViewWithItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * 用adapter的全部item替换当前内容
     */
    public void setAdapter(Adapter adapter) {
        // The inner row is created on the first call and added as the single child a
        // HorizontalScrollView holds; later calls reuse it.
        if (itemLv == null) {
            itemLv = new LinearLayout(context);
            itemLv.setOrientation(LinearLayout.HORIZONTAL);
            addView(itemLv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Clearing before the null check means a null adapter leaves an empty row.
        itemLv.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null here, so the adapter builds every item view anew and no
            // views are recycled.
            View view = adapter.getView(i, null, itemLv);
            // item的tag可能被adapter占用(ViewHolder)，位置用indexOfChild取
            view.setOnClickListener(this);
            itemLv.addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && itemLv != null) {
            // The position is the child index, e.g. a tap on the third item gives 2; a view that
            // is not in the row gives -1.
            listener.onClick(v, itemLv.indexOfChild(v));
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }
}
