package com.quamera.mconnect.graphview;

/**
 * The points of one line, in the order they are drawn.
 */
public class GraphViewSeries {

	/**
	 * Held as passed in, so changes to the array show at the next draw.
	 */
	final GraphViewDataInterface[] values;

	public GraphViewSeries(GraphViewDataInterface[] values) {
		this.values = values;
	}

}
