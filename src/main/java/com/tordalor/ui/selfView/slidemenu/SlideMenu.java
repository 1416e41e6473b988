package com.tordalor.ui.selfView.slidemenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.tordalor.ui.selfView.slidemenu.utils.ScrollDetectors;

/**
 * 侧滑菜单
 * Holds a menu on the left (the primary menu) and the content above it. Opening slides the content
 * to the right by the menu's width and shows the menu beneath it.
 * <p>
 * The menu is the child with android:layout_gravity left (or start); without such a child the
 * first child is the menu and the second the content. The menu is as wide as its layout_width
 * when that is a size, otherwise 80% of this view.
 * <p>
 * A sideways drag on the content opens or closes the menu, unless the view under the finger can
 * scroll that way itself (see ScrollDetectors). While open, a tap on the content closes it.
 */
public class SlideMenu extends ViewGroup {

	/** 关闭 */
	public static final int STATE_CLOSE = 0;
	/** 左侧菜单打开 */
	public static final int STATE_OPEN_LEFT = 1;
	/** 手指拖动中 */
	public static final int STATE_DRAG = 2;
	/** 自动滑动中 */
	public static final int STATE_SCROLL = 3;

	private static final int DURATION = 250;
	private static final float MENU_WIDTH_RATIO = 0.8f;

	private View menuView;
	private View contentView;
	private int menuWidth;
	/** How far the content is moved to the right, 0..menuWidth. */
	private int offset;
	/** Whether the menu is, or is on its way to being, open. */
	private boolean isOpen;
	private int state = STATE_CLOSE;
	private OnSlideStateChangeListener listener;
	private ValueAnimator animator;

	private int touchSlop;
	private int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downX, downY, lastX;
	private boolean isDragging;

