/*
 * Adapter that shows stadium picture thumbnails in a horizontal list. Each row reuses a
 * holder-tagged view and is sized so about 3.5 images fit across the screen. Height follows the
 * aspect ratio reported by CommonUtils, and the small image is fetched asynchronously through the
 * shared Volley ImageLoader.
 */
package com.tordalor.ui.selfView;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.tordalor.R;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.common.tools.CommonUtils;
import com.tordalor.net.parse.StadiumPicParseEntity;
import com.tordalor.net.request.SpImageLoader;

import java.util.List;

public class HorizontalScrollViewAdapter extends BaseAdapter {
    private Context context;
    private List<StadiumPicParseEntity.StadiumPicEntity> mDatas;

    ImageLoader imageLoader;

    public HorizontalScrollViewAdapter(Context context, List<StadiumPicParseEntity.StadiumPicEntity> list) {
        this.context = context;
        this.mDatas = list;
        imageLoader = SpImageLoader.get().getImageLoader();
    }

    @Override
    public int getCount() {
        // The list is not copied or null-checked, so a null list throws here and outside changes
        // show on the next refresh.
        return mDatas.size();
    }

    @Override
    public StadiumPicParseEntity.StadiumPicEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh view is inflated only when there is nothing to recycle; otherwise the holder
        // stored in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.horizontal_scroller_view_item, null);
            viewHolder.mImg = (ImageView) convertView
                    .findViewById(R.id.id_index_gallery_item_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 判断设置图片比例
        int[] whArray = CommonUtils.getImgWidthHeight();
        // Screen width minus three 10dp gaps, split into 3.5 slots; at 1080 px and 30 px per 10dp,
        // (1080 − 90) / 3.5 gives 282.
        int targetWidth = (int) ((AppInfoUtils.get().screenWidth
                - AppInfoUtils.get().convertDip2Px(10) * 3) * 1.0f / 3.5f);
        // Height keeps the ratio of the array; for values {4, 3} and width 282 this is 282 × 3 / 4
        // = 211.
        int targetHeight = (int) (whArray[1] * targetWidth * 1.0f / whArray[0]);

        LinearLayout.LayoutParams itemParam = (LinearLayout.LayoutParams) viewHolder.mImg.getLayoutParams();
        // A freshly inflated image may have no params yet; a recycled one keeps its own, and both
        // are overwritten below.
        if (itemParam == null) {
            itemParam = new LinearLayout.LayoutParams(targetWidth, targetHeight);
        }
        itemParam.width = targetWidth;
        itemParam.height = targetHeight;
        itemParam.leftMargin = AppInfoUtils.get().convertDip2Px(10);
        itemParam.topMargin = AppInfoUtils.get().convertDip2Px(10);
        itemParam.bottomMargin = AppInfoUtils.get().convertDip2Px(10);
        viewHolder.mImg.setLayoutParams(itemParam);

        ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                viewHolder.mImg, R.drawable.bg_default, R.drawable.bg_default);
        imageLoader.get(mDatas.get(position).smallImage, listener);

        Log.i("HorizontalScrollViewAd", mDatas.get(position).smallImage);

        return convertView;
    }

    static class ViewHolder {
        ImageView mImg;

    }


}
