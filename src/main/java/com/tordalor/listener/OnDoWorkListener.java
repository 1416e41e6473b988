/*
 * Callback reporting that some work succeeded or failed, with no data.
 */
package com.tordalor.listener;

public interface OnDoWorkListener {
    public void onSuccess();
    public void onFail();
}
