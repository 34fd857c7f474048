/*
 * Tests the side menu of the home activity: opening and closing it, the screen and heading each
 * item shows, back-key history, logout with its confirmation, and swipe gestures. setUp resets the
 * static previousPosition before each login, because a static field can keep a value set by an
 * earlier test in the same run. The helpers choose, back and swipe drive the screen with real
 * clicks, key events and touch events, then idle the main looper so posted work has run before
 * anything is asserted. merchantsResult judges whether a saved session is still live by making a
 * merchant-list request with it.
 */
package com.quamera.mconnect.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.TestSupport;
import com.quamera.mconnect.dialogs.ConfirmationDialog;
import com.quamera.mconnect.fragmentmodule.HomeFragment;
import com.quamera.mconnect.fragmentmodule.InvoiceDownload;
import com.quamera.mconnect.fragmentmodule.SearchTransaction;
import com.quamera.mconnect.manager.InternetManager;
import com.quamera.mconnect.manager.MConnectPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * The logged-in home activity that every helper in this class reads and drives.
	 */
	private MainTabControllerDesign2 main;

	@Before
	public void setUp() {
		// Reset before logging in, so each test starts from the same static menu position.
		MainTabControllerDesign2.previousPosition = 1;
		main = TestSupport.login("ali", "Orchard#2024");
	}

	@Test
	public void headerButtonOpensAndClosesMenuShowingMerchantAndUser() {
		View menu = main.findViewById(R.id.list_slidermenu);
		// The menu starts hidden after login.
		assertFalse(menu.isShown());
		main.findViewById(R.id.btn_left).performClick();
		assertTrue(menu.isShown());
		assertEquals("Orchard Bakery", text(R.id.username));
		assertEquals("ali", text(R.id.userEmail));
		main.findViewById(R.id.btn_left).performClick();
		assertFalse(menu.isShown());
	}

	@Test
	public void eachMenuItemShowsItsScreenUnderItsHeading() {
		choose("Transaction Search");
		assertTrue(shown() instanceof SearchTransaction);
		choose("Invoice");
		assertTrue(shown() instanceof InvoiceDownload);
		choose("Quick Tour");
		ViewPager tour = (ViewPager) main.findViewById(R.id.pager);
		// The tour has five pages, and the first shows the tutorial1 drawable.
		assertEquals(5, tour.getAdapter().getCount());
		assertEquals(R.drawable.tutorial1, shadowOf(((ImageView) tour.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// Each web item loads its page into the same WebView, and webPage reads back the URL that
		// was loaded last.
		assertEquals("https://www.payprovider.example/support/contact-us", webPage("Contact Us"));
		assertEquals("http://www.payprovider.example/privacy-policy", webPage("Privacy Policy"));
		assertEquals("https://merchantportal.example/mconnect-www/cbrte/terms_of_use.htm", webPage("Terms of Use"));
		assertEquals("http://www.payprovider.example/security-guidelines", webPage("Security Guidelines"));
		choose("Home");
		assertTrue(shown() instanceof HomeFragment);
		assertFalse(text(R.id.tvSettledTransactionDate).isEmpty());
		// Choosing Home shows yesterday's date on the home screen and leaves the menu closed.
		assertFalse(main.findViewById(R.id.list_slidermenu).isShown());
	}

	@Test
	public void backKeyReturnsThroughVisitedItemsThenAsksToExit() {
		choose("Contact Us");
		choose("Quick Tour");
		// Choosing the same item twice in a row adds only one history step: one back from Invoice
		// reaches Quick Tour and the next reaches Contact Us.
		choose("Quick Tour");
		choose("Invoice");
		back();
		assertEquals("Quick Tour", text(R.id.heading));
		back();
		assertEquals("Contact Us", text(R.id.heading));
		back();
		assertEquals("Home", text(R.id.heading));
		// Choosing Invoice again and pressing back returns straight to Home.
		choose("Invoice"); // the item left by going back, chosen again
		back();
		assertEquals("Home", text(R.id.heading));
		// Leaving an item for Home does not ask to quit; only a back press on Home itself does.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmationDialog);
		back();
		Dialog ask = shownDialog("Quit", "Are you sure you want to exit now?");
		ask.findViewById(R.id.btn_cancel).performClick();
		assertFalse(ask.isShowing());
		assertEquals("Home", text(R.id.heading));
		// Cancelling the quit dialog keeps the activity open on Home.
		assertFalse(main.isFinishing());
	}

	@Test
	public void logoutAsksThenEndsSessionAndReturnsToLogin() throws Exception {
		// The session is read before logout so it can still be queried after the app clears it.
		String session = MConnectPreference.getnekoTrevres(main);
		main.findViewById(R.id.btn_left).performClick();
		main.findViewById(R.id.logOut).performClick();
		// Tapping logout closes the menu before the confirmation appears.
		assertFalse(main.findViewById(R.id.list_slidermenu).isShown());
		shownDialog("Quit", "Are you sure you want to exit now?").findViewById(R.id.btn_ok).performClick();
		TestSupport.nextStarted(main, LoginScreen.class);
		assertTrue(main.isFinishing());
		// With the old session the merchant request now answers "100", where a live session
		// answers "000" in cancelledLogoutLeavesUserWhereTheyWere.
		assertEquals("100", merchantsResult(session));
		// Logout also empties the stored session.
		assertEquals("", MConnectPreference.getnekoTrevres(main));
	}

	@Test
	public void cancelledLogoutLeavesUserWhereTheyWere() throws Exception {
		choose("Privacy Policy");
		main.findViewById(R.id.btn_left).performClick();
		main.findViewById(R.id.logOut).performClick();
		shownDialog("Quit", "Are you sure you want to exit now?").findViewById(R.id.btn_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Privacy Policy", text(R.id.heading));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
		assertEquals("000", merchantsResult(MConnectPreference.getnekoTrevres(main)));
	}

	@Test
	public void logoutRefusedByServerShowsErrorThenLogin() throws Exception {
		String session = MConnectPreference.getnekoTrevres(main);
		// The session is ended with a direct logout request first, so the logout the menu then
		// sends uses a session that is already over.
		new InternetManager("").commonPostData("https://portal.example/bin/mobile/Logout", new String[] { "session_tx" },
				new String[] { session });
		main.findViewById(R.id.btn_left).performClick();
		main.findViewById(R.id.logOut).performClick();
		// Confirms the quit dialog that the logout button opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// dialogText returns null instead of failing while no matching dialog or title view exists
		// yet, so the poll can keep trying.
		TestSupport.await(() -> "Unknown technical error".equals(dialogText(ShadowDialog.getLatestDialog(), R.id.txt_titlename)));
		assertNull(shadowOf(main).getNextStartedActivity());
		// Only after the error is dismissed does the login screen start.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		TestSupport.nextStarted(main, LoginScreen.class);
	}

	@Test
	public void swipeOpensMenuOnlyWhereTouchModeAllows() {
		View menu = main.findViewById(R.id.list_slidermenu);
		// Dragging from x 20 to x 250 opens the menu, and dragging back closes it.
		swipe(20, 250);
		assertTrue(menu.isShown());
		swipe(250, 20);
		assertFalse(menu.isShown());
		choose("Quick Tour");
		ViewPager tour = (ViewPager) main.findViewById(R.id.pager);
		// On Quick Tour a horizontal drag turns the pager's page instead of moving the menu.
		swipe(250, 20);
		assertEquals(1, tour.getCurrentItem());
		swipe(20, 250);
		assertEquals(0, tour.getCurrentItem());
		assertFalse(menu.isShown());
		back();
		// After back leaves the tour, the same drag opens the menu again.
		swipe(20, 250);
		assertTrue(menu.isShown());
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static String dialogText(Dialog dialog, int id) {
		// Tolerates a missing dialog or view and returns null in either case.
		TextView view = dialog == null ? null : (TextView) dialog.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	private Dialog shownDialog(String title, String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(title, dialogText(dialog, R.id.txt_titlename));
		assertEquals(message, dialogText(dialog, R.id.tvErrorMessage));
		return dialog;
	}

	private Fragment shown() {
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	/** Opens the menu with the header's button and taps the row showing the item. */
	private void choose(String item) {
		main.findViewById(R.id.btn_left).performClick();
		ListView list = (ListView) main.findViewById(R.id.list_slidermenu);
		// The search starts at position 1, so position 0 is never matched. It stops at the first
		// row whose item equals the name.
		int position = 1;
		while (!item.equals(list.getItemAtPosition(position)))
			position++;
		// setSelection scrolls the row into view. getChildAt counts from the first visible row, so
		// the position is offset by getFirstVisiblePosition.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertEquals(item, ((TextView) row.findViewById(R.id.sectionTitle)).getText().toString());
		// performItemClick goes through the list's item-click listener, as a tap on the row would.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(item, text(R.id.heading));
		// Choosing an item closes the menu.
		assertFalse(list.isShown());
	}

	private String webPage(String item) {
		choose(item);
		return shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	private void back() {
		// Both a down and an up are sent, as a real key press would send them.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void swipe(float fromX, float toX) {
		View screen = main.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// A down, five evenly spaced moves 10 ms apart, and an up at 60 ms, all at y 300. From 20
		// to 250 the moves land at 66, 112, 158, 204 and 250.
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 5; i++)
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the stand-in answers to a merchant list request made with the session. */
	private static String merchantsResult(String session) throws Exception {
		// optString returns an empty string when the answer has no "result" field.
		return new JSONObject(new InternetManager("").commonPostData("https://portal.example/mconnect/bin/mobile/GetMerchant",
				new String[] { "session_tx" }, new String[] { session })).optString("result");
	}
}
