/*
 * Wraps the platform scale detector so that each platform onScale call goes to the given listener,
 * which receives the supplied package-level detector in place of the platform one. Only onScale is
 * forwarded; begin and end use the SimpleOnScaleGestureListener defaults.
 */
package com.quamera.mconnect.graphview;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("NewApi")
public class RealScaleGestureDetector extends android.view.ScaleGestureDetector {
    public RealScaleGestureDetector(final Context context, 
    		final ScaleGestureDetector fakeScaleGestureDetector, 
    		final ScaleGestureDetector.SimpleOnScaleGestureListener fakeListener) {
        
    	super(context, new SimpleOnScaleGestureListener() {
    		@Override
    		public boolean onScale(android.view.ScaleGestureDetector detector) {
    			// The listener's return value tells the platform whether the scale step was
    			// handled.
    			return fakeListener.onScale(fakeScaleGestureDetector);
    		}
    	});
    }
}
