/*
 * Click callback that receives the int position clicked.
 */
package com.tordalor.listener;

public interface SparringListener {

    public void onClick(int pos);

}
