/*
 * Builds Fresco drawee hierarchies that put one drawable in the placeholder, retry and failure
 * slots, each scaled with CENTER_CROP. The one-argument form uses bg_default. The two-argument
 * form uses the given resource id, or leaves all three slots empty when it is zero. Each call
 * builds a new hierarchy.
 */
package com.tordalor.fresco;

import android.content.Context;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.tordalor.R;

public class HierarchyFactory {

    public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context) {
        // Fresco shows the retry image only when the controller has tap-to-retry enabled;
        // otherwise a failed load shows the failure image.
        return new GenericDraweeHierarchyBuilder(context
                .getResources())
                .setPlaceholderImage(
                        context.getResources().getDrawable(R.drawable.bg_default),
                        ScalingUtils.ScaleType.CENTER_CROP)
                .setRetryImage(context.getResources().getDrawable(R.drawable.bg_default), ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(context.getResources().getDrawable(R.drawable.bg_default), ScalingUtils.ScaleType.CENTER_CROP).build();
    }


    /**
     * resId is a drawable resource id. 0 means no image is shown while loading, on retry or on
     * failure.
     */
    public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context, int resId) {
        GenericDraweeHierarchy hierarchy;
        // Null drawables leave the slots empty, so the view stays blank while loading and after a
        // failure.
        if (resId == 0) {
            hierarchy = new GenericDraweeHierarchyBuilder(context
                    .getResources())
                    .setPlaceholderImage(
                            null,
                            ScalingUtils.ScaleType.CENTER_CROP)
                    .setRetryImage(null, ScalingUtils.ScaleType.CENTER_CROP)
                    .setFailureImage(null, ScalingUtils.ScaleType.CENTER_CROP).build();
        } else {
            // A non-zero resId must name an existing drawable, or getDrawable throws
            // Resources.NotFoundException.
            hierarchy = new GenericDraweeHierarchyBuilder(context
                    .getResources())
                    .setPlaceholderImage(
                            context.getResources().getDrawable(resId),
                            ScalingUtils.ScaleType.CENTER_CROP)
                    .setRetryImage(context.getResources().getDrawable(resId), ScalingUtils.ScaleType.CENTER_CROP)
                    .setFailureImage(context.getResources().getDrawable(resId), ScalingUtils.ScaleType.CENTER_CROP).build();
        }
        return hierarchy;
    }
}
