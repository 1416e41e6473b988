/*
 * Turns vertical drags over the content into a header pull: dispatchTouchEvent adds finger
 * movement to pullDownY, onLayout shifts the header and content down by it, and a release past the
 * header height enters REFRESHING and calls onRefresh. MyTimer then ticks updateHandler every 5 ms
 * to shrink pullDownY, stopping at the header height while refreshing or at 0 otherwise.
 * refreshFinish shows the result and retracts the header. pullDownY, state and isTouch are shared
 * by these paths, which all run through the main handler and touch dispatch.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalor.R;

/**
 * 下拉刷新容器。布局里放一个内容子view(最好实现Pullable，如PullAndMoreListView)，
 * 内容在顶部时下拉超过头部高度并松手，显示"正在刷新"并回调onRefresh，refreshFinish后收起头部。
 * 上拉加载由内容view自己处理(PullAndMoreListView直接回调onLoadMore)。
 */
public class RefreshAndMoreBaseView extends FrameLayout {
    public static final String TAG = "RefreshAndMoreBaseView";

    // 头部状态
    public static final int INIT = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int DONE = 3;

    // 刷新结果
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * changeState sets this together with the header text and progress icon.
     */
    private int state = INIT;
    private OnRefreshListener mListener;

    private Context context;
    private View headView;
    private TextView stateTv;
    private ProgressBar refreshingIcon;

    private float lastY;
    // 头部下拉的距离
    private float pullDownY;
    // 松手即刷新的距离，等于头部高度
    private float refreshDist;
    /**
     * Pixels removed from pullDownY per timer tick; handleMessage recomputes it every tick.
     */
    private float MOVE_SPEED = 8;
    // 手指滑动距离与下拉距离的比例，下拉越多阻力越大
    private float radio = 2;
    // 多点触控时忽略一次move
    private int mEvents;
    // 刷新中再次被手指拉动
    private boolean isTouch;

    private MyTimer timer;
    /**
     * Used only to delay the retraction after a result is shown.
     */
    private Handler handler = new Handler();

    public RefreshAndMoreBaseView(Context context) {
        this(context, null);
    }

