/*
 * ImageView that draws its drawable stretched to the full view size and then adds a decoration.
 * Depending on lineWidth, the decoration is either a faint dark wash or a white 3dp frame. The
 * drawing rectangle is refreshed on every size change, and onDraw reads it instead of calling the
 * superclass.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tordalor.common.tools.AppInfoUtils;

public class ImageViewWithEdge extends ImageView {

    Context context;

    public ImageViewWithEdge(Context context) {
        this(context,null);
    }

    /**
     * Mirrors the view's current size; onDraw takes its width and height from here.
     */
    private RectF rectF;

    public ImageViewWithEdge(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ImageViewWithEdge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        this.context = context;
        rectF = new RectF();
        mPaint = new Paint();
        matrix = new Matrix();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetRect();
    }

    private void resetRect(){
        rectF.left = 0;
        rectF.top = 0;
        rectF.right = getWidth();
        rectF.bottom = getHeight();
    }

    /**
     * Only compared with 1: 1 gives the dark wash, any other value gives the white frame.
     */
    float lineWidth = 1; // 0 full 	 1 not
    public void setLineWidth(int width){
        lineWidth = width;
        resetRect();
        invalidate();
    }
    Paint mPaint;
    Matrix matrix;

    /**
     * Skipping super.onDraw means scaleType is not applied; the drawable is always stretched to
     * the rect.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(0);

        Drawable drawable = getDrawable();
        if (null != drawable) {
            int w = (int)rectF.width();
            int h = (int)rectF.height();

            drawable.setBounds(0, 0, w,
                    h);
            drawable.draw(canvas);

            if (lineWidth == 1){
                // Low-alpha black laid over the whole canvas, slightly darkening the image.
                canvas.drawColor(0x15000000);
            } else {

                mPaint.setStrokeWidth(AppInfoUtils.get().convertDip2Px(3));
                mPaint.setColor(Color.WHITE);
                // The stroke is centred on the edges, so only its inner half falls inside the
                // view.
                canvas.drawLine(0,0,w,0,mPaint);
                canvas.drawLine(w,0,w,h,mPaint);
                canvas.drawLine(w,h,0,h,mPaint);
                canvas.drawLine(0,h,0,0,mPaint);
            }


        }
    }
}
