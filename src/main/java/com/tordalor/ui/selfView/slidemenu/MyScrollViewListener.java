/*
 * Callback that receives one flag telling whether a scroll went up.
 */
package com.tordalor.ui.selfView.slidemenu;

public interface MyScrollViewListener {
	public void scrollChange(boolean up); 

}
