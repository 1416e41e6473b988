/*
 * Callback that receives the result of a list tap as a map of named values.
 */
package com.tordalor.yue.main.dialog;

import java.util.HashMap;

public interface OnListItemClickListener {
    void itemClickListener(HashMap<String, Object> data);
}
