/*
 * Fresco controller listener that retries a failed image load up to five times. On each failure
 * under the limit it builds a new controller for the same URL from the view's current one. It
 * attaches itself to that controller, so later failures reach the same counter, and sets the
 * controller on the view. The other callbacks do nothing.
 */
package com.tordalor.fresco;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class MyControllerListener extends BaseControllerListener<ImageInfo> {
    String url;
    /**
     * Retries issued so far; shared by every controller this listener is attached to.
     */
    int count;
    DraweeView draweeView;

    public MyControllerListener(String url, DraweeView draweeView) {
        this.url = url;
        this.draweeView = draweeView;
        count=0;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onFinalImageSet(
            String id,
            ImageInfo imageInfo,
            Animatable animatable) {
    }

    @Override
    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        // Checked before the increment, so counts 0 to 4 each trigger a retry: five retries, after
        // which failures are only ignored.
        if(count<5){
            Uri uri = Uri.parse(url);
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.getController())
                    .setUri(uri)
                    .setControllerListener(this)
                    .build();
            draweeView.setController(draweeController);
            count++;
            // getMessage may return null, which the concatenation prints as "null".
            Log.i("MPageAdapter","onFailure="+id+throwable.getMessage()+",count="+count+",uri="+url);
        }
    }

    @Override
    public void onRelease(String id) {
    }
}
