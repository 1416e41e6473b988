package com.tordalor.yue.main.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalor.R;

import java.util.LinkedList;

/**
 * 
 * Description: left list of TwoListView, one category name per row, the current row highlighted
 * 
 */
public class TopNavigationCategoryAdapterLeft extends BaseAdapter {
	LinkedList<String> leftList;
	Context context;
	// current left position
	int current = 0;

	public TopNavigationCategoryAdapterLeft(LinkedList<String> leftList, Context context) {
		this.leftList = leftList;
		this.context = context;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return leftList == null ? 0 : leftList.size();
	}

	@Override
	public Object getItem(int position) {
		return leftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.top_navigation_left_item, null);
			holder = new ViewHolder();
			holder.categoryTv = (TextView) convertView.findViewById(R.id.categoryTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.categoryTv.setText(leftList.get(position));
		if (current == position) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.categoryTv.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.small_white));
			holder.categoryTv.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	class ViewHolder {
		TextView categoryTv;
	}
}
