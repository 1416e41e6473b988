/*
 * Shows a vertically scrolling notice strip: an icon plus a ViewFlipper that cycles through one
 * TextView per string given to setData, using push-up in and out animations. Each text view
 * carries its index as a tag, so a tap reports that index to the listener passed with the data.
 * setGravity must be called before setData to affect the texts.
 */
package com.tordalor.activity.charge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tordalor.R;
import com.tordalor.listener.OnMoveTextClickListener;

import java.util.Map;

public class ChargeMoveTextView extends LinearLayout {
	ViewFlipper flipper;
	Context context;
	OnMoveTextClickListener listener;
	ImageView iconIv;
	String[] datas;

	public ChargeMoveTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ChargeMoveTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.charge_move_text_view, this);
		iconIv = (ImageView) findViewById(R.id.icon);
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper);
	}

	public void setIconVisibility(int value) {
		iconIv.setVisibility(value);
	}

	int gravity;

	public int getGravity() {
		return gravity;
	}

	/**
	 * Overrides LinearLayout's setGravity without calling it, so the value only aligns text views
	 * created later and leaves this container's own layout unchanged.
	 */
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setData(String[] dates, OnMoveTextClickListener listener) {
		// A null array changes nothing, not even the listener; repeated calls append more views
		// rather than replacing them.
		if (dates != null) {
			this.listener = listener;
			for (int i = 0; i < dates.length; i++) {
				TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.move_text, null);
				if (getGravity() != 0) {
					tv.setGravity(getGravity());
				}
				tv.setText(dates[i]);
				tv.setTag(i);
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.onTextClick((Integer) arg0.getTag());
						}
					}
				});
				flipper.addView(tv);

			}
			flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out));
			flipper.startFlipping();
		}
	}

	private void setUrl(String url, Map<String, String> params) {
	}
}
