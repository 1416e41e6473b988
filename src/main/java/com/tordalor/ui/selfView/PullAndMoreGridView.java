/*
 * A grid view that tells a Pullable consumer whether its content sits at the top or bottom edge.
 * Only the two edge checks and the listener setter do any work; touch events pass straight to
 * GridView.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullAndMoreGridView extends GridView
		implements Pullable {

	public static final String TAG = "JCListView";

	private float lastY;
	private float MOVE_SPEED;
	private RefreshAndMoreBaseView.MyTimer timer;
	private float radio = 2;
	private Context context;
	private float pullUpY;


	ProgressBar loadingIcon;
	TextView loadstateTv;
	private View loadmoreView;
	int state;
	boolean isLoading;


	/**
	 * 上拉加载接口
	 */
	public RefreshAndMoreBaseView.OnRefreshListener mListener;

	public PullAndMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PullAndMoreGridView(Context context) {
		this(context, null);
	}

	private void init() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean canPullDown() {
		// An empty grid counts as being at the top; otherwise the first item must be shown with
		// its top not above the grid's top edge.
		if (getCount() == 0) {
			return true;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0) != null
				&& getChildAt(0).getTop() >= 0) {
			return true;
		} else
			return false;
	}

	@Override
	public boolean canPullUp() {

		// Pull-up needs the last item to be visible with its bottom inside the padded height. For
		// example, height 800, bottom padding 10 and child bottom 790 give 0, so isBottom holds.
		// pullUpY is never changed in this class, so it stays 0 and adds nothing.
		if (getCount() == 0) {
			return false;
		} else if (getLastVisiblePosition() == (getCount() - 1)){

			final int childIndex = getLastVisiblePosition() - getFirstVisiblePosition();


			// childIndex converts the last item's adapter position into its index among the
			// attached children.
			final int childBottom = getChildAt(childIndex).getBottom();
			// Make sure we are 1) Not Empty, 2) the bottom item is
			// Completely
			// visiable, and 3) the bottom item is Completely at or above the
			// bottom
			boolean isBottom = (childBottom + getPaddingBottom()
					- getMeasuredHeight() <= 0);

			// The grid must also be able to scroll toward its start, so content that fits without
			// scrolling returns false; before API 11 this is taken to be true.
			boolean canScrollUp = (Build.VERSION.SDK_INT < 11) ? true
					: ViewCompat.canScrollVertically(this, -1);
			if (((isBottom) || pullUpY < 0) && canScrollUp) {
				return true;
			} else {
				return false;
			}
		}
		else
			return false;
	}

	public void setOnRefreshListener(RefreshAndMoreBaseView.OnRefreshListener listener) {
		mListener = listener;
	}
}
