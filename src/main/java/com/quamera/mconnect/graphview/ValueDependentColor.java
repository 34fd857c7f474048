/*
 * Contract that maps one graph data point to an int result.
 */
package com.quamera.mconnect.graphview;

public interface ValueDependentColor {
	
	public int get(GraphViewDataInterface data);

}
