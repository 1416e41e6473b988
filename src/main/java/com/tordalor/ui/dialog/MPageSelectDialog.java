/*
 * Builds a full-screen, dimmed popup below an anchor view, where the user picks at most one area
 * and at most one day, and then reports the choice as one string. The constructor shows the popup
 * at once. It is filled either from the lists passed in or, when both are null, from a network
 * request whose result calculateData turns into key/value pairs. createView inflates the layout
 * and builds three-column grids of tappable cells whose tags carry their list index. onClick maps
 * taps to setAreaCurrent or setTimeCurrent, which keep one selection per group, and the confirm
 * button passes "areaKey#date" to the listener.
 */
package com.tordalor.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.MainSelectEntity;
import com.tordalor.net.request.SpJsonRequest;

import java.util.Calendar;
import java.util.LinkedList;

public class MPageSelectDialog extends LinearLayout implements OnClickListener {
	public PopupWindow popupWindow;
	private View parent;
	private Context context;
	private FrameLayout contentView;
	/**
	 * Cells per grid row, in both the area grid and the day grid.
	 */
	private static final int COLUMN = 3;
	// 弹框中标签数据
	LinkedList<BasicKeyValuePair> areaTexts;
	LinkedList<BasicKeyValuePair> timeTexts;
	private TextView ensureTv;
	// 弹框中默认全部标签
	int all = Integer.MIN_VALUE;
	/**
	 * all (Integer.MIN_VALUE) marks "nothing selected". It is an instance field, so it must stay
	 * declared above these two initializers, which read it in declaration order.
	 */
	private int areaCurrent = all;
	private int timeCurrent = all;
	private LinearLayout ll, lltime;

	/**
	 * Index-aligned with areaTexts and timeTexts, so a cell's tag index finds its view; entries
	 * for padding cells stay null.
	 */
	View[] areaViews;
	View[] timeViews;

	/**
	 * parent is the anchor the popup drops below; passing both lists as null loads them from the
	 * server.
	 */
	public MPageSelectDialog(Context context, View parent,
			LinkedList<BasicKeyValuePair> areaTexts,
			LinkedList<BasicKeyValuePair> timeTexts) {
		super(context);
		this.parent = parent;
		this.context = context;
		this.areaTexts = areaTexts;
		this.timeTexts = timeTexts;

		initView();
	}

