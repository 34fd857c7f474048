/*
 * Shows a landscape, full-screen plot of the last 30 days, either amounts (type 1) or counts (any
 * other type), read from a map of date key to GraphModel passed in the intent. onCreate forces
 * landscape, reads the extras and calls showGraph, which builds a CustomLineGraphView and
 * registers onTouch on its container. The first touch creates three overlay views on
 * graphContainer1: a vertical line, a circle marker and a label. Each down or move then maps the
 * touch to a day, fills the label from the map and moves the overlays. Tapping the label returns
 * the chosen date to the caller, and the graph button just finishes. onActivityResult passes
 * results from a child activity back up.
 */
package com.quamera.mconnect.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.graphview.CustomLabelFormatter;
import com.quamera.mconnect.graphview.CustomLineGraphView;
import com.quamera.mconnect.graphview.DrawCanvasCircle;
import com.quamera.mconnect.graphview.GraphView.GraphViewData;
import com.quamera.mconnect.graphview.GraphViewSeries;
import com.quamera.mconnect.graphview.GraphViewStyle.GridStyle;
import com.quamera.mconnect.model.GraphModel;
import com.quamera.mconnect.utils.IIntentConstants;
import com.quamera.mconnect.utils.Utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;

public class GraphFullViewParentActivity extends FragmentActivity implements
		View.OnClickListener, IIntentConstants, View.OnTouchListener {
	LinearLayout lvGraphContainer;

	ImageView tv30dTrendGraphButton;
	TextView tvGraphTitle;
	/**
	 * Request code that onActivityResult checks before acting on a child's result.
	 */
	public final static int REQUEST_CODE_SETTLED_TRANSACTION_ACTIVITY_FULL_GRAPH = 7051;
	DrawCanvasCircle canvasCircle;
	int type;
	String merchant_name;
	CustomLineGraphView graphView;
	/**
	 * Guards the one-time creation of the overlay views in onTouch; it is never set back to true.
	 */
	public boolean firstTime = true;
	/**
	 * Keyed by "yyyyMMdd" date strings; the plot loops and drawScrollLine call containsKey on it,
	 * so it must be non-null.
	 */
	HashMap<String, GraphModel> mGraHashMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}
		setContentView(R.layout.graph_fullview);
		graphContainer1 = (RelativeLayout) findViewById(R.id.graphContainer1);
		tvGraphTitle = (TextView) findViewById(R.id.tvGraphTitle);

		// getExtras() is dereferenced directly, so the intent must carry extras; a missing
		// "graphtype" defaults to 1, the amount plot.
		type = getIntent().getExtras().getInt("graphtype", 1);
		merchant_name = getIntent().getStringExtra(
				"merchant_name");

		if (getIntent() != null) {
			mGraHashMap = (HashMap<String, GraphModel>) getIntent().getExtras()
					.getSerializable("graphModel");
		}
		showGraph(type);

	}

	void showGraph(int type) {
		lvGraphContainer = (LinearLayout) findViewById(R.id.lvGraphContainer);

		tv30dTrendGraphButton = (ImageView) findViewById(R.id.tv30dTrendGraphButton);
		tv30dTrendGraphButton.setOnClickListener(this);

		if (type == 1) {
			tvGraphTitle.setText("30d Amount trend");
			addLast30DayTransactionamount();

		} else {
			tvGraphTitle.setText("30d Count trend");
			addLast30DayTransactioncount();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv30dTrendGraphButton) {
			int orientation = getResources().getConfiguration().orientation;

			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}

			finish();

		} else if (v == _view) {

		}

	}

	public void addLast30DayTransactionamount() {
		// Index i stands for the day i days after midnight 30 days ago, so index 0 is 30 days ago
		// and index 29 is yesterday; today is not plotted.
		GraphViewData[] mGraphViewDatas = new GraphViewData[30];
		Calendar daysBack30 = Calendar.getInstance();
		daysBack30.add(Calendar.DATE, -30);
		daysBack30 = Utils.resetTimepartInCalender(daysBack30);
		int pCount = 0;
		for (int i = 0; i < 30; i++) {
			String dateIteration = Utils.formatDateWithInputCalenderDate(
					daysBack30, "yyyyMMdd");

			mGraphViewDatas[i] = new GraphViewData();
			if (mGraHashMap.containsKey(dateIteration)) {
				// pCount counts days that have data and caps the number of vertical labels: more
				// than 4 such days gives 5 labels, 2 days gives 3, and 0 gives 1.
				pCount++;
				mGraphViewDatas[i].setValueX(i);
				mGraphViewDatas[i].setValueY(mGraHashMap.get(dateIteration)
						.getAmount_no().doubleValue());
			} else {
				mGraphViewDatas[i].setValueX(i);
				// Days with no data are plotted as 0, so all 30 points exist and x always equals
				// the index.
				mGraphViewDatas[i].setValueY(0);

			}

			daysBack30.add(Calendar.DATE, 1);

		}

		GraphViewSeries exampleSeries = new GraphViewSeries(mGraphViewDatas);

		graphView = new CustomLineGraphView(this, "");

		graphView.getGraphViewStyle().setGridStyle(GridStyle.NONE);
		graphView.getGraphViewStyle().setNumHorizontalLabels(5);
		if (pCount > 4) {
			graphView.getGraphViewStyle().setNumVerticalLabels(5);
		} else {
			graphView.getGraphViewStyle().setNumVerticalLabels(pCount + 1);
		}
		graphView.getGraphViewStyle().setTextSize(26);
		graphView.setDrawBackground(true);
		graphView
				.setCustomLabelFormatter(new CustomLabelFormatter() {
					@Override
					public String formatLabel(double value, boolean isValueX) {
						String s = "";
						if (isValueX) {
							Calendar labelDate = Calendar.getInstance();

							// Maps x back to a day as today minus (30 - x), matching the data
							// loop: x = 0 is 30 days ago. The int cast truncates fractional x.
							labelDate.add(Calendar.DATE, (int) value - 30);

							s = Utils.formatDateWithInputCalenderDate(
									Utils.resetTimepartInCalender(labelDate),
									"dd-MMM");
						} else {
							// Y labels are truncated to whole numbers: 1234.56 becomes "1234".
							s = (int) value + "";
						}
						return s;
					}
				});

		graphView.addSeries(exampleSeries); // data

		lvGraphContainer.addView(graphView);
		lvGraphContainer.setOnTouchListener(this);

	}

	public void addLast30DayTransactioncount() {

		Calendar daysBack30 = Calendar.getInstance();

		daysBack30.add(Calendar.DATE, -30);
		daysBack30 = Utils.resetTimepartInCalender(daysBack30);

		GraphViewData[] mGraphViewDatasCount = new GraphViewData[30];
		// countP counts data days whose count has not already appeared at an earlier index. The
		// inner loop stops at the first earlier equal y, so j == i means the value is new; counts
		// 3, 5, 3 give countP = 2. Earlier entries include the zeros of empty days, so a count of
		// 0 after any empty day counts as a repeat.
		int pCount = 1;
		int j = 0;
		int countP = 0;
		for (int i = 0; i < 30; i++) {
			String dateIteration = Utils.formatDateWithInputCalenderDate(
					daysBack30, "yyyyMMdd");

			mGraphViewDatasCount[i] = new GraphViewData();
			if (mGraHashMap.containsKey(dateIteration)) {
				countP++;
				for (j = 0; j < i; j++) {
					if (mGraphViewDatasCount[j].getY() == mGraHashMap.get(
							dateIteration).getCount_no()) {
						break;
					}
				}
				if (j == i) {
					pCount++;
				} else {
					countP--;
				}

				mGraphViewDatasCount[i].setValueX(i);
				mGraphViewDatasCount[i].setValueY(mGraHashMap.get(dateIteration)
						.getCount_no());
			} else {
				mGraphViewDatasCount[i].setValueX(i);
				mGraphViewDatasCount[i].setValueY(0);

			}

			daysBack30.add(Calendar.DATE, 1);
		}

		GraphViewSeries exampleSeriesCount = new GraphViewSeries(
				mGraphViewDatasCount);
		graphView = new CustomLineGraphView(this, "");

		graphView.getGraphViewStyle().setGridStyle(GridStyle.NONE);
		graphView.getGraphViewStyle().setNumHorizontalLabels(5);
		// Same label cap as the amount plot, but based on distinct count values.
		if (countP > 4) {
			graphView.getGraphViewStyle().setNumVerticalLabels(5);
		} else {
			graphView.getGraphViewStyle().setNumVerticalLabels(countP + 1);
		}

		graphView.getGraphViewStyle().setTextSize(26);
		graphView
				.setCustomLabelFormatter(new CustomLabelFormatter() {
					@Override
					public String formatLabel(double value, boolean isValueX) {
						String s;
						if (isValueX) {
							Calendar labelDate = Calendar.getInstance();

							labelDate.add(Calendar.DATE, (int) value - 30);
							s = Utils.formatDateWithInputCalenderDate(
									Utils.resetTimepartInCalender(labelDate),
									"dd-MMM");
						} else {
							s = (int) value + "";
						}
						return s;
					}
				});

		graphView.getGraphViewStyle().setNumVerticalLabels(5);

		graphView.addSeries(exampleSeriesCount); // data
		graphView.setDrawBackground(true);

		lvGraphContainer.addView(graphView);
		lvGraphContainer.setOnTouchListener(this);

	}

	ImageView _imageView, _imageViewCircle;
	RelativeLayout scrollContainer, graphContainer1;
	TextView _view;
	View root;

	/**
	 * Rounds to the nearest pixel: 30 dp at density 1.5 is 45.5, which becomes 45.
	 */
	public int convertDpIntoPixels(int padding_in_dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (padding_in_dp * scale + 0.5f);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// The label is placed with a RelativeLayout ABOVE rule that looks up the line through the
		// id set on it, so the line must be added first. The circle starts hidden until a touched
		// day has data.
		if (firstTime) {

			_imageView = new ImageView(this);
			RelativeLayout.LayoutParams layoutParamstext = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The line starts 30 dp in from the graph's vertical-label start offset.
			layoutParamstext.leftMargin = convertDpIntoPixels(30)
					+ graphView.getVerticalLabelStart();
			layoutParamstext.bottomMargin = convertDpIntoPixels(25);
			layoutParamstext.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			_imageView.setLayoutParams(layoutParamstext);
			_imageView.setId(7734562);
			_imageView.setImageResource(R.drawable.graphline);
			graphContainer1.addView(_imageView);

			_imageViewCircle = new ImageView(this);
			RelativeLayout.LayoutParams layoutParamstextCircle = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParamstextCircle.leftMargin = convertDpIntoPixels(30)
					+ graphView.getVerticalLabelStart();
			layoutParamstextCircle.bottomMargin = convertDpIntoPixels(20);
			_imageViewCircle.setLayoutParams(layoutParamstextCircle);
			_imageViewCircle.setId(7734561);
			_imageViewCircle.setImageResource(R.drawable.round);
			graphContainer1.addView(_imageViewCircle);
			_imageViewCircle.setVisibility(View.GONE);

			_view = new TextView(this);

			RelativeLayout.LayoutParams layoutParamstext1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParamstext1.addRule(RelativeLayout.ABOVE, 7734562);
			_view.setLayoutParams(layoutParamstext1);
			_view.setBackgroundColor(getResources().getColor(R.color.dark_blue));
			_view.setTextColor(getResources().getColor(android.R.color.white));
			_view.setText("0.0");
			graphContainer1.addView(_view);

			firstTime = false;
		}

		// Only down and move redraw the overlay. Returning true for every action keeps the later
		// move events of the gesture coming to this listener.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			drawScrollLine(event);
			break;
		case MotionEvent.ACTION_UP:

			break;
		case MotionEvent.ACTION_POINTER_UP:

			break;

		case MotionEvent.ACTION_POINTER_DOWN:

			break;
		case MotionEvent.ACTION_MOVE:

			drawScrollLine(event);
			break;
		}
		graphContainer1.invalidate();
		return true;

	}

	public void drawScrollLine(MotionEvent event) {

		// Each row's first column is matched against the touched x, and its second column becomes
		// the circle's top margin.
		double[][] XYPloatingcordinates = graphView.getXYPloatingcordinates();
		final float xValue = graphView.getValueXWithTouch(event
				.getX(event.getActionIndex()));
		Calendar daysBack30Touch = Calendar.getInstance();

		// Uses the same index-to-day mapping as the data loop and the axis labels.
		daysBack30Touch.add(Calendar.DATE, (int) xValue - 30);
		daysBack30Touch = Utils.resetTimepartInCalender(daysBack30Touch);
		String dateIteration = Utils.formatDateWithInputCalenderDate(
				daysBack30Touch, "yyyyMMdd");
		// These defaults stay in place for a day missing from the map, so the label shows "0.00"
		// or "0".
		BigDecimal amount = BigDecimal.ZERO;
		int count = 0;
		boolean itemHere = false;
		if (mGraHashMap.containsKey(dateIteration)) {
			if (type == 1) {
				amount = mGraHashMap.get(dateIteration).getAmount_no();
				itemHere = true;

			} else {
				itemHere = true;
				count = mGraHashMap.get(dateIteration).getCount_no();
			}

		}
		if (type == 1) {
			// Groups thousands and keeps two decimals: 1234.5 formats as "1,234.50"; the count
			// pattern formats 1234 as "1,234".
			DecimalFormat format = new DecimalFormat("#,###,##0.00");
			_view.setText(Utils.formatDateWithInputCalenderDate(
					daysBack30Touch, "dd-MMM")
					+ "\n $" + format.format(amount));
		} else {
			DecimalFormat format = new DecimalFormat("#,###,##0");
			_view.setText(Utils.formatDateWithInputCalenderDate(
					daysBack30Touch, "dd-MMM")
					+ "\n " + format.format(count));
		}
		// The listener is replaced on every touch and captures that touch's xValue, so tapping the
		// label uses the last touched day.
		_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar daysBack30Touch = Calendar.getInstance();

				daysBack30Touch.add(Calendar.DATE, (int) xValue - 30);
				daysBack30Touch = Utils
						.resetTimepartInCalender(daysBack30Touch);

				Intent resultIntent = new Intent();
				resultIntent.putExtra("data_from_child_activity",
						false);

				// Builds the date from the label's first six characters, its "dd-MMM" part, plus
				// "-" and the touched day's year, then passes it with both patterns to the
				// utility. The false flag tells the caller that the date came from this activity,
				// not from a child.
				resultIntent
						.putExtra(
								"parent_graph_activity_return_date",
								Utils.formatDateWithInputyyyymmddhhmmss(
										_view.getText()
												.subSequence(0, 6)
												+ "-"
												+ daysBack30Touch.get(Calendar.YEAR),
										"dd/MM/yyyy", "dd-MMM-yyyy"));
				setResult(RESULT_OK, resultIntent);

				finish();

			}
		});

		// The overlay moves only for x strictly between 0 and 30, so touches at or past the ends
		// update the label text but not the positions.
		if (xValue > 0 && xValue < 30) {

			RelativeLayout.LayoutParams layoutParams = (LayoutParams) _imageView
					.getLayoutParams();

			int k = 0;
			if (itemHere) {

				// Scans for the first row whose truncated x equals the truncated touch x.
				for (k = 0; k < XYPloatingcordinates.length; k++) {
					if ((int) XYPloatingcordinates[k][0] == (int) xValue)
						break;

				}

				LayoutParams layoutParamsCircle = (LayoutParams) _imageViewCircle
						.getLayoutParams();
				// The circle sits 50 dp below that row's y and is centred on the touch by
				// subtracting half its width.
				layoutParamsCircle.topMargin = (int) XYPloatingcordinates[k][1]
						+ convertDpIntoPixels(50);
				layoutParamsCircle.leftMargin = (int) event
						.getX(event.getActionIndex())
						- _imageViewCircle.getWidth() / 2;
				_imageViewCircle.setVisibility(View.VISIBLE);

			} else {
				_imageViewCircle.setVisibility(View.GONE);
			}

			// The line follows the touch x, and the label is centred over it using its current
			// width.
			layoutParams.leftMargin = (int) event.getX(event.getActionIndex());
			_imageView.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams layoutParams1 = (LayoutParams) _view
					.getLayoutParams();

			layoutParams1.leftMargin = (int) event.getX(event.getActionIndex())
					- _view.getWidth() / 2;
			_view.setLayoutParams(layoutParams1);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results go to super; OK results with any other request code are ignored.
		if (resultCode == RESULT_OK) {

			if (requestCode == REQUEST_CODE_SETTLED_TRANSACTION_ACTIVITY_FULL_GRAPH) {
				// When the child reports a selection, this activity returns to portrait, passes a
				// true flag up and closes. On "parent_graph_activity_return_back" it closes
				// without setting a result.
				if (data != null
						&& data.getBooleanExtra(
								"data_from_child_activity",
								false)) {
					int orientation = getResources().getConfiguration().orientation;

					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					}
					Intent resultIntent = new Intent();
					resultIntent.putExtra(
							"data_from_child_activity", true);

					setResult(RESULT_OK, resultIntent);
					finish();
				} else if (data != null
						&& data.getBooleanExtra(
								"parent_graph_activity_return_back",
								false)) {
					int orientation = getResources().getConfiguration().orientation;

					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					}

					finish();
				}

			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Equal values, infinities included, return true at once. If either value is zero or their
	 * difference is below Float.MIN_NORMAL, the difference is compared with epsilon *
	 * Float.MIN_NORMAL. Otherwise the relative error is used: for a = 1.0, b = 1.001 and epsilon
	 * 0.001, 0.001 / 2.001 ≈ 0.0005 < 0.001 gives true.
	 */
	public boolean nearlyEqual(float a, float b, float epsilon) {
		final float absA = Math.abs(a);
		final float absB = Math.abs(b);
		final float diff = Math.abs(a - b);

		if (a == b) { // shortcut, handles infinities
			return true;
		} else if (a == 0 || b == 0 || diff < Float.MIN_NORMAL) {
			// a or b is zero or both are extremely close to it
			// relative error is less meaningful here
			return diff < (epsilon * Float.MIN_NORMAL);
		} else { // use relative error
			return diff / (absA + absB) < epsilon;
		}
	}

	/**
	 * Returns true only when a is strictly closer than b to the absolute value of givenX. For a =
	 * 3, b = 6, givenX = 4 the distances are 1 and 2, giving true; with b = 5 they tie at 1,
	 * giving false.
	 */
	public boolean approaximateX(float a, float b, float givenX) {
		final float absA = Math.abs(a);
		final float absB = Math.abs(b);
		final float absGivenX = Math.abs(givenX);
		final float diffAGivenX = Math.abs(a - absGivenX);
		final float diffBGivenX = Math.abs(b - absGivenX);

		if (diffAGivenX < diffBGivenX) {
			return true;
		}
		return false;
	}
}
