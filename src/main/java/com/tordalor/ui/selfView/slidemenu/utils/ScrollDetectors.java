package com.tordalor.ui.selfView.slidemenu.utils;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Tells whether a view can scroll sideways itself, so that the slide menu leaves such drags to it
 * (ViewPager, HorizontalScrollView and the like).
 */
public class ScrollDetectors {

	private static ScrollDetectorFactory factory;

	/**
	 * Used for views the factory gives no detector for: the view's own horizontal scroll range.
	 */
	private static final ScrollDetector DEFAULT = new ScrollDetector() {
		@Override
		public boolean canScrollHorizontal(View v, int direction) {
			return ViewCompat.canScrollHorizontally(v, direction);
		}
	};

	/**
	 * A factory for detectors of particular views; null (the default) leaves every view to the
	 * default detector.
	 */
	public static void setScrollDetectorFactory(ScrollDetectorFactory factory) {
		ScrollDetectors.factory = factory;
	}

	/**
	 * direction as in View.canScrollHorizontally: negative asks whether the view can scroll
	 * towards its start (a drag to the right), positive towards its end.
	 */
	public static boolean canScrollHorizontal(View v, int direction) {
		ScrollDetector detector = null;
		if (factory != null) {
			detector = factory.newScrollDetector(v);
		}
		if (detector == null) {
			detector = DEFAULT;
		}
		return detector.canScrollHorizontal(v, direction);
	}

	public interface ScrollDetector {
		boolean canScrollHorizontal(View v, int direction);
	}
}
