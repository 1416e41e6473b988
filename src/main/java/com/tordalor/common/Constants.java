/*
 * Holds app-wide state and fixed settings as statics: the signed-in user, token and counters,
 * storage folder names, the API base address, image URL fragments and bar heights. The login flag
 * is private and goes through setIsLogin. The lazily created singleton acts as an Observable so
 * listeners hear of login changes. Observers must register on getInstance() before a change,
 * because a change made while no instance exists notifies no one.
 */
package com.tordalor.common;

import android.util.Log;

import com.tordalor.net.parse.user.UserInfoEntity;

import java.io.File;
import java.util.Observable;

/**
 * Every data field is static, so the one instance exists only to carry the Observable observer
 * list and change flag.
 */
public class Constants extends Observable {
    static Constants constants;


    /**
     * 获取单例模式
     */
    public synchronized static Constants getInstance() {
        // The instance is created on first call; the method is synchronized, so two threads
        // calling at once still get one shared instance.
        if (constants == null) {
            constants = new Constants();
        }
        return constants;
    }

    public static UserInfoEntity infoEntity = null;

    public static String userId = "0";

    public static String token = "";

    public static String positions = "";

    public static boolean UNPUBLIC = false;

    public static final int DEVICE_TYPE = 0;// 客户端类型：安卓

    private static boolean isLogin = false;

    public static void setIsLogin(boolean loginValue) {
        // Observers are told only about a real change: calling with the current value is a no-op.
        if (isLogin != loginValue) {

            isLogin = loginValue;
            if (constants != null) {
                Log.i("Constants", "constants=" + constants);
                // Observable.notifyObservers does nothing unless setChanged was called first, so
                // these two calls must stay in this order.
                constants.setChanged();
                constants.notifyObservers();
            }
        }
    }

    public static boolean isLogin() {
        return isLogin;
    }
    /**
     * SD卡路径
     */
    public static final String SD_FILE_ROOT_NAME = "tordalor";
    /**
     * 缓存
     */
    public static final String CACHE = Constants.SD_FILE_ROOT_NAME + File.separator + "cache";
    /**
     * 日志
     */
    public static final String LOG = Constants.SD_FILE_ROOT_NAME + File.separator + "log";
    /**
     * APP目录
     */
    public static final String APP = Constants.SD_FILE_ROOT_NAME + File.separator + "app";

    public static final String URL_BASE = "http://api.service.example/tordalorAPI/";


    public static final String IMAGE_PATH = "?imageView2";
    /**
     * Positional placeholders: %1$s is the mode, %2$s the width and %3$s the height, e.g. mode 0,
     * 300, 200 gives "/0/w/300/h/200".
     */
    public static final String IMAGE_PATH_MODE = "/%1$s/w/%2$s/h/%3$s";
    public static final String IMAGE_PATH_INTERLACE = "/interlace/%1$s";
    public static final String IMAGE_PATH_FORMAT = "/format/jpg";


    public static final int TOP_BAR_HEIGHT_NORMAL = 40;
    public static final int TOP_BAR_HEIGHT_BIG = 85;


    public static int readMessageCount = 0;

    public static int unReadMessageCount = 0;

    private String version_name = "1.4.0";

    private String version_code = "9";

    private Constants() {
        // empty implement
    }

    @Override
    public String toString() {
        return "constants";
    }
}
