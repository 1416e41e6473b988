/*
 * Shows a row of equal-width text labels over a colored bar that slides under the chosen label.
 * setData builds one TextView per string, sizes the bar to one cell and highlights the label at
 * currentIndex. A click animates the bar's translation to the clicked cell; when the slide ends,
 * the labels are recolored and the index goes to the listener. textWidth is shared by sizing and
 * clicks: it is the row width divided by the label count, so it stays zero until the row has been
 * measured.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.tordalor.R;

/**
 * @description 有色彩背景的跟随移动的textview指示
 */
public class ScrollerBackgroundTable extends FrameLayout implements View.OnClickListener {
	/**
	 * Width of one label cell in pixels, set by setScrollBgIv; for example a 900 px row with 3
	 * texts gives 300.
	 */
	int textWidth;
	private ValueAnimator animator;
	String[] texts;
	int currentIndex = 0;
	ImageView  scrollBgIv;
	TextView  []textViews;
	LinearLayout textLv;
	HorizontalScrollViewWithItem.OnItemClickListener listener;
	Context context;
	public ScrollerBackgroundTable(Context context){
	    this(context,null);
	}
    public ScrollerBackgroundTable(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ScrollerBackgroundTable(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context= context;
		
		init();
	}
	private void init() {
		
		// Inflating with this as root attaches the layout's children to this frame, so
		// findViewById below finds the bar and the label row.
		View view = inflate(context, R.layout.scroller_bg_table,this);
		setBackgroundColor(getResources().getColor(R.color.scroller_bg));
		scrollBgIv=(ImageView) findViewById(R.id.scrollBgView);
		textLv=(LinearLayout) findViewById(R.id.textLv);
		// Runs after the first layout pass, when textLv has a measured width to divide.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so later layout passes do not resize the bar again.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				setScrollBgIv();
			}
		});	
	}
	
	public void setData(String[] texts,HorizontalScrollViewWithItem.OnItemClickListener listener){
	    // Null or empty input hides the whole view and keeps the earlier texts and listener.
	    if(texts == null || texts.length == 0){
	        setVisibility(View.GONE);
	        return;
	    }
	    this.listener = listener;
        this.texts = texts;
        textViews = new TextView[texts.length];
        // A repeat call replaces the earlier texts.
        textLv.removeAllViews();
        
        
        // One params object is shared by all labels: zero width with weight 1 splits the row
        // evenly.
        LinearLayout.LayoutParams prams=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
        for(int i=0;i<texts.length;i++){
            TextView textView=new TextView(context);
            textView.setText(texts[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(getResources().getColor(R.color.gray));
            textView.setGravity(Gravity.CENTER);
            // The tag carries the position that onClick reads back as the index.
            textView.setTag(i);
            textView.setOnClickListener(this);
            textViews[i] = textView;
            textLv.addView(textView,prams);//将每一个文字视图添加到linearLayout布局容器中                  
        }
        // Sized here too, for a row laid out before these texts came (the first layout's listener
        // is gone by then); before the first layout, that listener sizes it.
        setScrollBgIv();
        // Highlights currentIndex (0 unless changed) and, if a listener was given, reports it at
        // once, so each setData call triggers one callback.
        setCurrentIndex();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	private void setScrollBgIv() {
		// Does nothing until setData has supplied texts, so a first layout before any data leaves
		// the bar unsized.
		if (textLv != null&&texts!=null) {
			textWidth = textLv.getMeasuredWidth()/texts.length;
			Log.i("ScrollerBackgroundTable", "textLv.w="+textLv.getMeasuredWidth());
			ViewGroup.LayoutParams params = scrollBgIv.getLayoutParams();
			params.width = textWidth;
			scrollBgIv.setLayoutParams(params);
		}
	}
	
	/**
	 * 点击背景移动
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof TextView) {
			int index = (Integer)v.getTag();
			if(index==currentIndex){//与当前position相同则不移动
				return;
			}
			// The target is the clicked cell's left edge: with 300 px cells, index 2 gives 600.
			float translateX =  textWidth * index;
			startScroll(index,translateX);
			// Set after the slide starts but before it ends, so the end callback's setCurrentIndex
			// sees the new index.
			currentIndex = index;
		}
	}
	
	private void startScroll(final int index,float translateX) {
		// One animator is reused; a click during a running slide cancels it, and the new slide
		// starts from the bar's present translation.
		if (animator == null) {
			animator = ValueAnimator.ofFloat(0, 0);
		}
		if(animator.isRunning()){
			animator.cancel();
		}
		// Drops the Animator listeners of earlier clicks so only this run's end callback recolors
		// and reports.
		animator.removeAllListeners();
		animator.setFloatValues(ViewHelper.getTranslationX(scrollBgIv), translateX);
		animator.setDuration(100);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				ViewHelper.setTranslationX(scrollBgIv, value);
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
			    setCurrentIndex();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		animator.start();
	}
    /**
     * Greys every label, whitens the one at currentIndex and passes it with its index to the
     * listener; setData must have run first, since this indexes textViews.
     */
    public void setCurrentIndex() {
        for(int i=0;i<textViews.length;i++){
            textViews[i].setTextColor(getResources().getColor(R.color.gray));
        }
        textViews[currentIndex].setTextColor(getResources().getColor(R.color.white));
        if(listener!=null){
            listener.onClick(textViews[currentIndex], currentIndex);
        }
    }
    /**
     * Same as setCurrentIndex() after storing the index, except the bar is not moved by this
     * method.
     */
    public void setCurrentIndex(int current) {
        currentIndex=current;
        for(int i=0;i<textViews.length;i++){
            textViews[i].setTextColor(getResources().getColor(R.color.gray));
        }
        textViews[currentIndex].setTextColor(getResources().getColor(R.color.white));        
        if(listener!=null){
            listener.onClick(textViews[currentIndex], currentIndex);
        }
    }
}
