/*
 * Stand-in for the Qiniu SDK's ResponseInfo: the outcome of an upload, as an HTTP-like status code
 * (200 is OK) and an error text.
 */
package com.qiniu.android.http;

public final class ResponseInfo {
    private final int statusCode;
    private final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}
