/*
 * A singleton that runs a mesh transition between two activities. startActivity snapshots the
 * leaving window into mBitmap, also stores it in an ImageCache, and launches the intent with no
 * system window animation. The destination then calls animate, which adds a BitmapMesh.SampleView
 * showing the snapshot to its decor view and starts its animation from a posted task. mBitmap,
 * cache and sampleView carry over between these calls, so startActivity must run first; without a
 * snapshot, animate does nothing. The static isEnd flag gates both entry points and is cleared
 * once an animation starts or updates.
 */
package com.tordalor.bitmapMesh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.tordalor.data.imagecache.ImageCache;
import com.tordalor.data.imagecache.Utils;

public class MeshActivityUtils {

    private static MeshActivityUtils utils = null;

    private MeshActivityUtils() {
    }

    public Bitmap mBitmap = null;

    public Bitmap mSecondBitmap;

    public BitmapMesh.SampleView mSecondView;

    public static MeshActivityUtils getInstance() {
        // Locking on the class object means concurrent first calls create only one instance.
        synchronized (MeshActivityUtils.class) {
            if (utils == null) {
                utils = new MeshActivityUtils();
            }

        }
        return utils;
    }

    private ImageCache cache;

    public static void cancel() {
    }

    public static boolean reverser = false;
    public static boolean isEnd = true;
    private static String TAG = "sampleView";

    private static BitmapMesh.SampleView createImageView(Activity destActivity, Bitmap bmp) {
        return new BitmapMesh.SampleView(destActivity, bmp);
    }

    public void startActivity(Activity currActivity, Intent intent) {
        // While isEnd is false the call is dropped, so the intent is not started at all.
        if (!isEnd) {
            Log.i("MeshActivityUtils", "isEnd=" + isEnd);
            return;
        }
        // The snapshot is taken before the new activity is launched, so it captures the current
        // screen rather than the incoming one.
        prepare(currActivity);
        currActivity.startActivity(intent);
        // Zero animation resources switch off the system window transition, leaving only the mesh
        // animation visible.
        currActivity.overridePendingTransition(0, 0);
    }

    private BitmapMesh.SampleView sampleView;

    public void animate(final Activity destActivity, Interpolator interpolator,
            final BitmapMesh.PathAnimation.IAnimationUpdateListener listener) {
        if (sampleView == null) {
            Log.i("MeshActivityUtils", "sampleView is null");

        }
        // This returns early only if a view already exists and its animation is running. With no
        // view yet, preparation continues.
        if (sampleView != null && !isEnd) {
            Log.i("MeshActivityUtils", "isEnd=" + isEnd);
            return;
        }
        Log.i("MeshActivityUtils", "开始动画");
        prepareAnimation(destActivity);
        if (mBitmap != null) {
            if (sampleView != null) {
                // new Handler() binds to the calling thread's Looper, so animate must be called on
                // a Looper thread. Posting delays the start until the current message finishes,
                // after the view added in prepareAnimation is in the hierarchy.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        sampleView.setListener(new BitmapMesh.PathAnimation.IAnimationUpdateListener() {

                            @Override
                            public void onAnimStart() {
                                // Setting isEnd to false makes later startActivity and animate
                                // calls return early while the animation runs.
                                isEnd = false;
                                if (listener != null) {
                                    listener.onAnimStart();
                                }
                            }

                            @Override
                            public void onAnimUpdate(int offsetX, int offsetY) {
                                isEnd = false;
                                if (listener != null) {
                                    listener.onAnimUpdate(offsetX, offsetY);
                                }
                            }

                            @Override
                            public void onAnimEnd() {
                                if (listener != null) {
                                    listener.onAnimEnd();
                                }
                                // On end the caller's listener is notified before clean; on
                                // cancel, clean runs first.
                                clean(destActivity);
                            }

                            @Override
                            public void onCancel() {
                                clean(destActivity);
                                if (listener != null) {
                                    listener.onCancel();
                                }
                            }

                        });
                        // The static reverser flag is shared by all callers and passed through
                        // unchanged.
                        sampleView.startAnimation(reverser);
                    }
                });
            }
        }

    }

    public void animate(final Activity destActivity, final BitmapMesh.PathAnimation.IAnimationUpdateListener listener) {
        animate(destActivity, new DecelerateInterpolator(), listener);
    }

    /**
     * A recycled snapshot is reloaded from the cache. The view is made anew for each destination
     * activity (one made earlier belongs to that activity's window) and re-added to the decor view
     * whenever it is detached.
     */
    public void prepareAnimation(Activity destActivity) {
        if (mBitmap != null) {
            if (mBitmap.isRecycled()) {
                // cache is assigned only in prepare, so this reload depends on prepare having run
                // and stored the bitmap under the same key.
                mBitmap = cache.getBitmap("mesh_bitmap");
            }
            if (sampleView == null || sampleView.getContext() != destActivity) {
                sampleView = createImageView(destActivity, mBitmap);
            }
            if (sampleView.getParent() == null) {
                ViewGroup root = (ViewGroup) destActivity.getWindow().getDecorView();
                root.addView(sampleView);
            }
            // The fixed "sampleView" tag lets the overlay be found in the decor view with
            // findViewWithTag.
            sampleView.setTag(TAG);
            if (mSecondBitmap == null) {
            }
        }
    }

    private void clean(Activity activity) {
    }

    private void prepare(Activity currActivity) {
        // A new snapshot is taken on every start, so each transition shows the screen it leaves.
        View root = currActivity.getWindow().getDecorView();
        // Enabling the drawing cache makes getDrawingCache return a bitmap of the whole window at
        // low quality.
        root.setDrawingCacheEnabled(true);
        root.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        // The drawing cache owns this bitmap and can recycle it, which is why prepareAnimation
        // checks isRecycled before using it.
        mBitmap = root.getDrawingCache();

        ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams("tordalor");
        params.diskCacheEnabled = true;
        params.memoryCacheEnabled = true;
        // The cast to int truncates the value returned by Utils.getAvailableMemory.
        params.memCacheSize = (int) Utils.getAvailableMemory(currActivity);
        // A new cache is built on every transition, and the "mesh_bitmap" entry is overwritten
        // each time.
        cache = new ImageCache(currActivity, params);
        cache.putBitmap("mesh_bitmap", mBitmap);
    }
}
