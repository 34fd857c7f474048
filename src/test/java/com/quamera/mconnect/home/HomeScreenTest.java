/*
 * Checks the home screen after a merchant logs in: yesterday's settled figures, the 30-day
 * averages, the amount and count trend graphs, the announcement area and navigation into
 * Transaction Search. logIn runs before each test and stores the logged-in activity in main, which
 * every instance helper acts on; one test replaces it with a different login. Expected dates come
 * from day(), which counts back from the current day, so the expected texts follow the clock. The
 * graph checks reach each CustomLineGraphView as the first child of its container and inspect its
 * plotted coordinates, the labels it draws, or how it answers a touch.
 */
package com.quamera.mconnect.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.TestSupport;
import com.quamera.mconnect.fragmentmodule.SearchTransaction;
import com.quamera.mconnect.graphview.CustomLineGraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Ali's home screen (merchant M100 of stubs/portal-data.txt), its trend graphs and their full view. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * The logged-in activity that openFullView, tapAnnouncement, choose-like clicks and
	 * assertTransactionSearchFor all act on.
	 */
	private MainTabControllerDesign2 main;

	@Before
	public void logIn() {
		main = TestSupport.login("ali", "Orchard#2024");
	}

	@Test
	public void showsYesterdaysFiguresAndThe30DayAverages() {
		// Day 1 of M100: 16 credits (one voided) of $1,430.81, two debits of $29.18.
		assertEquals(day(1, "ddMMMyyyy"), text(main, R.id.tvSettledTransactionDate));
		assertEquals("$1,430.81", text(main, R.id.tvcreditAmountValue));
		assertEquals("16", text(main, R.id.tvcreditCountValue));
		assertEquals("$29.18", text(main, R.id.tvdebitAmountValue));
		assertEquals("2", text(main, R.id.tvdebitCountValue));
		// Days 1 to 30: credits less debits $4,837.22 over 30 days; 24 more credits than debits, 0.8 a day rounded up.
		assertEquals(day(30, "ddMMMyyyy") + " - " + day(1, "ddMMMyyyy"), text(main, R.id.tvLastSettledTransactionDate));
		// $4,837.22 divided by 30 days is 161.2407, which shows to the cent as $161.24.
		assertEquals("$161.24", text(main, R.id.tvAverageAmountValue));
		assertEquals("1", text(main, R.id.tvAverageCountValue));
	}

	@Test
	public void averagesAndGraphsCoverTheMonthWhenNothingSettledYesterday() {
		// M300 settled nothing on day 1; days 2 to 30 hold 11 credits of $124,826.34 and 2 debits of $55.90.
		main = TestSupport.login("gus", "Marina#2024");
		assertEquals("$0.00", text(main, R.id.tvcreditAmountValue));
		assertEquals("0", text(main, R.id.tvcreditCountValue));
		// ($124,826.34 - $55.90) / 30 = 4,159.0147, shown as $4,159.01. The divisor stays 30 even
		// though day 1 adds nothing.
		assertEquals("$4,159.01", text(main, R.id.tvAverageAmountValue));
		// 11 credits less 2 debits is 9, and 9 over 30 days is 0.3. It shows as 1, so the count is
		// rounded up, not to the nearest whole number.
		assertEquals("1", text(main, R.id.tvAverageCountValue));
		double[][] points = graphIn(main, R.id.lvGraphContainer).getXYPloatingcordinates();
		// Point 29 is day 1, so point 28 is day 2. A smaller y lies higher on screen, so every
		// other point must have a larger y.
		for (int i = 0; i < 30; i++)
			assertTrue(i == 28 || points[28][1] < points[i][1]); // day 2 is drawn topmost
	}

	@Test
	public void graphDateLabelsEndWithYesterday() {
		// The small amount graph, the small count graph and both full views must all end their
		// axis with yesterday, not today.
		assertEquals(day(1, "dd-MMM"), lastDateLabel(graphIn(main, R.id.lvGraphContainer)));
		assertEquals(day(1, "dd-MMM"), lastDateLabel(graphIn(main, R.id.lvGraphContainerCount)));
		// Both full views host their graph in lvGraphContainer; only the graph type differs, 1 for
		// amount and 2 for count.
		assertEquals(day(1, "dd-MMM"), lastDateLabel(graphIn(openFullView(R.id.lvGraphContainer, 1), R.id.lvGraphContainer)));
		assertEquals(day(1, "dd-MMM"),
				lastDateLabel(graphIn(openFullView(R.id.lvGraphContainerCount, 2), R.id.lvGraphContainer)));
	}

	@Test
	public void tapOnAnnouncementOpensAndClosesItsAreaAlsoAfterLeavingHome() {
		View area = main.findViewById(R.id.container3);
		// The closed height is remembered so that toggling can be checked to return to exactly
		// that value.
		int closed = area.getLayoutParams().height;
		tapAnnouncement();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, area.getLayoutParams().height);
		tapAnnouncement();
		assertEquals(closed, area.getLayoutParams().height);

		// Left open, then back from Transaction Search: Home shows it closed, and one tap opens it.
		tapAnnouncement();
		// Tapping yesterday's figures opens Transaction Search, and the back key then returns to
		// Home.
		main.findViewById(R.id.rlSettledTransactionContainer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// The area is looked up again because Home was shown anew, and the earlier reference need
		// not be the view now on screen.
		area = main.findViewById(R.id.container3);
		assertEquals(closed, area.getLayoutParams().height);
		tapAnnouncement();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, area.getLayoutParams().height);
	}

	@Test
	public void trendGraphsPlot30DaysEndingWithYesterday() {
		for (int container : new int[] { R.id.lvGraphContainer, R.id.lvGraphContainerCount }) {
			CustomLineGraphView graph = graphIn(main, container);
			double[][] points = graph.getXYPloatingcordinates();
			// One point for each of the 30 days.
			assertEquals(30, points.length);
			// Yesterday, the last point, has both the highest amount and the highest count, so it is drawn topmost.
			for (int i = 0; i < 29; i++)
				assertTrue(points[29][1] < points[i][1]);
		}
	}

	@Test
	public void tapOnAGraphOpensItsFullViewWhereATouchShowsThatDay() {
		// Graph type 1 opens the amount view.
		GraphFullViewParentActivity amount = openFullView(R.id.lvGraphContainer, 1);
		assertEquals("30d Amount trend", text(amount, R.id.tvGraphTitle));
		touchDay(amount, 10);
		// The touched day's label joins the date and the value with a newline and a space.
		assertEquals(day(10, "dd-MMM") + "\n $334.83", amount._view.getText().toString());

		GraphFullViewParentActivity count = openFullView(R.id.lvGraphContainerCount, 2);
		assertEquals("30d Count trend", text(count, R.id.tvGraphTitle));
		touchDay(count, 1);
		assertEquals(day(1, "dd-MMM") + "\n 14", count._view.getText().toString());
	}

	@Test
	public void tapOnTheTouchedDayOpensTransactionSearchForIt() {
		GraphFullViewParentActivity amount = openFullView(R.id.lvGraphContainer, 1);
		touchDay(amount, 10);
		amount._view.performClick();
		// Tapping the label finishes the full view with RESULT_OK and hands back the touched day
		// as dd/MM/yyyy.
		assertTrue(amount.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(amount).getResultCode());
		Intent result = shadowOf(amount).getResultIntent();
		assertEquals(day(10, "dd/MM/yyyy"), result.getStringExtra("parent_graph_activity_return_date"));

		// The result is delivered to the home activity by hand, as if the full view had been
		// started for a result with its own intent.
		shadowOf(main).receiveResult(amount.getIntent(), Activity.RESULT_OK, result);
		assertTransactionSearchFor(day(10, "dd/MM/yyyy"));
	}

	@Test
	public void tapOnYesterdaysFiguresOpensTransactionSearchForYesterday() {
		main.findViewById(R.id.rlSettledTransactionContainer).performClick();
		assertTransactionSearchFor(day(1, "dd/MM/yyyy"));
	}

	/**
	 * Clicks a small graph's container, checks the graphtype extra of the intent it started, and
	 * builds the full-view activity from that intent.
	 */
	private GraphFullViewParentActivity openFullView(int container, int graphType) {
		main.findViewById(container).performClick();
		Intent intent = TestSupport.nextStarted(main, GraphFullViewParentActivity.class);
		assertEquals(graphType, intent.getIntExtra("graphtype", 0));
		return Robolectric.buildActivity(GraphFullViewParentActivity.class, intent).setup().get();
	}

	/** Touches the full view's graph at the first pixel of the given day (days before today). */
	private static void touchDay(GraphFullViewParentActivity full, int daysBack) {
		CustomLineGraphView graph = graphIn(full, R.id.lvGraphContainer);
		// Scans pixels from the left until the graph maps x to point 30 - daysBack. For example,
		// daysBack 10 stops at the first pixel of point 20, which is ten days before today because
		// point 29 is yesterday.
		int x = 0;
		while (graph.getValueXWithTouch(x) < 30 - daysBack)
			x++;
		long now = SystemClock.uptimeMillis();
		// Touching at half the height keeps the touch inside the graph. Only a down event is sent,
		// and the label is read right after it.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, graph.getHeight() / 2f, 0);
		full.findViewById(R.id.lvGraphContainer).dispatchTouchEvent(down);
	}

	private void tapAnnouncement() {
		long now = SystemClock.uptimeMillis();
		View announcement = main.findViewById(R.id.wvAnnouncement);
		// A down followed by an up 50 ms later at the same spot forms a tap.
		announcement.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		announcement.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// The main looper is advanced by 500 ms, so work posted with a delay runs before the
		// layout height is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void assertTransactionSearchFor(String date) {
		// Idling lets the pending fragment transaction run before the frame container is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SearchTransaction);
		assertEquals("Transaction Search", text(main, R.id.heading));
		assertEquals(date, text(main, R.id.filterCutoverDateText));
	}

	/** The last of the date labels that the graph draws along its x axis. */
	private static String lastDateLabel(CustomLineGraphView graph) {
		// Drawing into a Canvas subclass captures every string the graph passes to drawText,
		// without needing a visible screen.
		List<String> labels = new ArrayList<>();
		Bitmap bitmap = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
		graph.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Keeps only texts shaped like dd-MMM, meaning two digits, a dash and three word
				// characters, so axis values and other text are ignored.
				if (text.matches("\\d\\d-\\w{3}"))
					labels.add(text);
			}
		});
		// The graph must have drawn at least one such label, or this lookup throws.
		return labels.get(labels.size() - 1);
	}

	private static CustomLineGraphView graphIn(Activity activity, int container) {
		// Relies on the graph being the first child of its container.
		return (CustomLineGraphView) ((ViewGroup) activity.findViewById(container)).getChildAt(0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String day(int daysBack, String pattern) {
		// Calendar.add rolls back across month and year ends, so daysBack 1 on the first of a
		// month gives the last day of the previous month.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -daysBack);
		// Locale.US keeps month abbreviations in English, matching the labels the app shows.
		return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
	}
}
