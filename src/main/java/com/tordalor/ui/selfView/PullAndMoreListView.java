/*
 * A list view with a footer that loads more items when the list comes to rest at its bottom, plus
 * an elastic bottom overscroll. dispatchTouchEvent turns drags past the end into a negative
 * pullUpY, which is shown as bottom padding. On release, the timer built around mHandler steps
 * pullUpY back to zero. onScrollStateChanged starts a load through mListener.onLoadMore, and
 * isLoading blocks further loads until loadmoreFinish runs. The footer's enabled flag, set by the
 * state methods, decides whether more loading is allowed.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalor.R;

public class PullAndMoreListView extends ListView implements Pullable, AbsListView.OnScrollListener {
    public static final String TAG = "PullAndMoreListView";

    private Context context;

    private float lastY;

    /**
     * This is the per-tick step of the spring-back, recomputed in mHandler from the current
     * offset.
     */
    private float MOVE_SPEED;
    /**
     * This divides finger travel into offset change; it starts at 2 and grows as the offset
     * deepens.
     */
    private float radio = 2;

    /**
     * This is the bottom overscroll offset in pixels, kept within minus the measured height and 0;
     * a negative value means the list is dragged up past its end.
     */
    private float pullUpY;


    ProgressBar loadingIcon;
    TextView loadstateTv;
    private View loadmoreView;
    int state;
    /**
     * This is true from the start of a load until loadmoreFinish runs.
     */
    boolean isLoading;


    /**
     * 上拉加载接口
     */
    public RefreshAndMoreBaseView.OnRefreshListener mListener;

    public PullAndMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PullAndMoreListView(Context context) {
        this(context, null);
    }

    private void init() {


        loadmoreView = inflate(context, R.layout.load_more_abslistview, null);

        // The footer is added only when the list has no footer yet; its inner loadmore_view starts
        // hidden.
        if (getFooterViewsCount() == 0) {
            addFooterView(loadmoreView);
        }

        loadstateTv = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
        loadingIcon = (ProgressBar) loadmoreView.findViewById(R.id.loading_icon);
        loadmoreView.findViewById(R.id.loadmore_view).setVisibility(GONE);
        // The argument's type selects ListView's overload, so the list registers itself as its own
        // AbsListView listener, not through the overload below.
        setOnScrollListener(this);
        // mHandler is a field initializer, so it already exists when the constructor calls init.
        timer = new RefreshAndMoreBaseView.MyTimer(mHandler);
    }

    private RefreshAndMoreBaseView.MyTimer timer;
    ObservableScrollView.OnScrollViewListener onScrollListener;

    public ObservableScrollView.OnScrollViewListener getOnScrollListener() {
        return onScrollListener;
    }

    /**
     * This overload stores a separate listener that gets scroll positions from onScrollChanged and
     * a call with all zeros when scrolling stops.
     */
    public void setOnScrollListener(ObservableScrollView.OnScrollViewListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The speed grows with the offset. With height 1000 and pullUpY -500 the tangent is
            // tan(pi/4) = 1, so each tick moves 13 px; near zero the step is about 8.
            MOVE_SPEED = (float) (8 + 5 * Math.tan(Math.PI / 2
                    / getMeasuredHeight() * (Math.abs(pullUpY))));

            if (pullUpY < 0) {
                pullUpY += MOVE_SPEED;
                // The left, top and right padding are taken from the footer view; only the bottom
                // padding carries the offset.
                setPadding(loadmoreView.getPaddingLeft(),
                        loadmoreView.getPaddingTop(),
                        loadmoreView.getPaddingRight(), (int) -pullUpY);
            }

            // Reaching zero ends the spring-back: the offset is clamped and the timer cancelled.
            if (pullUpY >= 0) {
                pullUpY = 0;
                timer.cancel();
            }

        }

    };

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        state = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && onScrollListener != null) {
            onScrollListener.onScrollChanged(null, 0, 0, 0, 0);
        }

        // A load starts only when the footer row is in view, scrolling has stopped, no load is
        // running and the footer is enabled; setUnLoadVisibility disables the footer to stop
        // further loads.
        if (isLastY() && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
            if (loadmoreView.isEnabled()) {
                setLoadingState();
                isLoading = true;
                loadmoreView.setVisibility(VISIBLE);


                if (mListener != null) {
                    mListener.onLoadMore(null);
                }
            }


        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only drags made while the footer row is in view change the offset; lastY is
                // still updated on every move, so the first delta counts from that point.
                if (isLastY()) {
                    final float preY = lastY;// 上一次的y坐标
                    float nowY = ev.getY();
                    // Dragging up gives a negative delta; for example, 40 px up with radio 4 moves
                    // pullUpY by -10.
                    pullUpY += (nowY - preY) / radio;

                    if (pullUpY < -getMeasuredHeight()) {
                        pullUpY = -getMeasuredHeight();
                    }
                    if (pullUpY > 0) {
                        pullUpY = 0;
                    }
                    // Resistance rises with depth: at half the height the tangent is 1, so radio
                    // becomes 4 and the next deltas are quartered.
                    radio = (float) (2 + 2 * Math.tan(Math.PI / 2
                            / getMeasuredHeight() * (Math.abs(pullUpY))));

                    setPadding(loadmoreView.getPaddingLeft(),
                            loadmoreView.getPaddingTop(),
                            loadmoreView.getPaddingRight(), (int) -pullUpY);
                }
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                resetFooterView();
                break;
            default:
                break;
        }
        // The event always reaches ListView, so normal scrolling continues while the padding
        // changes.
        return super.dispatchTouchEvent(ev);
    }

    private void resetFooterView() {
        // This starts the spring-back; mHandler's steps end by cancelling this timer once pullUpY
        // reaches zero.
        timer.schedule(5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        // An estimate of zero skips forwarding, so positions at the very top are not passed on.
        if (onScrollListener != null && getEstimatedScrollY() != 0) {
            onScrollListener.onScrollChanged(null, l, t, oldl, oldt);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 估算列表的滚动距离，假设各项高度相同
     */
    public int getEstimatedScrollY() {
        int scrollY = 0;
        // 取得当前显示第一个item
        View v = getChildAt(0);
        if (v != null) {
            // 取得当前item的所在索引号
            int firstVisiblePosition = getFirstVisiblePosition();
            //取得当前item的top位置 纠正值
            int top = v.getTop();
            int itemHeight = v.getHeight();
            // For example, first visible position 3, item height 200 and top -50 give 650; rows of
            // a different height make the estimate inexact.
            scrollY = -top + firstVisiblePosition * itemHeight;
        }
        return scrollY;
    }

    @Override
    public boolean canPullDown() {

        // Top padding is subtracted, so the first child counts as being at the top only when it
        // starts at or below the padded edge.
        return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() - getPaddingTop() >= 0);
    }

    @Override
    public boolean canPullUp() {
        // Pull-up is always refused to Pullable callers; loading more goes through the footer
        // instead.
        return false;
    }


    public boolean isLastY() {

        if (getCount() == 0) {
            return false;
        } else if (getLastVisiblePosition() == (getCount() - 1)) {

            final int childIndex = getLastVisiblePosition() - getFirstVisiblePosition();


            final int childBottom = getChildAt(childIndex).getBottom();
            // Make sure we are 1) Not Empty, 2) the bottom item is
            // Completely
            // visiable, and 3) the bottom item is Completely at or above the
            // bottom
            boolean isBottom = (childBottom + getPaddingBottom()
                    - getMeasuredHeight() <= 0);

            boolean canScrollUp = (Build.VERSION.SDK_INT < 11) ? true
                    : ViewCompat.canScrollVertically(this, -1);
            // A negative pullUpY also counts, so an active drag keeps this true even when the
            // footer is not fully inside the list. canScrollUp must hold, so a list that fits
            // without scrolling never loads more.
            if (((isBottom) || pullUpY < 0) && canScrollUp) {
                return true;
            } else {
                return false;
            }
        } else
            return false;
    }

    public void setOnRefreshListener(RefreshAndMoreBaseView.OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Function : 停止加载
     */
    public void loadmoreFinish(int refreshResult) {
        // A value of 0 hides the footer and 1 shows a retry message without the spinner; any other
        // value leaves the footer as it is. Every value clears isLoading, and the footer stays
        // enabled, so the next stop at the bottom tries again.
        switch (refreshResult) {
            case 0:
                loadmoreView.setVisibility(GONE);
                break;
            case 1:
                setLoadState("加载失败，请重试");
                break;
        }
        isLoading = false;
    }

    public void setLoadingState() {
        loadmoreView.setVisibility(VISIBLE);
        loadstateTv.setText(getResources().getString(R.string.loading));
        loadingIcon.setVisibility(VISIBLE);
        loadmoreView.setEnabled(true);
    }

    /**
     * This matches setLoadingState except that the footer is hidden.
     */
    public void setInitState() {
        loadmoreView.setVisibility(GONE);
        loadstateTv.setText(getResources().getString(R.string.loading));
        loadingIcon.setVisibility(VISIBLE);
        loadmoreView.setEnabled(true);
    }

    public void setLoadState(String state) {
        loadmoreView.setVisibility(VISIBLE);
        loadstateTv.setText(state);
        loadingIcon.setVisibility(GONE);
    }

    /**
     * Disabling the footer makes onScrollStateChanged skip loading until a state method enables it
     * again.
     */
    public void setUnLoadVisibility() {
        loadmoreView.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(GONE);
        loadmoreView.setEnabled(false);
        loadstateTv.setText("数据已经完全加载");


    }

    public void setLoadInVis() {
        loadmoreView.setVisibility(GONE);
        loadmoreView.setEnabled(true);
    }
}
