/*
 * Lays out a line graph in a plain View. measureGraph scans every series for the data range and
 * derives the plot rectangle from the view size, the title and the label widths; pixelX and pixelY
 * then map values into that rectangle. onDraw measures again on each call, draws the title, labels
 * and grid, and hands each series to the subclass's drawSeries with the bottom edge. The public
 * getters also measure first, so they reflect the current size and series.
 */
package com.quamera.mconnect.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Graph over the range of its series' data: draws the title, the vertical labels on the left, the
 * horizontal labels below and the grid, and leaves the series themselves to the subclass.
 */
public abstract class GraphView extends View {

	public static class GraphViewData implements GraphViewDataInterface {
		private double valueX;
		private double valueY;

		public void setValueX(double valueX) {
			this.valueX = valueX;
		}

		public void setValueY(double valueY) {
			this.valueY = valueY;
		}

		@Override
		public double getX() {
			return valueX;
		}

		@Override
		public double getY() {
			return valueY;
		}
	}

	private final String title;
	private final GraphViewStyle graphViewStyle = new GraphViewStyle();
	/**
	 * Kept in insertion order, and every series shares the same x and y ranges.
	 */
	private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	private CustomLabelFormatter customLabelFormatter;
	/**
	 * Shared with subclasses, so whoever draws sets style, colour and width before use.
	 */
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private double minX, maxX, minY, maxY;
	private float graphTop, graphWidth, graphHeight;
	private int verticalLabelStart;
	/**
	 * Rebuilt by every measureGraph, with one row per point across all series.
	 */
	private double[][] xyPloatingcordinates = new double[0][2];

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
	}

	public GraphViewStyle getGraphViewStyle() {
		return graphViewStyle;
	}

	public void setCustomLabelFormatter(CustomLabelFormatter customLabelFormatter) {
		this.customLabelFormatter = customLabelFormatter;
	}

	public void addSeries(GraphViewSeries graphViewSeries) {
		series.add(graphViewSeries);
		invalidate();
	}

	/**
	 * Pixel width of the vertical labels, where plotting starts.
	 */
	public int getVerticalLabelStart() {
		measureGraph();
		return verticalLabelStart;
	}

	/**
	 * For each point in order: [0] its x value, [1] the pixel y at which it is drawn.
	 */
	public double[][] getXYPloatingcordinates() {
		measureGraph();
		return xyPloatingcordinates;
	}

	/**
	 * The x value under the pixel x of a touch.
	 */
	public float getValueXWithTouch(float x) {
		measureGraph();
		// The inverse of pixelX: with verticalLabelStart 50, graphWidth 200 and an x range of
		// 0..10, a touch at 150 gives 0 + 100/200*10 = 5.
		return (float) (minX + (x - verticalLabelStart) / graphWidth * (maxX - minX));
	}

	protected float pixelX(double valueX) {
		// Maps minX to verticalLabelStart and maxX to the plot's right edge.
		return verticalLabelStart + (float) ((valueX - minX) / (maxX - minX) * graphWidth);
	}

	protected float pixelY(double valueY) {
		// Pixel y grows downward, so maxY lands on graphTop and minY on graphTop+graphHeight; with
		// top 40, height 200 and range 0..100, a value of 25 maps to 40 + 75/100*200 = 190.
		return graphTop + (float) ((maxY - valueY) / (maxY - minY) * graphHeight);
	}

	protected abstract void drawSeries(Canvas canvas, GraphViewDataInterface[] values, float graphBottom);

	private String formatLabel(double value, boolean isValueX) {
		// If there is no formatter, or it returns null, the label falls back to at most two
		// decimals, e.g. 2.5 as "2.5" and 3.0 as "3".
		String label = customLabelFormatter == null ? null : customLabelFormatter.formatLabel(value, isValueX);
		return label != null ? label : new DecimalFormat("#.##").format(value);
	}

	private double labelValue(int i, boolean isValueX) {
		if (isValueX) {
			// Evenly spaced from minX; Math.max keeps a single label from dividing by zero.
			return minX + (maxX - minX) * i / Math.max(1, graphViewStyle.numHorizontalLabels - 1);
		}
		// Vertical labels run from maxY at i=0 down to minY, so five labels over 0..100 read 100,
		// 75, 50, 25, 0.
		return maxY - (maxY - minY) * i / Math.max(1, graphViewStyle.numVerticalLabels - 1);
	}

	private void measureGraph() {
		float textSize = graphViewStyle.textSize;
		paint.setTextSize(textSize);
		minX = minY = Double.MAX_VALUE;
		maxX = maxY = -Double.MAX_VALUE;
		int count = 0;
		for (GraphViewSeries s : series) {
			for (GraphViewDataInterface data : s.values) {
				minX = Math.min(minX, data.getX());
				maxX = Math.max(maxX, data.getX());
				minY = Math.min(minY, data.getY());
				maxY = Math.max(maxY, data.getY());
				count++;
			}
		}
		// Equal or single values would give a zero range and a division by zero in pixelX and
		// pixelY, so the range is widened to one unit.
		if (maxX <= minX) {
			maxX = minX + 1;
		}
		if (maxY <= minY) {
			maxY = minY + 1;
		}
		verticalLabelStart = 0;
		for (int i = 0; i < graphViewStyle.numVerticalLabels; i++) {
			// The left margin is the widest vertical label plus half the text size.
			verticalLabelStart = Math.max(verticalLabelStart, (int) (paint.measureText(formatLabel(labelValue(i, false), false)) + textSize / 2));
		}
		// A title takes one extra text line at the top.
		graphTop = title.length() > 0 ? textSize * 2 : textSize;
		// Two text lines are left below for the horizontal labels.
		graphHeight = getHeight() - graphTop - textSize * 2;
		// Half the last x label's width is held back on the right, so a label centred on the edge
		// still fits.
		graphWidth = getWidth() - verticalLabelStart - paint.measureText(formatLabel(maxX, true)) / 2;

		xyPloatingcordinates = new double[count][2];
		int k = 0;
		for (GraphViewSeries s : series) {
			for (GraphViewDataInterface data : s.values) {
				xyPloatingcordinates[k][0] = data.getX();
				// x is stored as the raw value and y as a pixel position.
				xyPloatingcordinates[k][1] = pixelY(data.getY());
				k++;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		measureGraph();
		float textSize = graphViewStyle.textSize;
		float graphBottom = graphTop + graphHeight;
		// Reset here because drawSeries can leave the paint stroked and wider from the previous
		// frame.
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);

		if (title.length() > 0) {
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, getWidth() / 2f, textSize, paint);
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < graphViewStyle.numVerticalLabels; i++) {
			double value = labelValue(i, false);
			float y = pixelY(value);
			paint.setColor(Color.LTGRAY);
			if (graphViewStyle.gridStyle != GraphViewStyle.GridStyle.NONE) {
				canvas.drawLine(verticalLabelStart, y, verticalLabelStart + graphWidth, y, paint);
			}
			paint.setColor(Color.DKGRAY);
			// Right-aligned just left of the plot; adding a third of the text size lowers the
			// baseline so the label centres on its grid line.
			canvas.drawText(formatLabel(value, false), verticalLabelStart - textSize / 4, y + textSize / 3, paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < graphViewStyle.numHorizontalLabels; i++) {
			double value = labelValue(i, true);
			float x = pixelX(value);
			paint.setColor(Color.LTGRAY);
			if (graphViewStyle.gridStyle != GraphViewStyle.GridStyle.NONE) {
				canvas.drawLine(x, graphTop, x, graphBottom, paint);
			}
			paint.setColor(Color.DKGRAY);
			String label = formatLabel(value, true);
			// Clamping to half the label's width keeps the first label from running off the left
			// edge.
			canvas.drawText(label, Math.max(x, paint.measureText(label) / 2), getHeight() - textSize / 3, paint);
		}
		// Series are drawn last, on top of the grid.
		for (GraphViewSeries s : series) {
			drawSeries(canvas, s.values, graphBottom);
		}
	}

}