	public SlideMenu(Context context) {
		this(context, null);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	public interface OnSlideStateChangeListener {
		/** One of STATE_CLOSE, STATE_OPEN_LEFT, STATE_DRAG, STATE_SCROLL. */
		void onSlideStateChange(int state);

		/** 0 closed .. 1 fully open. */
		void onSlideOffsetChange(float offsetPercent);
	}

	public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * isSlideLeft tells which way the content slides: false slides it to the right and opens the
	 * left menu. There is no right menu, so true does nothing.
	 */
	public void open(boolean isSlideLeft, boolean animated) {
		if (isSlideLeft) {
			return;
		}
		isOpen = true;
		slideTo(menuWidth, animated);
	}

	public void close(boolean animated) {
		isOpen = false;
		slideTo(0, animated);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findChildren();
		// The content has to be drawn over the menu.
		if (menuView != null && contentView != null && indexOfChild(contentView) < indexOfChild(menuView)) {
			bringChildToFront(contentView);
		}
	}

	private void findChildren() {
		menuView = null;
		contentView = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
			if (menuView == null && gravity != -1
					&& (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
				menuView = child;
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child == menuView) {
				continue;
			}
			if (menuView == null) {
				menuView = child;
			} else if (contentView == null) {
				contentView = child;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (menuView == null || contentView == null) {
			findChildren();
		}
		if (menuView != null) {
			int lpWidth = menuView.getLayoutParams().width;
			menuWidth = lpWidth > 0 ? Math.min(lpWidth, width) : (int) (width * MENU_WIDTH_RATIO);
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		if (contentView != null) {
			contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// Settled states follow the menu width, which may have changed with this layout.
		if (!isDragging && (animator == null || !animator.isRunning())) {
			int target = isOpen ? menuWidth : 0;
			if (target != offset) {
				offset = target;
				dispatchOffset();
			}
		}
		if (menuView != null) {
			menuView.layout(0, 0, menuWidth, height);
		}
		if (contentView != null) {
			contentView.layout(offset, 0, offset + width, height);
		}
		updateMenuVisibility();
	}

	private void slideTo(int target, boolean animated) {
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
		if (!animated || getWidth() == 0 || target == offset) {
			setOffset(target);
			setState(isOpen ? STATE_OPEN_LEFT : STATE_CLOSE);
			return;
		}
		setState(STATE_SCROLL);
		animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(DURATION);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!canceled) {
					setOffset(isOpen ? menuWidth : 0);
					setState(isOpen ? STATE_OPEN_LEFT : STATE_CLOSE);
				}
			}
		});
		updateMenuVisibility();
		animator.start();
	}

	private void setOffset(int newOffset) {
		newOffset = Math.max(0, Math.min(newOffset, menuWidth));
		if (newOffset != offset) {
			int delta = newOffset - offset;
			offset = newOffset;
			if (contentView != null) {
				contentView.offsetLeftAndRight(delta);
			}
			invalidate();
			dispatchOffset();
		}
		updateMenuVisibility();
	}

	private void dispatchOffset() {
		if (listener != null) {
			listener.onSlideOffsetChange(menuWidth == 0 ? 0 : (float) offset / menuWidth);
		}
	}

	private void setState(int state) {
		if (this.state != state) {
			this.state = state;
			updateMenuVisibility();
			if (listener != null) {
				listener.onSlideStateChange(state);
			}
		}
	}

	/** The menu is hidden while it is fully covered. */
	private void updateMenuVisibility() {
		if (menuView != null) {
			int visibility = offset > 0 || isOpen || state != STATE_CLOSE ? VISIBLE : INVISIBLE;
			if (menuView.getVisibility() != visibility) {
				menuView.setVisibility(visibility);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menuView == null || contentView == null) {
			return false;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				downY = y;
				isDragging = false;
				if (animator != null && animator.isRunning()) {
					// Catches the content where it is.
					animator.cancel();
					startDrag();
					return true;
				}
				// While open, a touch on the content is the menu's: a tap closes, a drag moves.
				return offset > 0 && x >= offset;
			case MotionEvent.ACTION_MOVE:
				float dx = x - downX;
				float dy = y - downY;
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					if (offset == 0) {
						// Closed: only a drag to the right opens, and only if nothing under the
						// finger scrolls that way.
						if (dx < 0 || canScroll(contentView, -1, (int) (downX - contentView.getLeft()),
								(int) (downY - contentView.getTop()))) {
							return false;
						}
					}
					lastX = x;
					startDrag();
					return true;
				}
				return false;
			default:
				return isDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuView == null || contentView == null) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isDragging) {
					float dx = x - downX;
					if (Math.abs(dx) > touchSlop && (offset > 0 || dx > 0)) {
						lastX = x;
						startDrag();
					}
				}
				if (isDragging) {
					setOffset(offset + (int) (x - lastX));
					lastX = x;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isDragging) {
					isDragging = false;
					velocityTracker.computeCurrentVelocity(1000);
					float velocity = velocityTracker.getXVelocity();
					boolean toOpen = Math.abs(velocity) > minFlingVelocity ? velocity > 0 : offset > menuWidth / 2;
					if (toOpen) {
						open(false, true);
					} else {
						close(true);
					}
				} else if (offset > 0 && downX >= offset) {
					close(true);
				}
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (isDragging) {
					isDragging = false;
					if (offset > menuWidth / 2) {
						open(false, true);
					} else {
						close(true);
					}
				}
				recycleVelocityTracker();
				break;
		}
		return true;
	}

	private void startDrag() {
		isDragging = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setState(STATE_DRAG);
		updateMenuVisibility();
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Whether v, or a view inside it under (x, y) in v's coordinates, can scroll sideways in the
	 * given direction.
	 */
	private boolean canScroll(View v, int direction, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE
						&& x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, direction, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		return ScrollDetectors.canScrollHorizontal(v, direction);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * Reads android:layout_gravity, which marks the menu child.
	 */
	public static class LayoutParams extends MarginLayoutParams {
		public int gravity = -1;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
			gravity = a.getInt(0, -1);
			a.recycle();
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof LayoutParams) {
				gravity = ((LayoutParams) source).gravity;
			}
		}
	}
}
