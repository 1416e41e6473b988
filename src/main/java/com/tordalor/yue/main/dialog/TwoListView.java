/*
 * A two-column picker: the left list shows the keys of a category map, and the right list shows
 * the entries of the chosen category. initDate copies the map into leftList and into list, one
 * single-entry map per left position, and convertList reads that back whenever the left choice
 * changes. The shared map current keeps at most one chosen entry per left position. Right-list
 * taps toggle that entry and report through rightItemClickListener, while left taps send an empty
 * map to leftitemClickListener. Only the five-argument constructor builds the views and data.
 */
package com.tordalor.yue.main.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tordalor.R;
import com.tordalor.net.parse.InvitationSelectParseEntity.InvitationTypeEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
 * Description: sports category two list
 * 
 */
public class TwoListView extends LinearLayout {
	// left listview
	ListView leftListView;
	// right listview
	ListView rightListView;
	TopNavigationCategoryAdapterLeft leftAdapter;
	TopNavigationCategoryAdapterRight rightAdapter;
	Context context;
	/**
	 * Category name to entries. Its iteration order fixes the left list order, and resetAllSelect
	 * needs it non-null.
	 */
	HashMap<String, LinkedList<InvitationTypeEntity>> data;
	/**
	 * the data of invitation sequence hashmap
	 */
	List<HashMap<String, LinkedList<InvitationTypeEntity>>> list = new ArrayList<HashMap<String, LinkedList<InvitationTypeEntity>>>();
	// the list of left
	LinkedList<String> leftList;
	// the list of right
	LinkedList<InvitationTypeEntity> rightList;
	/**
	 * selected right item for each left position
	 */
	HashMap<Integer, InvitationTypeEntity> current = new HashMap<Integer, InvitationTypeEntity>();
	PopupWindow pop;
	/**
	 * onclick data return
	 */
	OnListItemClickListener leftitemClickListener;
	OnListItemClickListener rightItemClickListener;

	public TwoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	/**
	 * data may be null or empty, which leaves both lists empty.
	 */
	public TwoListView(Context context, PopupWindow pop, HashMap<String, LinkedList<InvitationTypeEntity>> data,
			OnListItemClickListener leftitemClickListener, OnListItemClickListener rightItemClickListener) {
		super(context);
		this.pop = pop;
		this.context = context;
		this.data = data;
		this.leftitemClickListener = leftitemClickListener;
		this.rightItemClickListener = rightItemClickListener;
		leftList = new LinkedList<String>();
		rightList = new LinkedList<InvitationTypeEntity>();
		initView();
		initDate();
	}

	/**
	 * 
	 * Description: get the position under the index
	 * 
	 * Param:list index type
	 * 
	 * return:return type(right list position )
	 */
	public int getPosition(InvitationTypeEntity type, LinkedList<InvitationTypeEntity> list) {
		// Matches by reference (==), not equals, so only the very instance held in the list is
		// found. A null list gives 0; a missing type gives -1, and so does a null type unless the
		// list holds null.
		if (list != null) {
			int i = 0;
			for (InvitationTypeEntity typeEntity : list) {
				if (type == typeEntity) {
					return i;
				}
				i++;
			}
		} else {
			return 0;
		}
		return -1;
	}

