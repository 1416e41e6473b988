/*
 * Draws the image through a bitmap shader that fills a path whose top corners are rounded by
 * gradius. onSizeChanged builds the two corner rectangles from the width. Each onDraw first
 * rebuilds the shader from the current drawable, then rebuilds the path and fills it.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tordalor.common.tools.CommonUtils;

/** 通过绘制Path实现上方两角为圆角的图片
 * @description
 */
public class SpRectCircleImageView extends ImageView{
	private static final String TAG="SpRectCircleImageView";
	Paint paint=new Paint();
	Path mPath=new Path();
	/**
	 * Corner radius in pixels; each corner box is twice this on both sides.
	 */
	int gradius=10;
	RectF leftSCircle;
	RectF rightSCircle;
	BitmapShader mBitmapShader;
	Matrix mMatrix;
	public SpRectCircleImageView(Context context) {
		this(context, null);
	}

	public SpRectCircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpRectCircleImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.FIT_XY);
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		leftSCircle=new RectF(0,0,gradius*2,gradius*2);
		// Corner boxes for the arcs: squares of side 2*gradius at the top-left and top-right,
		// rebuilt whenever the width changes.
		rightSCircle=new RectF(w-gradius*2,0,w,gradius*2);
	}

	private void setUpShader() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		
		Bitmap bmp = null;
		if(drawable instanceof BitmapDrawable){			
			bmp = ((BitmapDrawable) drawable).getBitmap();
		}else if(drawable instanceof TransitionDrawable){
			TransitionDrawable td = (TransitionDrawable) drawable;
			// For a transition, layer 1 supplies the bitmap.
			Drawable drawable2 = td.getDrawable(1);
			bmp=CommonUtils.drawable2Bitmap(drawable2);
		}
		
		
		// Other drawable kinds leave bmp null, and the paint keeps whatever shader an earlier draw
		// set.
		if(bmp!=null){			
			mBitmapShader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mMatrix = new Matrix();
			// The larger ratio makes the bitmap cover the view, cropped at the right or bottom
			// since no translation is set: a 100x100 bitmap in a 200x100 view scales by 2 and its
			// lower half is cut.
			float scale = Math.max(getWidth() * 1.0f / bmp.getWidth(),getHeight() * 1.0f / bmp.getHeight());
			mMatrix.setScale(scale, scale);
			mBitmapShader.setLocalMatrix(mMatrix);
			// Set the paint shader
		    paint.setShader(mBitmapShader);
		}
	}
	protected void onDraw(Canvas canvas) {
		if(getDrawable()==null){
			return;
		}
		// Rebuilt on every draw so a changed drawable or size is picked up without other hooks.
		setUpShader();
		mPath.reset();
		mPath.moveTo(gradius,0);
		mPath.lineTo(getWidth()-gradius,0);
		// A quarter arc from angle 270 (top of the box) clockwise to the right edge forms the
		// top-right corner.
		mPath.arcTo(rightSCircle,270,90);
		mPath.lineTo(getWidth(),gradius);
		mPath.lineTo(getWidth(),getHeight());
		mPath.lineTo(0,getHeight());
		mPath.lineTo(0,gradius);
		mPath.arcTo(leftSCircle,270,-90);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(mPath,paint);

	}
}
