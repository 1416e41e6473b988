/*
 * Draws the image clipped to the largest circle centred in the view, and while progress is below
 * 360 darkens that circle and draws a white ring whose sweep in degrees is the progress.
 * setProgress clamps the value and requests a redraw, and onDraw reads it.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * 圆形头像。setProgress(0..360)在上传时画出进度圆环，360表示完成，不再绘制。
 * 进度含义同fresco/ProgressImageView。
 */
public class SpCircleImageView extends ImageView {
    private static final String TAG = "SpCircleImageView";

    Paint paint = new Paint();
    Path mPath = new Path();
    RectF arcRect = new RectF();

    /**
     * 角度，0..360
     */
    int progress = 360;

    public SpCircleImageView(Context context) {
        this(context, null);
    }

    public SpCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the shorter side, e.g. a 100×80 view gets radius 40.
        float radius = Math.min(cx, cy);
        mPath.reset();
        mPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore bracket the clip so it does not outlast this draw.
        canvas.save();
        // 只在圆内绘制图片
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        if (progress != 360) {
            // 半透明黑色蒙层
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#8f000000"));
            canvas.drawCircle(cx, cy, radius, paint);
            // 从12点钟方向顺时针画出已上传的部分
            float strokeWidth = Math.max(radius / 8f, 2f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(Color.WHITE);
            // Insetting by half the stroke keeps the ring inside the clipped circle.
            arcRect.set(cx - radius + strokeWidth / 2f, cy - radius + strokeWidth / 2f,
                    cx + radius - strokeWidth / 2f, cy + radius - strokeWidth / 2f);
            // Starting at -90 begins at the top; progress 90 draws a quarter ring to the right
            // side.
            canvas.drawArc(arcRect, -90, progress, false, paint);
        }
        canvas.restore();
    }

    public void setProgress(int progress) {
        Log.i(TAG, "progress=" + progress);
        this.progress = progress;
        // Values are clamped, e.g. 400 becomes 360 so no ring is drawn, and -5 becomes 0 so only
        // the dark overlay shows.
        if (progress > 360) {
            this.progress = 360;
        }
        if (progress < 0) {
            this.progress = 0;
        }
        // 可能在非UI线程调用
        postInvalidate();
    }
}