	// listener
	AdapterView.OnItemClickListener leftListViewListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Order matters: the left current is set first because convertList reads it back to
			// refill the right list, and only then is the saved choice for this position looked
			// up.
			leftAdapter.setCurrent(position);
			rightList.clear();
			rightList.addAll(convertList(leftAdapter.getCurrent()));
			rightAdapter.setrightList(rightList);
			// current.get(position) is null for a position with no choice, which gives -1 from
			// getPosition, the same value resetAllSelect uses for no selection.
			rightAdapter.setCurrent(getPosition(current.get(position), rightList));
			// An empty category hides the right list but keeps its space.
			setListViewIsShow(rightListView, rightList);
			if (leftitemClickListener != null) {
				HashMap<String, Object> data = new HashMap<String, Object>();
				// The map sent to the left listener is always empty.
				leftitemClickListener.itemClickListener(data);
			}
		}
	};

	class RightListViewListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			// Tapping the already selected entry clears it: position becomes -1 and the choice for
			// the current left index is dropped.
			if (position == rightAdapter.getCurrent()) {
				position = -1;
				current.remove(leftAdapter.getCurrent());
				clearSelect(position);
				data.put("data", null);
			} else {
				current.put(leftAdapter.getCurrent(), rightList.get(position));
				data.put("data", rightList.get(position));
			}
			// Listener map keys: data holds the entity or null, leftPosition the left index, and
			// rightPosition the right index or -1 after a deselect.
			data.put("leftPosition", leftAdapter.getCurrent());
			data.put("rightPosition", position);
			rightAdapter.setCurrent(position);
			if (rightItemClickListener != null) {
				rightItemClickListener.itemClickListener(data);
			}
			Log.i("POPRent", "" + position);
		}
	}

	/**
	 * 
	 * Description: initView
	 * 
	 */
	public void initView() {
		// Passing this as root attaches the inflated layout to this view and returns this.
		View view = inflate(context, R.layout.two_listview, this);
		leftListView = (ListView) view.findViewById(R.id.h_pop_list);
		leftAdapter = new TopNavigationCategoryAdapterLeft(leftList, context);
		leftListView.setAdapter(leftAdapter);
		leftListView.setOnItemClickListener(leftListViewListener);
		rightListView = (ListView) view.findViewById(R.id.h_pop_list1);
		rightAdapter = new TopNavigationCategoryAdapterRight(rightList, context);
		rightListView.setAdapter(rightAdapter);
		rightListView.setOnItemClickListener(new RightListViewListener());
		// Plays the in_toptobottom animation on the view as it is built.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.in_toptobottom);
		view.startAnimation(anim);
		// mian view have focus
		this.setFocusable(true);
		// mian view have focus on by touch mode
		this.setFocusableInTouchMode(true);

	}

	/**
	 * 
	 * Description:This method is used to initialization data
	 * 
	 */
	private void initDate() {
		// Every left index starts with a null selection. Each category list is copied into a new
		// LinkedList, and list keeps one single-entry map per left position, in the same order as
		// leftList. Every value in data must be non-null. An empty map leaves both lists empty.
		List<InvitationTypeEntity> itemCategoryInfos;
		List<HashMap<String, LinkedList<InvitationTypeEntity>>> categoryInfos = new ArrayList<HashMap<String, LinkedList<InvitationTypeEntity>>>();
		if (data != null && !data.isEmpty()) {
			current = new HashMap<Integer, InvitationTypeEntity>();
			for (int i = 0; i < data.size(); i++) {
				current.put(i, null);
			}
			// Left order follows data's iteration order, and the same loop fills list, so both
			// stay index-aligned.
			for (Iterator iterator = data.keySet().iterator(); iterator.hasNext();) {
				String categoryInfo = (String) iterator.next();
				leftList.add(categoryInfo);
				itemCategoryInfos = data.get(categoryInfo);
				LinkedList<InvitationTypeEntity> item = new LinkedList<InvitationTypeEntity>();
				for (int j = 0; j < itemCategoryInfos.size(); j++) {
					item.add(itemCategoryInfos.get(j));
				}
				HashMap<String, LinkedList<InvitationTypeEntity>> hashMap = new HashMap<String, LinkedList<InvitationTypeEntity>>();
				hashMap.put(categoryInfo, item);
				list.add(hashMap);
			}
			leftAdapter.notifyDataSetChanged();
			// Selects the first category so the right list shows its entries from the start.
			leftAdapter.setCurrent(0);
			rightList.clear();
			rightList.addAll(convertList(leftAdapter.getCurrent()));
			// Every entry of current is null here, so this yields -1 and no right row is selected
			// unless the category holds a null entry.
			rightAdapter.setCurrent(getPosition(current.get(0), rightList));
			setListViewIsShow(rightListView, rightList);
			Log.i("TopNav", Arrays.toString(leftList.toArray()));
		}
	}

	/**
	 * Copies all cached choices but shows only the first entry the cache's iterator returns, and
	 * does not update the right list's visibility. Keys must be valid left positions, because
	 * convertList indexes list with them. An empty cache just clears current.
	 */
	public void setCurrentFromCache(HashMap<Integer, InvitationTypeEntity> current) {
		if (current != null) {
			this.current.clear();
			this.current.putAll(current);
			for (Iterator<Map.Entry<Integer, InvitationTypeEntity>> iterator = current.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry<Integer, InvitationTypeEntity> entry = iterator.next();
				leftAdapter.setCurrent(entry.getKey());
				rightList.clear();
				rightList.addAll(convertList(leftAdapter.getCurrent()));
				rightAdapter.setCurrent(getPosition(entry.getValue(), rightList));
				break;
			}
		}
	}

	/**
	 * 
	 * Description: clear left current data
	 * 
	 * Param:list index
	 * 
	 */
	public void clearSelect(int position) {
		// Resets the right highlight only when position is the left index now shown.
		if (leftAdapter.getCurrent() == position) {
			rightAdapter.setCurrent(-1);
		}
		current.remove(position);
	}

	/**
	 * 
	 * Description: clear all left data
	 * 
	 */
	public void resetAllSelect() {
		// Each pass clears the whole map, so with entries in data this amounts to one clear; with
		// empty data current is left as is.
		for (int i = 0; i < data.size(); i++) {
			current.clear();
		}
		rightAdapter.setCurrent(-1);
	}

	/**
	 * 
	 * Description:Used to hashmap into list
	 * 
	 * Param:position
	 * 
	 */
	public List<InvitationTypeEntity> convertList(int position) {
		// position must be a valid left index. The value of that single-entry map is returned as
		// is, and callers copy its elements with addAll.
		HashMap<String, LinkedList<InvitationTypeEntity>> temphashMap = list.get(position);
		List<InvitationTypeEntity> temp = null;
		for (Iterator iterator = temphashMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, LinkedList<InvitationTypeEntity>> entry = (Map.Entry<String, LinkedList<InvitationTypeEntity>>) iterator
					.next();
			temp = entry.getValue();
			break;
		}
		return temp;
	}

	public HashMap<Integer, InvitationTypeEntity> getCurrent() {
		// Returns the live map, so changes made by callers affect the stored selections.
		return current;
	}

	/**
	 * 
	 * Description: Set up listview whether the show
	 * 
	 * Param:view,list
	 * 
	 */
	public void setListViewIsShow(ListView view, List<InvitationTypeEntity> list) {
		// INVISIBLE rather than GONE, so the right column keeps its width when empty.
		if (list == null || list.size() == 0) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Callback shaped to receive the per-left-position map that getCurrent returns.
	 */
	public static interface OnTwoListViewSelectListener {
		public void onSelectListener(HashMap<Integer, InvitationTypeEntity> current);
	}
}
