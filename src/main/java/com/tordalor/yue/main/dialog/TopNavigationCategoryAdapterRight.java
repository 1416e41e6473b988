/*
 * Right-hand list adapter that shows each InvitationTypeEntity's typeName and starts with no row
 * highlighted (current is -1). setrightList swaps in a new list but leaves current unchanged, so
 * the highlight index then points into the new list.
 */
package com.tordalor.yue.main.dialog;

import android.content.Context;

import com.tordalor.R;
import com.tordalor.net.parse.InvitationSelectParseEntity.InvitationTypeEntity;

import java.util.LinkedList;

/**
 * 
 * Description: right list of TwoListView, one typeName per row, the current row highlighted
 * (-1: nothing selected)
 * 
 */
public class TopNavigationCategoryAdapterRight extends TopNavigationCategoryAdapter<InvitationTypeEntity> {

	public TopNavigationCategoryAdapterRight(LinkedList<InvitationTypeEntity> rightList, Context context) {
		super(rightList, context, -1, R.layout.top_navigation_right_item);
	}

	public void setrightList(LinkedList<InvitationTypeEntity> rightList) {
		this.list = rightList;
		notifyDataSetChanged();
	}

	@Override
	String nameOf(InvitationTypeEntity item) {
		return item.typeName;
	}
}
