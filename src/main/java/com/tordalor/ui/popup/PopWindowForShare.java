/*
 * PopupWindow subclass that keeps the Context it was built with and registers itself as a view
 * click listener.
 */
package com.tordalor.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class PopWindowForShare extends PopupWindow implements View.OnClickListener{


    private Context context;



    public PopWindowForShare(Context context) {
        super();
        this.context=context;
    }

    @Override
    public void onClick(View v) {

    }
}
