/*
 * Shows an icon above a text, centred, from a layout inflated into this view. setDate sets icon,
 * text and text color; setContext passes a default icon and color to it, and setClickListener
 * makes the text and the whole view clickable.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalor.R;

/**
 * 列表无数据或加载出错时显示的图标加文字
 */
public class SpNoDataView extends LinearLayout {
    Context context;
    ImageView iconIv;
    TextView textTv;

    public SpNoDataView(Context context) {
        this(context, null);
    }

    public SpNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The layout is attached to this view, so findViewById below finds its icon and text.
        inflate(context, R.layout.sp_no_data_view, this);
        iconIv = (ImageView) findViewById(R.id.sp_no_data_iv);
        textTv = (TextView) findViewById(R.id.sp_no_data_tv);
    }

    /**
     * 无数据：默认图标，灰色文字
     */
    public void setContext(String msg) {
        setDate(R.drawable.auction_no_date, msg, R.color.nine);
    }

    /**
     * @param drawableId 图标
     * @param msg        文字
     * @param colorId    文字颜色
     */
    public void setDate(int drawableId, String msg, int colorId) {
        iconIv.setImageResource(drawableId);
        textTv.setText(msg);
        // colorId is a color resource id, resolved here to a color value.
        textTv.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 文字(及整个view)的点击事件
     */
    public void setClickListener(OnClickListener listener) {
        // Both the text and the container get the listener, so a tap anywhere in the view calls
        // it.
        textTv.setOnClickListener(listener);
        setOnClickListener(listener);
    }
}
