/*
 * Contract for one plotted data point, exposing its X and Y as doubles.
 */
package com.quamera.mconnect.graphview;

public interface GraphViewDataInterface {
	
	public double getX();
	
	public double getY();

}
