/*
 * Click callback that passes the item position along with the view.
 */
package com.tordalor.ui.selfView;

import android.view.View;

public interface ListenerOn {
    void onClick(View view, int postion);
}
