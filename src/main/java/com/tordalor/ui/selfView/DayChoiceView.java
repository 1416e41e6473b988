/*
 * Horizontal seven-day picker: a row of seven inflated day cells with a thin red bar at the bottom
 * that slides under whichever cell is tapped. Width is learned only in onSizeChanged, and initView
 * builds every child from that width, so initView must run after the view has been measured. Each
 * cell stores its index as a tag. A tap animates the bar's translationX from the last index to the
 * new one, then records the new index.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;

public class DayChoiceView extends FrameLayout {
    /**
     * Stays 0 until onSizeChanged runs; a 0 here makes every cell and the red bar zero-width.
     */
    private int baseWidth = 0;
    private  int baseHeight = com.tordalor.common.tools.AppInfoUtils.get().convertDip2Px(60);
    /**
     * Horizontal step per cell, one seventh of the width; for 700 px that is 100 px.
     */
    private int baseTra = 0;
    /**
     * Index of the cell the bar currently sits under; starts at 0, the leftmost cell.
     */
    private int lastPosition;
    private Context context;
    View redView;
    public DayChoiceView(Context context) {
        super(context);
        this.context = context;
    }
    public DayChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    /**
     * Adds new children on each call, so calling it twice stacks a second row and bar.
     */
    public void initView(){
        redView = new View(context);
        baseTra = baseWidth/7;
        LinearLayout linearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,baseHeight);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        params.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(params);
        View view = new View(context);
        view.setBackgroundColor(context.getResources().getColor(R.color.gray_money));
        Log.i("width11", ""+baseWidth);
        for (int i=0;i<7;i++){
            View dayView = LayoutInflater.from(context)
                    .inflate(R.layout.day_choice,null);
            LinearLayout dayLl = (LinearLayout) dayView.findViewById(R.id.day_choice_ll1);
            dayView.findViewById(R.id.day_choice_v1);
            dayLl.setTag(i);
            dayLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // With a 100 px step, going from cell 1 to cell 4 animates translationX from
                    // 100 to 400.
                    animator = ObjectAnimator.ofFloat(redView,"translationX",
                            (baseTra*lastPosition),(baseTra*position));
                    animator.start();
                    // Saved so the next tap animates from where this one ended.
                    lastPosition = position;
                }
            });
            // Each cell gets exactly a seventh of the measured width and the fixed 60dp row
            // height.
            linearLayout.addView(dayView,baseWidth/7,baseHeight);

        }
        redView.setBackgroundColor(context.getResources().getColor(R.color.red_one));
        // Bar is 4dp tall and a seventh of (width − 6dp), slightly narrower than a cell.
        FrameLayout.LayoutParams red_p = new LayoutParams((baseWidth- com.tordalor.common.tools.AppInfoUtils
                .get().convertDip2Px(6))/7,
                com.tordalor.common.tools.AppInfoUtils.get().convertDip2Px(4));
        Log.i("ssss", ""+((baseWidth-com.tordalor.common.tools.AppInfoUtils.get().convertDip2Px(6))/7));
        red_p.gravity = Gravity.BOTTOM;
        addView(linearLayout);
        // Added after the row so it is drawn on top of the cells, pinned to the bottom edge.
        addView(redView,red_p);
    }
    ObjectAnimator animator;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.baseWidth = w;
        Log.i("w", ""+w);
    }
}
