package com.tordalor.fresco;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Drawee for list pictures; the list sets its size, aspect ratio, hierarchy and uri.
 */
public class TestDraweeView extends SimpleDraweeView {

    public TestDraweeView(Context context) {
        super(context);
    }

    public TestDraweeView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public TestDraweeView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
