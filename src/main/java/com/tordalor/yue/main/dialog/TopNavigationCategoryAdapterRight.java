package com.tordalor.yue.main.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalor.R;
import com.tordalor.net.parse.InvitationSelectParseEntity.InvitationTypeEntity;

import java.util.LinkedList;

/**
 * 
 * Description: right list of TwoListView, one typeName per row, the current row highlighted
 * (-1: nothing selected)
 * 
 */
public class TopNavigationCategoryAdapterRight extends BaseAdapter {
	LinkedList<InvitationTypeEntity> rightList;
	Context context;
	// current right position, -1 is none
	int current = -1;

	public TopNavigationCategoryAdapterRight(LinkedList<InvitationTypeEntity> rightList, Context context) {
		this.rightList = rightList;
		this.context = context;
	}

	public void setrightList(LinkedList<InvitationTypeEntity> rightList) {
		this.rightList = rightList;
		notifyDataSetChanged();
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
		return rightList == null ? 0 : rightList.size();
	}

	@Override
	public Object getItem(int position) {
		return rightList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.top_navigation_right_item, null);
			holder = new ViewHolder();
			holder.categoryTv = (TextView) convertView.findViewById(R.id.categoryTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.categoryTv.setText(rightList.get(position).typeName);
		if (current == position) {
			holder.categoryTv.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			holder.categoryTv.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	class ViewHolder {
		TextView categoryTv;
	}
}
