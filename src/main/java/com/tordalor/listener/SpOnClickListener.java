/*
 * Click callback that takes no arguments and returns nothing.
 */
package com.tordalor.listener;

public interface SpOnClickListener {
    public void OnClick();
}
