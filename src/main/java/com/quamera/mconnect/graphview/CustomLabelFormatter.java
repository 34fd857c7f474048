/*
 * Contract that turns a numeric axis value into label text, given whether it is an X value.
 */
package com.quamera.mconnect.graphview;

public interface CustomLabelFormatter {
	
	public String formatLabel(double value, boolean isValueX);

}
