/*
 * Holds the settings GraphView reads directly; the defaults are a full grid, five labels per axis
 * and text size 20.
 */
package com.quamera.mconnect.graphview;

/**
 * Grid, label counts and text size of a GraphView.
 */
public class GraphViewStyle {

	public enum GridStyle {
		BOTH, NONE
	}

	GridStyle gridStyle = GridStyle.BOTH;
	int numHorizontalLabels = 5;
	int numVerticalLabels = 5;
	float textSize = 20;

	/**
	 * The setters only store values; the graph picks them up at its next measure or draw.
	 */
	public void setGridStyle(GridStyle gridStyle) {
		this.gridStyle = gridStyle;
	}

	public void setNumHorizontalLabels(int numHorizontalLabels) {
		this.numHorizontalLabels = numHorizontalLabels;
	}

	public void setNumVerticalLabels(int numVerticalLabels) {
		this.numVerticalLabels = numVerticalLabels;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
