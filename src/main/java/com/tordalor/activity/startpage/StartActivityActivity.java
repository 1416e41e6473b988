/*
 * Acts as the start screen that chooses between a one-time picture guide and a timed splash. The
 * choice comes from a boolean in the "user_setting" preferences, stored under a key built from the
 * app's version name; when the key is missing it reads as true, meaning a first start. On a first
 * start, four images are decoded into a ViewPager; reaching the last page clears the flag, and
 * tapping that page opens MainActivity. Otherwise a static image is shown, and a delayed handler
 * message opens MainActivity after sleepTime milliseconds. Guide bitmaps live in a field so
 * onDestroy can recycle them.
 */
package com.tordalor.activity.startpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordalor.R;
import com.tordalor.activity.main.MainActivity;
import com.tordalor.base.BaseActivity;
import com.tordalor.base.MainApplication;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.pushserive_xg.XGPushUtils;
import com.tordalor.ui.popup.PopWindowForPhoto;

import java.util.ArrayList;
import java.util.List;

public class StartActivityActivity extends BaseActivity {
    ImageView startPageIv;
    ViewPager viewPager;

    /**
     * 显示时间
     */
    public int sleepTime = 2000;

    /**
     * Filled only by startViewPager; it stays null on the splash path, which is why onDestroy
     * checks it before recycling.
     */
    private Bitmap[] bitmaps;
    private int[] bitmapIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initView();
    }

    private void initView() {
        startPageIv = (ImageView) findViewById(R.id.startPageIv);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Location and push registration run on every launch, before either path is chosen.
        MainApplication.location(getApplicationContext(), null);
        XGPushUtils.registerAccount(null, this);

        // The version name is part of the key, so each new version name shows the guide once more;
        // for example, version name 2.1 gives the key first_start2.1. It must be set before the
        // page listener can fire, because that listener writes to the same key.
        cacheKey = "first_start"+AppInfoUtils.getVersionName(this);
        boolean isFirstStart = SharedPreferenceUtils.getInstance("user_setting").getBoolean(cacheKey,
                StartActivityActivity.this,true);
        if(isFirstStart){
            startPageIv.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            startViewPager();
        }else{
            startPageIv.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            startImgView();
        }
    }

    /**
     * 设置开始界面
     */
    public void startImgView() {
        // Message code 1 reaches the handler after 2000 ms by default, and the handler then opens
        // the main page.
        handler.sendEmptyMessageDelayed(1, sleepTime);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only code 1 is acted on, and any other code is ignored. The no-argument Handler binds to the
     * looper of the thread that builds the activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startHomePage();
                    break;
            }
        }
    };

    /**
     * 开始首页
     */
    private void startHomePage() {
        Intent intent = new Intent();
        intent.setClass(StartActivityActivity.this, MainActivity.class);
        startActivity(intent);
        // Sets the enter and exit animations for the switch that startActivity has just begun.
        overridePendingTransition(R.anim.to_main, R.anim.out_start);
        // Finishing removes this screen, so pressing back on the main page does not return here.
        finish();
    }

    private void startViewPager() {
        List<View> viewPagerList = new ArrayList<>();

        bitmaps = new Bitmap[4];
        bitmapIds = new int[4];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size of tips1 into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.tips1),
                new Rect(-1, -1, -1, -1), options);

        // The sample size comes from tips1's size measured against the screen and is reused for
        // all four decodes, so the scale of tips2 to tips4 follows tips1.
        options.inSampleSize = PopWindowForPhoto.calculateInSampleSize(options, AppInfoUtils.get().screenWidth, AppInfoUtils.get().screenHeight);
        // Must be reset, or the decodes below would again return only bounds.
        options.inJustDecodeBounds = false;
        Log.i("StartActivityActivity","options="+options.inSampleSize);
        bitmaps[0] = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.tips1),
                new Rect(-1, -1, -1, -1), options);
        bitmaps[1] = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.tips2),
                new Rect(-1, -1, -1, -1), options);
        bitmaps[2] = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.tips3),
                new Rect(-1, -1, -1, -1), options);
        bitmaps[3] = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.tips4),
                new Rect(-1, -1, -1, -1), options);

        for (int i = 0; i < 4; i++) {
            ImageView image = new ImageView(this);
            image.setImageBitmap(bitmaps[i]);
            // FIT_XY stretches each image to the pager's size, ignoring its aspect ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            viewPagerList.add(image);
        }
        // Only the last page has a tap listener, so the guide can be left only from there.
        viewPagerList.get(viewPagerList.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHomePage();
            }
        });
        viewPager.setAdapter(new MyPagerAdapter(viewPagerList));
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    String cacheKey;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With four pages this fires at position 3, so the guide counts as seen as soon as the
            // user swipes to the last page, even without a tap.
            if (position == viewPager.getAdapter().getCount()-1) {
                SharedPreferenceUtils.getInstance("user_setting").setBoolean(cacheKey,false,StartActivityActivity.this);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves prebuilt views: instantiateItem adds the listed view and returns it as its own key,
     * which is why isViewFromObject compares identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        List<View> list = new ArrayList<>();

        public MyPagerAdapter(List<View> list) {
            this.list = list;
        }

        public void setList(List<View> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same instance that instantiateItem added, so that view can be added
            // again when the page comes back.
            container.removeView(list.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = (ImageView) list.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // A view still in the list reports its index. A view no longer in the list gives -1,
            // which equals PagerAdapter.POSITION_UNCHANGED.
            return list.indexOf(object);
        }
    }

    /**
     * The empty body ignores the back key on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bitmaps!=null){
            for(int i = 0;i<bitmaps.length;i++){
                // Recycling releases pixel memory once the pages are no longer drawn.
                bitmaps[i].recycle();
            }
        }
        //释放内存
        System.gc();
    }
}
