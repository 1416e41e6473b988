/*
 * Drawee view that loads one URL with progressive rendering through a Fresco controller. It
 * applies the hierarchy from HierarchyFactory, FIT_XY scaling, and an aspect ratio taken from
 * CommonUtils.getImgWidthHeight2().
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.fresco.HierarchyFactory;
import com.tordalor.fresco.MyControllerListener;

public class MainImageView extends SimpleDraweeView {
    /**
     * Set only by the AttributeSet constructor, which the one-argument constructor also reaches;
     * setImgUrl passes it to HierarchyFactory.
     */
    Context context;
    public MainImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public MainImageView(Context context) {
        this(context, (AttributeSet)null);
    }

    public MainImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    private void init(){
        // Resource id 0 removes any background, so only the drawee's own hierarchy is drawn.
        setBackgroundResource(0);
    }

    /**
     * setImageURI runs first. The controller built below then replaces it, reusing it through
     * setOldController, and the hierarchy is replaced before its scale type is set.
     */
    public void setImgUrl(String imgUrl){
        Uri uri = Uri.parse(imgUrl);

        setImageURI(uri);
        int[] imgWidthHeight2 = CommonUtils.getImgWidthHeight2();
        ImageRequest request= ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
        // The ratio is width over height; e.g. a pair of 750 and 400 gives 1.875, and the height
        // follows from the measured width.
        setAspectRatio(imgWidthHeight2[0]*1.0f/imgWidthHeight2[1]);
        GenericDraweeHierarchy hierarchy= HierarchyFactory.getGenericDraweeHierarchy(context);
        setHierarchy(hierarchy);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setOldController(getController())
            .setControllerListener(new MyControllerListener(imgUrl, MainImageView.this))
            .build();
        setController(controller);
    }
}
