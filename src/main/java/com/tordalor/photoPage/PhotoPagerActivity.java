package com.tordalor.photoPage;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tordalor.R;
import com.tordalor.base.BaseActivity;
import com.tordalor.fresco.HierarchyFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看大图
 * Extras: "photos" (ArrayList&lt;String&gt; of urls or file paths) and "current_item" (the photo
 * shown first, 0 by default). A tap on a photo closes the screen.
 */
public class PhotoPagerActivity extends BaseActivity {

    ViewPager viewPager;
    TextView indicatorTv;
    ArrayList<String> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        photos = getIntent().getStringArrayListExtra("photos");
        if (photos == null) {
            photos = new ArrayList<String>();
        }
        int currentItem = getIntent().getIntExtra("current_item", 0);
        if (currentItem < 0 || currentItem >= photos.size()) {
            currentItem = 0;
        }

        indicatorTv = (TextView) findViewById(R.id.photoPagerIndicatorTv);
        viewPager = (ViewPager) findViewById(R.id.photoPagerVp);
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setIndicator(position);
            }
        });
        viewPager.setCurrentItem(currentItem, false);
        setIndicator(currentItem);
    }

    /**
     * Shows "n/total", e.g. "2/5" for the second of five photos.
     */
    private void setIndicator(int position) {
        if (photos.size() == 0) {
            indicatorTv.setText("");
        } else {
            indicatorTv.setText((position + 1) + "/" + photos.size());
        }
    }

    /**
     * A path without a scheme is a local file.
     */
    private Uri toUri(String photo) {
        if (photo != null && photo.startsWith("/")) {
            return Uri.fromFile(new File(photo));
        }
        return Uri.parse(photo == null ? "" : photo);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GenericDraweeHierarchy hierarchy = HierarchyFactory.getGenericDraweeHierarchy(PhotoPagerActivity.this, 0);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            SimpleDraweeView draweeView = new SimpleDraweeView(PhotoPagerActivity.this, hierarchy);
            draweeView.setImageURI(toUri(photos.get(position)));
            draweeView.setOnClickListener(PhotoPagerActivity.this);
            container.addView(draweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return draweeView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
