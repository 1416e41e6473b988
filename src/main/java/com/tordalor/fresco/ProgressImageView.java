/*
 * SimpleDraweeView that draws a progress overlay while progress is below 360. Progress is kept in
 * degrees. setProgress clamps it to 0..360 and sends a message to a handler, which calls
 * postInvalidate. onDraw then dims the padded area and draws a blue wedge on a centred square. The
 * initial value of 360 means no overlay.
 */
package com.tordalor.fresco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.view.SimpleDraweeView;

public class ProgressImageView extends SimpleDraweeView {

    Paint paint = new Paint();
    RectF arcRect;

    /**
     * Degrees from 0 to 360; 360 hides the overlay.
     */
    int progress = 360;

    public ProgressImageView(Context context) {
        super(context);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public ProgressImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        arcRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress != 360) {
            // The padded content box, dimmed with translucent black before the wedge is drawn.
            arcRect.left = getPaddingLeft();
            arcRect.top = getPaddingTop();
            arcRect.right = getWidth() - getPaddingRight();
            arcRect.bottom = getHeight() - getPaddingBottom();
            paint.setColor(Color.parseColor("#8f000000"));
            canvas.drawRect(arcRect, paint);

            paint.setColor(Color.BLUE);
            // Square areas skip the inset, so the wedge fills the whole box.
            if (arcRect.width() != arcRect.height()) {
                if (arcRect.width() > arcRect.height()) {
                    // Wider case, traced for 200x100 with no padding: centerY is 50, so the x
                    // inset is 25 + 50 = 75 and the y inset 25, giving a centred 50x50 square.
                    // centerY is an absolute coordinate, so top padding shifts the result.
                    arcRect.inset(arcRect.centerY() / 2f + (arcRect.width()-arcRect.height()) / 2f,  arcRect.centerY() / 2f);
                } else {
                    arcRect.inset(arcRect.centerX() / 2f + (arcRect.height()-arcRect.width()) / 2f,  arcRect.centerX() / 2f);
                }
            }
            // Starts at the top (-90) with a sweep of progress - 360, a negative angle whose size
            // is the part still to load; progress 90 gives -270.
            canvas.drawArc(arcRect, -90, progress - 360, true, paint);

        }

    }

    public void setProgress(int progress) {
        this.progress = progress;
        Log.i("SpCircleImageView", "progress=" + progress);
        // Clamps on the argument; values above 360 become 360 and negatives become 0.
        if (progress > 360) {
            this.progress = 360;
        }
        if (progress < 0) {
            this.progress = 0;
        }
        // The redraw goes through the handler's queue rather than running inline.
        handler.sendEmptyMessage(0);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            postInvalidate();
        }
    };
}
