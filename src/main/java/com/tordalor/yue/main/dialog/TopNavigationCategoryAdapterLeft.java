package com.tordalor.yue.main.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tordalor.R;

import java.util.LinkedList;

/**
 * 
 * Description: left list of TwoListView, one category name per row, the current row highlighted
 * on white
 * 
 */
public class TopNavigationCategoryAdapterLeft extends TopNavigationCategoryAdapter<String> {

	public TopNavigationCategoryAdapterLeft(LinkedList<String> leftList, Context context) {
		super(leftList, context, 0, R.layout.top_navigation_left_item);
	}

	@Override
	String nameOf(String item) {
		return item;
	}

	@Override
	void mark(View row, TextView categoryTv, boolean isCurrent) {
		super.mark(row, categoryTv, isCurrent);
		row.setBackgroundColor(context.getResources().getColor(isCurrent ? R.color.white : R.color.small_white));
	}
}