    public RefreshAndMoreBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshAndMoreBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // The header is inflated with no root and added as the first child here; getContentView
        // skips it to find the content.
        headView = inflate(context, R.layout.refresh_and_more_head, null);
        stateTv = (TextView) headView.findViewById(R.id.refresh_head_state_tv);
        refreshingIcon = (ProgressBar) headView.findViewById(R.id.refresh_head_progress);
        addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Field initializers run before the constructor body, so updateHandler is already set when
        // this runs.
        timer = new MyTimer(updateHandler);
    }

    /**
     * 收起头部：刷新中停在refreshDist，否则回到0
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getMeasuredHeight() > 0) {
                // Retraction speeds up the further the header is pulled: with measured height 1000
                // and pullDownY 500, tan(π/4)=1 gives 13 px per tick; near 0 it is about 8.
                MOVE_SPEED = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight() * pullDownY));
            } else {
                MOVE_SPEED = 8;
            }
            // While refreshing and not being dragged, the header stops fully shown at refreshDist
            // and the timer ends.
            if (!isTouch && state == REFRESHING && pullDownY <= refreshDist) {
                pullDownY = refreshDist;
                timer.cancel();
            } else if (pullDownY > 0) {
                pullDownY -= MOVE_SPEED;
            }
            // At 0 the header resets to INIT unless a refresh is still running, e.g. when the user
            // pushed the header up during a refresh.
            if (pullDownY <= 0) {
                pullDownY = 0;
                if (state != REFRESHING) {
                    changeState(INIT);
                }
                timer.cancel();
            }
            // onLayout reads pullDownY, so each tick moves the header and content.
            requestLayout();
        }
    };

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    private void hide() {
        timer.schedule(5);
    }

    /**
     * 结束刷新
     *
     * @param refreshResult 0 成功，1 失败
     */
    public void refreshFinish(int refreshResult) {
        // Only a refresh started by a pull is finished here.
        if (state != REFRESHING) {
            // 不是下拉触发的加载(如首次进入)，头部没有显示，无需处理
            return;
        }
        refreshingIcon.setVisibility(View.GONE);
        stateTv.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        // With the header visible, the result text stays for 500 ms, then DONE and retraction; at
        // 0 the handler resets to INIT because DONE is not REFRESHING.
        if (pullDownY > 0) {
            // 结果显示一会儿再收起
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeState(DONE);
                    hide();
                }
            }, 500);
        } else {
            // The header is already hidden, so passing through DONE to INIT just resets text and
            // icon.
            changeState(DONE);
            changeState(INIT);
        }
    }

    /**
     * DONE changes no views, so the result text stays while the header retracts.
     */
    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                stateTv.setText("下拉刷新");
                refreshingIcon.setVisibility(View.GONE);
                break;
            case RELEASE_TO_REFRESH:
                stateTv.setText("松开刷新");
                break;
            case REFRESHING:
                stateTv.setText("正在刷新");
                refreshingIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 内容view：布局中除头部外的第一个子view
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = getContentView();
        if (content == null) {
            return false;
        }
        if (content instanceof Pullable) {
            return ((Pullable) content).canPullDown();
        }
        // Content that is not Pullable may be pulled once it cannot scroll further up (direction
        // -1).
        return !ViewCompat.canScrollVertically(content, -1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Cancelling the timer lets a finger catch a header that is retracting and drag it
                // from where it is.
                timer.cancel();
                mEvents = 0;
                isTouch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A pointer change makes the next move be skipped, so lastY from another finger
                // causes no jump; that skipped move sets mEvents back to 0 and refreshes lastY.
                mEvents = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEvents == 0) {
                    if (pullDownY > 0 || canPullDown()) {
                        // Finger travel is divided by radio, e.g. a 40 px move with radio 2 adds
                        // 20 px; the result is then clamped to 0..measured height.
                        pullDownY = pullDownY + (ev.getY() - lastY) / radio;
                        if (pullDownY < 0) {
                            pullDownY = 0;
                        }
                        if (getMeasuredHeight() > 0 && pullDownY > getMeasuredHeight()) {
                            pullDownY = getMeasuredHeight();
                        }
                        if (state == REFRESHING) {
                            // Marks that the header was dragged during a refresh, so handleMessage
                            // does not snap it to refreshDist.
                            isTouch = true;
                        }
                    }
                } else {
                    mEvents = 0;
                }
                lastY = ev.getY();
                if (getMeasuredHeight() > 0) {
                    // Resistance grows with the pull: at half the measured height radio becomes
                    // 2+2·1 = 4.
                    radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight() * pullDownY));
                }
                if (pullDownY > 0) {
                    requestLayout();
                }
                // Only INIT and RELEASE_TO_REFRESH toggle on crossing refreshDist, so a running
                // refresh keeps its state.
                if (pullDownY <= refreshDist && state == RELEASE_TO_REFRESH) {
                    changeState(INIT);
                }
                if (pullDownY > 0 && pullDownY >= refreshDist && state == INIT) {
                    changeState(RELEASE_TO_REFRESH);
                }
                // 下拉中不让内容view响应滑动和点击
                if (pullDownY > 8) {
                    // Past 8 px the event reaches the children as CANCEL, so the content stops
                    // scrolling and no click fires.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // 被父view拦截时不刷新
                if (state == RELEASE_TO_REFRESH) {
                    changeState(INIT);
                }
                hide();
                break;
            case MotionEvent.ACTION_UP:
                // Released above the header height, isTouch is cleared so retraction stops at
                // refreshDist again; below it the header retracts fully.
                if (pullDownY > refreshDist) {
                    isTouch = false;
                }
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mListener != null) {
                        // onRefresh is called before hide starts the retraction.
                        mListener.onRefresh(this);
                    }
                }
                hide();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        // Returning true keeps the whole gesture coming here, while super still passes each event
        // to the children.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the header is measured, 60 dp is used instead, e.g. 120 px at density 2.
        refreshDist = headView.getMeasuredHeight();
        if (refreshDist <= 0) {
            refreshDist = 60 * getResources().getDisplayMetrics().density;
        }
        int offset = (int) pullDownY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headView) {
                // The header's bottom edge sits at pullDownY, so at 0 it lies fully above the top.
                child.layout(0, offset - child.getMeasuredHeight(), child.getMeasuredWidth(), offset);
            } else if (offset != 0) {
                // Content children keep their FrameLayout position and are moved down by the same
                // offset.
                child.layout(child.getLeft(), child.getTop() + offset, child.getRight(), child.getBottom() + offset);
            }
        }
    }

    /**
     * 按固定间隔向handler发消息，直到cancel。消息在handler所在线程同步处理。
     */
    public static class MyTimer {
        private Handler handler;
        private long period;
        private boolean isRunning;
        private Runnable task = new Runnable() {
            @Override
            public void run() {
                if (!isRunning) {
                    return;
                }
                // dispatchMessage runs handleMessage in this call, so the check below sees a
                // cancel made inside it.
                handler.dispatchMessage(handler.obtainMessage());
                // handleMessage里可能已经cancel
                if (isRunning) {
                    handler.postDelayed(this, period);
                }
            }
        };

        public MyTimer(Handler handler) {
            this.handler = handler;
        }

        public void schedule(long period) {
            // Cancelling first keeps only one chain of posted tasks running.
            cancel();
            this.period = period;
            isRunning = true;
            handler.postDelayed(task, period);
        }

        public void cancel() {
            isRunning = false;
            handler.removeCallbacks(task);
        }
    }

    public interface OnRefreshListener {
        /**
         * 下拉刷新
         */
        void onRefresh(RefreshAndMoreBaseView pullToRefreshLayout);

        /**
         * 加载更多(PullAndMoreListView回调时参数为null)
         */
        void onLoadMore(RefreshAndMoreBaseView pullToRefreshLayout);
    }
}