	private void initView() {
		// The popup is shown at once, before it has content, and is filled
		// later by createView or by the error view.
		popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x8f000000));
		popupWindow.setFocusable(true);
		contentView = new FrameLayout(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(layoutParams);
		popupWindow.setContentView(contentView);
		popupWindow.showAsDropDown(parent);

		// A non-null list on either side skips the request; the other, null list just yields no
		// grid, because addText and addTime return early on null.
		if (areaTexts != null || timeTexts != null) {
			createView();
		} else {
			//请求数据
			requestData();
		}

	}

	/**
	 * 创建布局
	 */
	private void createView() {
		// With a non-null root, inflate attaches the layout to this LinearLayout and returns this
		// object, which then replaces whatever the frame held, either nothing or the error view.
		LinearLayout view = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.mpage_pop, MPageSelectDialog.this);
		// Content is only swapped while the frame is on screen, so a popup dismissed before the
		// response arrives is not refilled.
		if (contentView.isShown()) {
			contentView.removeAllViews();
			contentView.addView(view);
		}

		ll = (LinearLayout) view.findViewById(R.id.mpage_pop_place);
		lltime = (LinearLayout) view.findViewById(R.id.mpage_pop_time);

		ensureTv = (TextView) view.findViewById(R.id.ensureTv);
		ensureTv.setOnClickListener(this);
		// 添加标签
		addText();
		// 添加时间
		addTime();
	}

	/**
	 * 请求数据
	 */
	public void requestData() {
		String url = "http://api.tordalor.example/tordalorAPI/tordalor-web/filters";
		// The progress dialog is closed in both the success and the error callback.
		DialogInstance.getInstance().showProgressDialog(context, "正在加载");
		new SpJsonRequest(context, url, new MainSelectEntity(),
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						DialogInstance.getInstance().cancleProgressDialog();
						MainSelectEntity res = (MainSelectEntity) response;
						
						// The lists are refilled before createView, which reads them to build both
						// grids.
						calculateData(res);

						createView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DialogInstance.getInstance().cancleProgressDialog();
						// 网络错误时显示提示，点击重试
						TextView emptyView = new TextView(context);
						emptyView.setGravity(Gravity.CENTER);
						emptyView.setText("暂无筛选条件，请检查网络后重试");
						emptyView.setTextColor(getResources().getColor(R.color.gray));
						emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						emptyView.setBackgroundResource(R.color.back);

						// Tapping the message runs requestData again, which shows the progress
						// dialog and, on success, replaces this view with the grids.
						emptyView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								requestData();
							}
						});
						if (contentView.isShown()) {
							contentView.removeAllViews();
							contentView.addView(emptyView);
						}
					}
				}).start();
	}
	
	/**
	 * Existing lists are cleared and reused, so a retry does not append duplicates. When
	 * areaEntities is empty, both lists stay empty, the days included.
	 */
	public void calculateData(MainSelectEntity res) {
		// 格式化
		if (areaTexts == null) {
			areaTexts = new LinkedList<BasicKeyValuePair>();
		} else {
			areaTexts.clear();
		}
		if (timeTexts == null) {
			timeTexts = new LinkedList<BasicKeyValuePair>();
		} else {
			timeTexts.clear();
		}

		if (res.areaEntities.size() != 0) {// 请求到数据
			// 格式化标签数据
			for (int i = 0; i < res.areaEntities.size(); i++) {
				BasicKeyValuePair pair = new BasicKeyValuePair(
						res.areaEntities.get(i).areaId,
						res.areaEntities.get(i).areaName);
				areaTexts.add(pair);
			}
			// 格式化时间数据
			int dateNum = Integer.parseInt(res.dates);

			// res.dates is a day count: with "3" the list gets keys "0", "1" and "2", holding the
			// current time in milliseconds today, tomorrow and the day after. A non-numeric value
			// makes parseInt throw NumberFormatException.
			for (int i = 0; i < dateNum; i++) {
				// A fresh Calendar is made for each day, so each entry is now plus i days rather
				// than a running sum.
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DAY_OF_YEAR, i);
				BasicKeyValuePair pair = new BasicKeyValuePair();
				pair.setValue(calendar.getTimeInMillis());
				pair.setKey(i + "");
				timeTexts.add(pair);
			}
		}
	}

	/**
	 * 添加标签
	 */
	private void addText() {
		if (areaTexts == null)
			return;
		if (areaTexts.size() == 0)
			return;

		areaViews = new View[areaTexts.size()];
		int leftMargin = (int) (10 * AppInfoUtils.get().density);
		int rowHeight = (int) (30 * AppInfoUtils.get().density);
		// Rows round up: 7 areas give 7 / 3 = 2, plus 1, so 3 rows, and the last row holds only
		// index 6.
		int row = areaTexts.size() % COLUMN == 0 ? areaTexts.size() / COLUMN
				: areaTexts.size() / COLUMN + 1;
		for (int i = 0; i < row; i++) {
			LinearLayout linearLayout = new LinearLayout(context);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
			params.topMargin = (int) (10 * AppInfoUtils.get().density);
			params.gravity = Gravity.CENTER;
			linearLayout.setLayoutParams(params);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < COLUMN; j++) {
				int index = i * COLUMN + j;
				TextView textView = new TextView(context);
				LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				param.weight = 1.0f;
				param.leftMargin = leftMargin;
				// Indexes past the end of the list (7 and 8 in that example) are disabled and are
				// not added to the row.
				if (index > areaTexts.size() - 1) {
					textView.setEnabled(false);
				} else {
					textView.setTextColor(getResources().getColorStateList(
							R.color.main_sport_filter_color));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					textView.setGravity(Gravity.CENTER);
					textView.setText((String) areaTexts.get(index).getValue());
					textView.setBackgroundResource(R.drawable.main_sport_filter_selector);
					textView.setOnClickListener(this);
					// onClick parses the tag "area" + index back to find the cell's position.
					textView.setTag("area" + index);
					areaViews[index] = textView;
					linearLayout.addView(textView, param);
				}

			}
			ll.addView(linearLayout);
		}
	}

	/**
	 * 添加时间
	 */
	private void addTime() {
		if (timeTexts == null)
			return;
		if (timeTexts.size() == 0)
			return;

		timeViews = new View[timeTexts.size()];
		int row = timeTexts.size() % COLUMN == 0 ? timeTexts.size() / COLUMN
				: timeTexts.size() / COLUMN + 1;

		for (int i = 0; i < row; i++) {
			LinearLayout linearLayout = new LinearLayout(context);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					(int) (50 * AppInfoUtils.get().density));
			params.topMargin = (int) (10 * AppInfoUtils.get().density);
			linearLayout.setLayoutParams(params);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			int column = timeTexts.size() - i * COLUMN < COLUMN ? timeTexts
					.size()
					- i * row : COLUMN;
			for (int j = 0; j < COLUMN; j++) {
				int index = i * COLUMN + j;
				TextView textView = new TextView(context);
				LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				param.weight = 1.0f;
				param.leftMargin = (int) (10 * AppInfoUtils.get().density);

				// Here the padding cells are added to the row, so each cell in the last row keeps
				// a third of the width.
				if (index > timeTexts.size() - 1) {
					textView.setEnabled(false);
				} else {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					textView.setTextColor(getResources().getColorStateList(
							R.color.main_sport_filter_color));
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis((Long) timeTexts.get(index)
							.getValue());
					// Calendar.MONTH counts from 0, hence the +1; the weekday goes on a second
					// line under year.month.day.
					String data = "" + calendar.get(Calendar.YEAR) + "."
							+ (calendar.get(Calendar.MONTH) + 1) + "."
							+ calendar.get(Calendar.DAY_OF_MONTH) + "\n"
							+ CommonUtils.getDayofWeek(calendar);

					textView.setText(data);
					textView.setGravity(Gravity.CENTER);
					textView.setBackgroundResource(R.drawable.main_sport_filter_selector);
					textView.setOnClickListener(this);
					textView.setTag("time" + index);
					timeViews[index] = textView;
				}

				linearLayout.addView(textView, param);
			}
			lltime.addView(linearLayout);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ensureTv) {
			// The popup closes on confirm even when no listener is set.
			popupWindow.dismiss();
			if (listener != null) {
				String time = "";
				// "$" stands for no day chosen; otherwise the chosen day's milliseconds are
				// formatted as yyyy-MM-dd.
				if (timeCurrent == all) {
					time = "$";
				} else {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis((Long) timeTexts.get(timeCurrent)
							.getValue());
					time = CommonUtils
							.formatDate(calendar, "yyyy-MM-dd");
				}
				// Example: the area at index 2 with key "5" and no day give "5#$"; no area and the
				// first day give "$#" followed by today's date.
				listener.onFilter((areaCurrent == all ? "$" : areaTexts
						.get(areaCurrent).getKey())
						+ "#" + time);// 返回 (地点#时间)
			}
		} else {
			String tag = (String) v.getTag();
			// Any view without a string tag is ignored.
			if (tag == null)
				return;
			if (tag.startsWith("area") || tag.startsWith("time")) {
				// 区域
				if (tag.startsWith("area")) {
					int index = Integer.parseInt(tag.substring("area".length(),
							tag.length()));
					setAreaCurrent(index);
				} else if (tag.startsWith("time")) {
					int index = Integer.parseInt(tag.substring("time".length(),
							tag.length()));
					setTimeCurrent(index);
				}
			}
		}

	}

	/**
	 * Tapping the selected cell clears the choice back to all, and tapping another cell moves the
	 * selection, so at most one area cell is selected.
	 */
	public void setAreaCurrent(int index) {
		if (index == areaCurrent) {
			areaViews[areaCurrent].setSelected(false);
			areaCurrent = all;
		} else {
			if (areaCurrent != all) {
				areaViews[areaCurrent].setSelected(false);
			}
			areaViews[index].setSelected(true);
			areaCurrent = index;
		}
	}

	/**
	 * The day cells follow the same toggle rule as setAreaCurrent.
	 */
	public void setTimeCurrent(int index) {
		if (index == timeCurrent) {
			timeViews[timeCurrent].setSelected(false);
			timeCurrent = all;
		} else {
			if (timeCurrent != all) {
				timeViews[timeCurrent].setSelected(false);
			}
			timeViews[index].setSelected(true);
			timeCurrent = index;
		}
	}

	/**
	 * 筛选监听器
	 */
	public interface onSelectFilterListener {
		public void onFilter(String filter);
	}

	/**
	 * Receives the "area#day" string built in onClick; it may stay null.
	 */
	onSelectFilterListener listener;

	public void setListener(onSelectFilterListener listener) {
		this.listener = listener;
	}

}
