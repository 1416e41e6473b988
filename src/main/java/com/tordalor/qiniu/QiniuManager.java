/*
 * Lazily creates one shared QiniuManager and, on that first call, one UploadManager that
 * getManager returns. Both creations run under the class lock, so concurrent first calls get the
 * same instances.
 */
package com.tordalor.qiniu;

import com.qiniu.android.storage.UploadManager;

/**
 * 七牛管理者
 */
public class QiniuManager {

    private static QiniuManager qiniuManager;
    private static UploadManager manager;
    private QiniuManager(){

    }

    public synchronized static QiniuManager getInstance() {
        if (qiniuManager == null) {
            qiniuManager = new QiniuManager();
            initLoadManager();
        }
        return qiniuManager;
    }

    private synchronized static void initLoadManager() {
        if (manager==null) {
            manager = new UploadManager();
        }
    }

    public UploadManager getManager() {
        return manager;
    }
}
