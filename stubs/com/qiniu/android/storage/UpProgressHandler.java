/*
 * Stand-in for the Qiniu SDK's UpProgressHandler: told how much of an upload is done (0 to 1).
 */
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
