/*
 * Shows a venue's pictures in a horizontal row of items and hides the whole view when there are
 * none. setDates stores the list, gives the row an adapter built from it, and attaches the click
 * listener. A tap turns the same stored list into picture addresses and opens PhotoPagerActivity
 * at the tapped position, so setDates has to run before any click.
 */
package com.tordalor.ui.selfView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.tordalor.net.parse.StadiumPicParseEntity;
import com.tordalor.photoPage.PhotoPagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 场馆图片横向列表，点击打开大图浏览
 */
public class VenueHorizontalImgIndicate extends HorizontalScrollViewWithItem {
    /**
     * Holds the list from the latest setDates call; the click listener reads it, so the pager
     * always shows that call's pictures.
     */
    List<StadiumPicParseEntity.StadiumPicEntity> picEntities;

    public VenueHorizontalImgIndicate(Context context) {
        this(context, null);
    }

    public VenueHorizontalImgIndicate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VenueHorizontalImgIndicate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 没有图片时隐藏
     */
    public void setDates(List<StadiumPicParseEntity.StadiumPicEntity> picEntities) {
        this.picEntities = picEntities;
        // A null or empty list returns here, so the previous adapter and listener are left in
        // place on the hidden view.
        if (picEntities == null || picEntities.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        setAdapter(new HorizontalScrollViewAdapter(context, picEntities));
        setOnItemClickListener(itemClickListener);
    }

    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(View view, int pos) {
            // 大图优先，没有则用小图
            ArrayList<String> photos = new ArrayList<String>();
            for (StadiumPicParseEntity.StadiumPicEntity entity : picEntities) {
                // A null or empty bigImage falls back to smallImage, which is added as it is. Each
                // entity adds exactly one entry, so list indexes match the row positions.
                if (entity.bigImage != null && !"".equals(entity.bigImage)) {
                    photos.add(entity.bigImage);
                } else {
                    photos.add(entity.smallImage);
                }
            }
            Intent intent = new Intent(context, PhotoPagerActivity.class);
            intent.putStringArrayListExtra("photos", photos);
            // pos indexes photos directly. For example, tapping the third picture passes 2, and
            // the pager opens on it.
            intent.putExtra("current_item", pos);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    };
}
