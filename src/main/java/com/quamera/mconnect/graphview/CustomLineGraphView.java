/*
 * Renders each series for GraphView as a dark_blue polyline, optionally with a translucent area
 * under it.
 */
package com.quamera.mconnect.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.quamera.mconnect.R;

/**
 * Draws each series as a line through its points, filled down to the graph's bottom when
 * drawBackground is set.
 */
public class CustomLineGraphView extends GraphView {
	private boolean drawBackground;

	public CustomLineGraphView(Context context, String title) {
		super(context, title);
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
		// Triggers a redraw so the change shows at once.
		invalidate();
	}

	@Override
	protected void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphBottom) {
		Path line = new Path();
		// The first point starts the path, and each later point adds a straight segment in array
		// order.
		for (int i = 0; i < values.length; i++) {
			float x = pixelX(values[i].getX());
			float y = pixelY(values[i].getY());
			if (i == 0) {
				line.moveTo(x, y);
			} else {
				line.lineTo(x, y);
			}
		}
		int color = getResources().getColor(R.color.dark_blue);
		if (drawBackground) {
			// Copies the line, drops to graphBottom under the last point, runs back under the
			// first point and closes, enclosing the area between the line and the bottom.
			Path fill = new Path(line);
			fill.lineTo(pixelX(values[values.length - 1].getX()), graphBottom);
			fill.lineTo(pixelX(values[0].getX()), graphBottom);
			fill.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			// Set after setColor because setColor also replaces alpha; 70 of 255 is about 27%
			// opacity.
			paint.setAlpha(70);
			canvas.drawPath(fill, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		// This setColor restores full opacity for the stroke.
		paint.setColor(color);
		paint.setStrokeWidth(3);
		canvas.drawPath(line, paint);
	}

}
