/*
 * Base adapter for a list whose rows each show one name in the categoryTv text of the given
 * layout. Subclasses supply nameOf and may extend mark to add more styling. current is the
 * highlighted position, and setCurrent redraws every row so the highlight moves.
 */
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
 * Description: one list of TwoListView, one name per row, the current row highlighted
 * 
 */
abstract class TopNavigationCategoryAdapter<T> extends BaseAdapter {
	LinkedList<T> list;
	Context context;
	/**
	 * Any value outside 0 to count-1, such as -1, highlights no row.
	 */
	int current;
	private final int layout;

	TopNavigationCategoryAdapter(LinkedList<T> list, Context context, int current, int layout) {
		this.list = list;
		this.context = context;
		this.current = current;
		this.layout = layout;
	}

	/** the name shown in the row */
	abstract String nameOf(T item);

	/** colours the row as current or not */
	void mark(View row, TextView categoryTv, boolean isCurrent) {
		categoryTv.setTextColor(context.getResources().getColor(isCurrent ? R.color.blue : R.color.black));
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
		// A null list gives zero rows, so the list view asks for no items.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, null);
			// The text view is looked up once and kept as the row's tag; the cast below relies on
			// this when rows are recycled.
			convertView.setTag(convertView.findViewById(R.id.categoryTv));
		}
		TextView categoryTv = (TextView) convertView.getTag();
		categoryTv.setText(nameOf(list.get(position)));
		// This runs for every bound row, so a recycled row that was current earlier gets its
		// colours reset.
		mark(convertView, categoryTv, current == position);
		return convertView;
	}
}
