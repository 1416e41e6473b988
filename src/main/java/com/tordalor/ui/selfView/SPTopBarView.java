/*
 * A top bar that inflates common_top_bar into itself with a blue background and offers setters for
 * the title, back button, right image or text button, and a map mode. Every back handler set here
 * first runs beforeFinish. When no running task has MainActivity as its base, beforeFinish starts
 * MainActivity and finishes the current Activity; only then does the caller's listener run. The
 * static task checks read ActivityManager.getRunningTasks, which on newer Android versions reports
 * only the caller's own tasks.
 */
package com.tordalor.ui.selfView;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.activity.main.MainActivity;

import java.util.List;

public class SPTopBarView extends LinearLayout {

    Context context;
    TextView top_fst_title;
    ImageView top_left_btn;
    ImageView top_right_btn;
    TextView top_right_tv;
    LinearLayout layoutCenter;

    View view;

    /**
     * This wrapper runs beforeFinish and then the caller's listener; each setter rebuilds it.
     */
    View.OnClickListener onLeftListener;
    View.OnClickListener onRightListener;

    public SPTopBarView(Context context) {
        this(context, null);
    }

    public SPTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public static void beforeFinish(Context context) {
        // A null context does nothing.
        if (context == null) {
            return;
        }
        if (!isTaskRunning(context)) {
            context.startActivity(new Intent(context, MainActivity.class));
            // A context that is not an Activity makes the cast throw; the exception is printed,
            // and MainActivity has already been started.
            try {
                ((Activity) context).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isTaskRunning(Context context) {

        if (context == null) {
            return false;
        }

        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) (context.getSystemService(context.ACTIVITY_SERVICE));

        // Integer.MAX_VALUE asks for every task the system will report; a null or empty list gives
        // false.
        List<ActivityManager.RunningTaskInfo> activitys = activityManager.getRunningTasks(Integer.MAX_VALUE);

        if (activitys == null || activitys.size() == 0) {
            return isRunning;
        }

        /**
         * 判断是否有以MainActivity为根的任务
         */
        for (ActivityManager.RunningTaskInfo activity : activitys) {
            // Only the base activity of each task is compared, by its fully qualified class name.
            if (activity.baseActivity.getClassName().equals(MainActivity.class.getName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;

    }

    /**
     * Unlike isTaskRunning, this has no null check on context and compares only the first entry's
     * top activity with clsName.
     */
    public static boolean isActivityRunning(Context context, String clsName) {

        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> activitys = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (activitys == null || activitys.size() == 0) {
            return isRunning;
        }
        ActivityManager.RunningTaskInfo task = activitys.get(0);
        task.toString();
        if (task.topActivity.getClassName().equals(clsName)) {
            isRunning = true;
        }
        return isRunning;
    }

    private void init() {

        // Inflating with this as the root attaches the layout and returns this, so view is the bar
        // itself, and setBackGround replaces the blue set here.
        view = LayoutInflater.from(context).inflate(R.layout.common_top_bar, this);
        view.setBackgroundColor(getResources().getColor(R.color.blue));
        layoutCenter = (LinearLayout) findViewById(R.id.layout_center);
        top_left_btn = (ImageView) findViewById(R.id.top_left_btn);
        top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
        top_fst_title = (TextView) findViewById(R.id.top_fst_title);
        top_right_tv = (TextView) findViewById(R.id.top_right_tv);
    }

    public void setTitle(String title) {
        top_fst_title.setText(title);
    }

    /**
     * This hides only the right image button; the right text view keeps whatever visibility it
     * had.
     */
    public void setBackShow(final View.OnClickListener listener, String title) {
        top_right_btn.setVisibility(GONE);
        onLeftListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                beforeFinish(context);
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        };
        top_left_btn.setOnClickListener(onLeftListener);
        top_fst_title.setText(title);
    }

    public void setShowRightBtn(final View.OnClickListener listener, final View.OnClickListener onRightListener, String title, int rightBtnId) {

        this.onLeftListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                beforeFinish(context);
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        };
        top_left_btn.setOnClickListener(onLeftListener);
        top_fst_title.setText(title);
        top_right_btn.setVisibility(VISIBLE);
        top_right_btn.setImageResource(rightBtnId);
        top_right_btn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        top_right_tv.setVisibility(GONE);

        this.onRightListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRightListener != null) {
                    onRightListener.onClick(view);
                }
            }
        };
        // The parameter shadows the field, so the button receives the caller's listener as given,
        // while the field holds the null-checking wrapper.
        top_right_btn.setOnClickListener(onRightListener);
    }

    /**
     * In this text variant the image button is hidden and rightId becomes the text view's
     * background resource.
     */
    public void setShowRightBtn(final View.OnClickListener listener, String title, final View.OnClickListener onRightListener, String rightTitle, int rightId) {
        this.onLeftListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                beforeFinish(context);
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        };
        top_left_btn.setOnClickListener(this.onLeftListener);
        top_fst_title.setText(title);
        top_right_btn.setVisibility(GONE);
        top_right_tv.setVisibility(VISIBLE);
        top_right_tv.setOnClickListener(onRightListener);
        top_right_tv.setText(rightTitle);
        top_right_tv.setBackgroundResource(rightId);
    }

    public void setBackGround(int img) {
        view.setBackgroundResource(img);
    }

    public void setMapTopBar(Drawable car, Drawable bus, Drawable foot, final OnClickListener listener, OnClickListener carClick, OnClickListener busClick, OnClickListener footClick) {
        this.onLeftListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                beforeFinish(context);
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        };
        top_left_btn.setOnClickListener(this.onLeftListener);
        // The center area, title included, is emptied and replaced by the map layout; carClick,
        // busClick and footClick go straight onto its three radio buttons.
        layoutCenter.removeAllViews();
        View topMapBarView = inflate(context, R.layout.map_top_bar_rag, null);
        layoutCenter.addView(topMapBarView);
        RadioButton carBtn = (RadioButton) topMapBarView.findViewById(R.id.carBtn);
        carBtn.setOnClickListener(carClick);
        RadioButton busBtn = (RadioButton) topMapBarView.findViewById(R.id.busBtn);
        busBtn.setOnClickListener(busClick);

        RadioButton footBtn = (RadioButton) topMapBarView.findViewById(R.id.footBtn);
        footBtn.setOnClickListener(footClick);
    }


}
