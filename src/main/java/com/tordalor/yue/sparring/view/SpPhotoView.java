/*
 * Lays out remote images side by side in a horizontal row of square Fresco cells, up to three for
 * type 1 and up to two for any other type. Each cell's side is the view's width divided by the
 * image count. onSizeChanged records that width, so setImg must run after the view has been sized.
 * After adding the cells, setImg passes the side length to the listener registered through
 * ClickListener.
 */
package com.tordalor.yue.sparring.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.fresco.HierarchyFactory;
import com.tordalor.listener.SparringListener;

import java.util.ArrayList;

public class SpPhotoView extends LinearLayout {
    private View view;
    /**
     * Cell count from the last setImg call, after the cap, and the divisor for the cell size.
     */
    private int imageCount = 0;
    private int baseHeight = 0;
    /**
     * Width in pixels from the latest onSizeChanged; it stays 0 until the view is first sized,
     * which gives zero-sized cells.
     */
    private int baseWidth=0;

    private int[] img = {R.drawable.bg_default,
            R.drawable.bg_default,
            R.drawable.bg_default};
    Context context;

    public SpPhotoView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SpPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);//这里也可以在布局文件中设置，效果是一样的
    }

    public void setImg(ArrayList<String> imgs, int type) {
        // Example: five URLs become 3 cells for type 1 and 2 for other types; an empty list gives
        // 0, so the loop never runs and nothing is divided.
        imageCount = imgs.size();
       if(type==1){
           if(imageCount>3)
               imageCount=3;
       }else{
           if(imageCount>2)
               imageCount=2;
       }
        for (int i = 0; i < imageCount; i++) {
            String imgUrl=imgs.get(i);
            SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Example: baseWidth 900 with three images gives 300 by 300 px cells; the 5 dp right
            // margin is added to each one.
            LayoutParams params = new LayoutParams(baseWidth / imageCount, baseWidth / imageCount);
            params.rightMargin = AppInfoUtils.get().convertDip2Px(5);
            GenericDraweeHierarchy hierarchy = HierarchyFactory.getGenericDraweeHierarchy(context, R.drawable.pictext);
            imageView.setHierarchy(hierarchy);
            Uri uri = Uri.parse(imgUrl);
            imageView.setImageURI(uri);
            // The decode is resized to the cell size, and progressive rendering lets partially
            // loaded JPEGs show.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(true)
                    .setResizeOptions(new ResizeOptions(baseWidth / imageCount, baseWidth / imageCount))
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(imageView.getController())
                    .build();
            // Each call appends cells after any children already in the row.
            addView(imageView, params);

        }
        // The listener receives the cell side length computed above, not a click event; with no
        // image there is no cell and it is not called.
        if (listener != null && imageCount > 0)
            listener.onClick(baseWidth / imageCount);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width is kept, and cells that were already added keep their size when it
        // changes.
        baseWidth=w;

    }
    SparringListener listener;
    /**
     * Register the listener before setImg, or the size report from that call is missed.
     */
    public void ClickListener(SparringListener listener){
            this.listener=listener;
    }
}
