/*
 * Stand-in for the WeChat open SDK's BaseReq: a request sent to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    /** Whether the request holds what it needs; sendReq refuses it otherwise. */
    public abstract boolean checkArgs();
}
