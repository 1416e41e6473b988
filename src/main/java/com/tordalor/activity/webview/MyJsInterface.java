package com.tordalor.activity.webview;

/**
 * 绑定到网页的js实例--参照Android java 与 js 相互调用的方式类
 */
public class MyJsInterface {

    /**
     * Holds no state, so constructing it has no side effects.
     */
    public MyJsInterface() {
        super();
    }

    public void jump2Stadium() {
    }
}
