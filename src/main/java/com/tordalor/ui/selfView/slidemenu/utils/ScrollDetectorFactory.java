/*
 * Factory contract that builds a ScrollDetectors.ScrollDetector for a given target View.
 */
package com.tordalor.ui.selfView.slidemenu.utils;

import android.view.View;

public interface ScrollDetectorFactory {
	public ScrollDetectors.ScrollDetector newScrollDetector(View target);
}
