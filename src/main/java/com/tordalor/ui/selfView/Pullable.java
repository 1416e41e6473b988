/*
 * Two checks: whether a view can be pulled down or up now.
 */
package com.tordalor.ui.selfView;

public interface Pullable {
	public boolean canPullDown();
	public boolean canPullUp();
}
