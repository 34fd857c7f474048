/*
 * Reports the screen width and height in pixels from display metrics read at construction.
 */
package com.quamera.mconnect.manager;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayManagerScale {

	DisplayMetrics metrics;

	public DisplayManagerScale(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public int getDeviceWidth() {
		return metrics.widthPixels;
	}

	public int getDeviceHeight() {
		return metrics.heightPixels;
	}
}
