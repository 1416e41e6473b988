/*
 * Callback receiving an int position when a text item is clicked.
 */
package com.tordalor.listener;

public interface OnMoveTextClickListener {
	
	public void onTextClick(int pos);

}
