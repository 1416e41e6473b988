/*
 * Drawee image view that loads a URL with progressive rendering and stretches the image into a
 * box. The box's aspect ratio comes from CommonUtils.getImgWidthHeight2, not from the image.
 * setImgUrl does all the work: it parses the URL, sets the ratio and FIT_XY scaling on the
 * hierarchy, and installs a new controller that logs every pipeline event.
 */
package com.tordalor.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tordalor.common.tools.CommonUtils;

public class MainImageView extends SimpleDraweeView {

    /**
     * Set only by the (Context, AttributeSet) constructor; the hierarchy constructor leaves it
     * null.
     */
    Context context;
    //构造函数
    public MainImageView(Context context, GenericDraweeHierarchy hierarchy) {
        // This path skips init(), so the background is not cleared and context stays null.
        super(context, hierarchy);
    }

    public MainImageView(Context context) {
        // Delegates with null attrs so that views created in code still run init().
        this(context, (AttributeSet)null);
    }

    public MainImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        // Resource id 0 removes any background drawable.
        setBackgroundResource(0);
    }
    public void setImgUrl(String imgUrl){
        Uri uri =  Uri.parse(imgUrl);
        // This starts a plain load of the URI; the controller set at the end of the method
        // replaces it.
        setImageURI(uri);

        // Expected to hold at least the width at index 0 and the height at index 1.
        int[] imgWidthHeight = CommonUtils.getImgWidthHeight2();

        final ImageRequest request=
                ImageRequestBuilder.newBuilderWithSource(uri)

                        .setProgressiveRenderingEnabled(true)
                        .build();
        // Float division of width by height: 750 and 400 give 1.875, so the view keeps a 1.875 : 1
        // box; a height of 0 yields Infinity rather than an exception.
        setAspectRatio(imgWidthHeight[0]*1.0f/imgWidthHeight[1]);
        // FIT_XY stretches the image to fill that box without keeping the image's own proportions.
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

        // Passing the current controller as the old one lets Fresco reuse it when the view is
        // bound to a new URL.
        final PipelineDraweeController controller=
                (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(getController()).setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        Log.i("MainActivity", "onSubmit,id=" + id);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        Log.i("MainActivity", "onFinalImageSet,id=" + id + ",imageInfo=" + imageInfo.getHeight());
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        // With progressive rendering enabled, this can fire several times before
                        // onFinalImageSet.
                        Log.i("MainActivity", "onIntermediateImageSet,id=" + id + ",imageInfo=" + imageInfo.getHeight());
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        Log.i("MainActivity", "onIntermediateImageFailed,id=" + id + ",throwable=" + throwable.toString());
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // Failures are only logged; nothing here retries or swaps the image.
                        Log.i("MainActivity", "id=" + id + ",throwable=" + throwable.toString());

                    }

                    @Override
                    public void onRelease(String id) {
                        Log.i("MainActivity", "onRelease,id=" + id);
                    }
                }).build();
        // Setting the controller submits the request, and the callbacks above follow.
        setController(controller);
    }

}
