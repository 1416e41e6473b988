/*
 * Sets up the process once at launch. It initializes the crash reporter, the map SDK, shared
 * helpers, networking and Fresco, then restores the saved login state from shared preferences into
 * static fields of Constants. A static helper runs a one-shot location lookup and stores
 * "longitude,latitude" in Constants.positions. isNeedLocation reports whether that string is still
 * empty, so callers can check it before starting a lookup.
 */
package com.tordalor.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tordalor.common.Constants;
import com.tordalor.common.tools.AppInfoUtils;
import com.tordalor.data.cacheSP.SharedPreferenceUtils;
import com.tordalor.fresco.ImagePipelineConfigFactory;
import com.tordalor.net.parse.user.UserInfoEntity;
import com.tordalor.net.request.SpImageLoader;
import com.tordalor.net.request.SpRequestQueue;
import com.tordalor.ui.toast.ToastUtil;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before every other initialization step in onCreate.
        CrashReportException.getInstance().init(getApplicationContext());
        SDKInitializer.initialize(this);

        AppInfoUtils.init(getBaseContext());
        ToastUtil.init(getBaseContext());

        // The request queue and image loader are created before initUserInfo and Fresco.
        SpRequestQueue.init(getBaseContext());
        SpImageLoader.init(getBaseContext());

        // 获取用户信息
        initUserInfo(getBaseContext());

        Fresco.initialize(getBaseContext(), ImagePipelineConfigFactory.getImagePipelineConfig(this));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        /**************** 关于横屏的处理 ****************/
        Log.i("BaseActivity", "onConfigurationChanged= " + newConfig.toString());
        // AppInfoUtils is initialized again for any orientation other than landscape, including
        // undefined. A change to landscape leaves its earlier state untouched.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            AppInfoUtils.init(getBaseContext());
        }
    }

    public void initUserInfo(Context context) {
        // 从sharePerferce中获取,是否已登录
        boolean isLogin = SharedPreferenceUtils.getInstance().getBoolean("isLogin", context, false);

        // When the flag is false nothing is read, so userId, token and infoEntity keep their
        // existing values.
        if (isLogin) {
            Constants.setIsLogin(isLogin);
            // 用户ID
            Constants.userId = SharedPreferenceUtils.getInstance().getString("userId", context);
            // token
            Constants.token = SharedPreferenceUtils.getInstance().getString("token", context);
            // The object stored under "user_info" must be a UserInfoEntity or the cast throws
            // ClassCastException; a null result passes through as null.
            Constants.infoEntity = ((UserInfoEntity) SharedPreferenceUtils.getInstance().readObject(
                    "user_info", context));
        }
    }

    /**定位信息*/
    public static void location(final Context context, final BDLocationListener listener) {
        // Each call builds its own client, which stops itself inside its first callback.
        final LocationClient locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Stopping on the first result means the 1000 ms scan span only matters until that
                // result arrives.
                locationClient.stop();
                if (bdLocation != null) {
                    // Only these location types update positions; any other type keeps the
                    // previous value. The caller's listener still receives every result, including
                    // null.
                    if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                            || bdLocation.getLocType() == BDLocation.TypeGpsLocation
                            || bdLocation.getLocType() == BDLocation.TypeOffLineLocation
                            || bdLocation.getLocType() == 65) {
                        // Longitude comes first: longitude 116.4 with latitude 39.9 gives
                        // "116.4,39.9". The coordinates are in the bd09ll system set on the option
                        // below.
                        Constants.positions = bdLocation.getLongitude() + "," + bdLocation.getLatitude();
                    }
                }
                if (listener != null) {
                    listener.onReceiveLocation(bdLocation);
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // This sets the coordinate type requested from the location SDK for the results.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }
    /**是否需要定位*/
    public static boolean isNeedLocation() {
        // True when positions is null or empty, which means no accepted fix has been stored yet.
        return TextUtils.isEmpty(Constants.positions);
    }

    public static final String ACT_SERVICE = "com.tordalor.SERVICE";
}
