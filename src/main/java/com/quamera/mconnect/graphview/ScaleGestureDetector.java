package com.quamera.mconnect.graphview;

/**
 * The scale detector handed to graph listeners; RealScaleGestureDetector forwards
 * android.view.ScaleGestureDetector's onScale to it.
 */
public class ScaleGestureDetector {

	public static class SimpleOnScaleGestureListener {

		/**
		 * Returns false unless a subclass overrides it.
		 */
		public boolean onScale(ScaleGestureDetector detector) {
			return false;
		}

	}

}
