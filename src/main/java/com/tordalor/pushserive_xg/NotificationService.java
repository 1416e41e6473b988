package com.tordalor.pushserive_xg;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 保存已展示的通知 (本地数据库 xg_notification.db, 表 notification)
 */
public class NotificationService {
    private static final String DB_NAME = "xg_notification.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "notification";

    private static NotificationService instance;
    private Context context;
    private DBOpenHelper dbOpenHelper;

    private NotificationService(Context context) {
        this.context = context;
        dbOpenHelper = new DBOpenHelper(context);
    }

    /**
     * One instance per application context.
     */
    public static synchronized NotificationService getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new NotificationService(appContext);
        }
        return instance;
    }

    public void save(XGNotification notification) {
        ContentValues values = new ContentValues();
        values.put("msg_id", notification.getMsg_id());
        values.put("title", notification.getTitle());
        values.put("content", notification.getContent());
        values.put("activity", notification.getActivity());
        values.put("notificationActionType", notification.getNotificationActionType());
        values.put("update_time", notification.getUpdate_time());
        try {
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            db.insert(TABLE, null, values);
        } catch (Exception e) {
            Log.i("NotificationService", "save failed: " + e.getMessage());
        }
    }

    private static class DBOpenHelper extends SQLiteOpenHelper {

        DBOpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "msg_id INTEGER, "
                    + "title TEXT, "
                    + "content TEXT, "
                    + "activity TEXT, "
                    + "notificationActionType INTEGER, "
                    + "update_time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
