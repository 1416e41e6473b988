/*
 * Builds the side panel footer with settings and about rows, each opening its page through
 * CommonUtils with the context the view was created with.
 */
package com.tordalor.activity.main.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tordalor.R;
import com.tordalor.common.tools.CommonUtils;

/**
 * 侧边栏底部: 设置、关于我们
 */
public class UserViewFooter extends LinearLayout implements View.OnClickListener {
	RelativeLayout settingRv;
	RelativeLayout aboutUsRv;
	Context context;

	public UserViewFooter(Context context) {
		this(context, null);
	}

	public UserViewFooter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public UserViewFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Kept because the click handler navigates with it.
		this.context = context;
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// Inflates into this view itself, so the row lookups below find the inflated rows.
		inflate(context, R.layout.user_view_footer, this);
		settingRv = (RelativeLayout) findViewById(R.id.settingRv);// 设置
		aboutUsRv = (RelativeLayout) findViewById(R.id.aboutUsRv);// 关于我们
		settingRv.setOnClickListener(this);
		aboutUsRv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingRv:
			CommonUtils.toSetting(context);
			break;
		case R.id.aboutUsRv:
			CommonUtils.toAboutUs(context);
			break;
		default:
			break;
		}
	}
}
