/*
 * Robolectric tests of Transaction Search: each test logs in as one of three users, opens the
 * search from the side menu and drives the merchant, cutover date, RID and TID filter dialogs,
 * which it finds by their fragment tags. A search starts SettledTransactionActivity; the tests
 * build it from the started intent and read its expandable list of groups and product rows, and
 * tapping a product opens TransactionDetail with rows loaded page by page. Saved searches come
 * either from running searches or from saveSearchQRY before login, and tapping a history row runs
 * the search again. Dates are computed relative to today in dd/MM/yyyy, so the checks do not
 * depend on the day the tests run.
 */
package com.quamera.mconnect.fragmentmodule;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.TestSupport;
import com.quamera.mconnect.dialogs.ErrorDialogTransactionDetail;
import com.quamera.mconnect.home.MainTabControllerDesign2;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.uicontroller.SettledTransactionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Transaction Search from the menu, its filters, results, transaction detail and history. */
@RunWith(RobolectricTestRunner.class)
public class TransactionSearchTest {

	/**
	 * The RID name that several tests pick; the search key shows this name, while the saved
	 * history stores the RID's code.
	 */
	private static final String STATION = "Orchard Bakery Station Kiosk";
	private MainTabControllerDesign2 main;

	@Test
	public void singleMerchantIsChosenByItself() {
		openSearch("ali", "Orchard#2024");
		// With a single merchant the merchant filter is filled without opening a dialog, and the
		// cutover date starts at yesterday.
		TestSupport.await(() -> text(R.id.filterMerchantText).equals("Orchard Bakery"));
		assertEquals(day(-1), text(R.id.filterCutoverDateText));
		assertEquals("RID", text(R.id.filterRidText)); // three retailers: none is chosen
		// TID also stays at its placeholder text.
		assertEquals("TID", text(R.id.filterTidText));
	}

	@Test
	public void filterDialogsFillTheFilters() {
		openSearch("ben", "Harbour#2024");
		// With two merchants nothing is preselected, not even the date.
		TestSupport.await(() -> text(R.id.filterCutoverDateText).equals("Cutover Date"));
		assertEquals("Merchant Name", text(R.id.filterMerchantText));
		// pick returns the names listed in the dialog, in their order, before it ticks the chosen
		// one.
		assertEquals(Arrays.asList("Harbour Books", "Marina Cafe"),
				pick(R.id.rlMerchantFilter, "merchantDialogfragment", "Marina Cafe"));
		assertEquals("Marina Cafe", text(R.id.filterMerchantText));

		pickDate(1);
		// A future date is refused with a toast, and the date text keeps its placeholder.
		assertEquals("Date selected is out-of-range.", ShadowToast.getTextOfLatestToast());
		assertEquals("Cutover Date", text(R.id.filterCutoverDateText));
		// Three days back is inside the allowed range and is shown in dd/MM/yyyy.
		pickDate(-3);
		assertEquals(day(-3), text(R.id.filterCutoverDateText));

		assertEquals(Arrays.asList("Marina Cafe Bayfront", "Marina Cafe Pier"),
				pick(R.id.rlRid, "rIDDialogfragment", "Marina Cafe Pier"));
		assertEquals("Marina Cafe Pier", text(R.id.filterRidText));
		assertEquals(Arrays.asList("Pier Counter 1", "Pier Counter 2"),
				pick(R.id.rlTid, "tIDDialogfragment", "Pier Counter 2"));
		// Unlike the merchant and RID filters, the TID filter shows the terminal's id rather than
		// the name that was ticked.
		assertEquals("T3022", text(R.id.filterTidText));
	}

	@Test
	public void uncheckedRowStaysUncheckedWhenDrawnAgain() {
		openSearch("ben", "Harbour#2024");
		TestSupport.await(() -> text(R.id.filterCutoverDateText).equals("Cutover Date"));
		View root = openFilter(R.id.rlMerchantFilter, "merchantDialogfragment");
		// The merchant dialog's list uses the same view id that the RID, TID and history dialogs
		// use.
		ListView list = (ListView) root.findViewById(R.id.lvMerchant);
		CheckBox marina = checkBox(list, 1);
		// Two clicks must leave the row unchecked, and checkBox builds a fresh row each time, so
		// the state has to come from the adapter's data rather than from a kept view.
		marina.performClick();
		marina.performClick();
		assertFalse(checkBox(list, 1).isChecked());
		checkBox(list, 0).performClick();
		assertTrue(checkBox(list, 0).isChecked());
		// Checking row 0 must not bring back the tick on row 1.
		assertFalse(checkBox(list, 1).isChecked());
		root.findViewById(R.id.btn_submit).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("Harbour Books", text(R.id.filterMerchantText));
	}

	@Test
	public void searchNamesTheMissingFilter() {
		openSearch("ben", "Harbour#2024");
		TestSupport.await(() -> text(R.id.filterCutoverDateText).equals("Cutover Date"));
		// Each search with a missing filter shows an alert naming the first missing one, merchant,
		// then date, then RID; the texts are compared exactly, trailing spaces and dots included.
		assertEquals("Select Merchant Name .", searchAlert());
		pick(R.id.rlMerchantFilter, "merchantDialogfragment", "Harbour Books");
		assertEquals("Select Date ", searchAlert());
		pickDate(-1);
		assertEquals("Select RID to continue", searchAlert());
	}

	@Test
	public void searchShowsGroupsProductsAndTotals() {
		// settled() also waits until the list's adapter is set, which happens once the search
		// result is shown.
		SettledTransactionActivity settled = settled(searchStation());

		// The search key joins merchant, date, RID name and "TID (All)" with " , " and has no
		// trailing space.
		assertEquals("Orchard Bakery , " + day(-1) + " , " + STATION + " , TID (All)", text(settled, R.id.searchKeyText));
		// The four groups come in this fixed order.
		assertEquals(Arrays.asList("NETS EFTPOS", "NETS CASHCARD", "BCA CROSSBORDER", "OTHER SERVICES"), groups(settled));
		// Each product row reads as name, amount and count joined by single spaces.
		assertEquals(Arrays.asList("EFTPOS Purchase $ 378.33 3", "EFTPOS Refund $ 26.58 1"), products(settled, 0));
		assertEquals(Arrays.asList("Terminal Rental Notice $ 1.31 1"), products(settled, 3));
		// The credit and debit totals cover all groups, not only the product rows checked above.
		assertEquals("$ 443.39", text(settled, R.id.tvTotalCreditAmount));
		assertEquals("4", text(settled, R.id.tvTotalCreditCount));
		assertEquals("$ 29.18", text(settled, R.id.tvTotalDebitAmount));
		assertEquals("2", text(settled, R.id.tvTotalDebitCount));
	}

	@Test
	public void failedSearchShowsANetworkError() {
		// The search intent is obtained while online; offlineAfter(0) then makes every HTTPS
		// connection of the settled screen fail.
		Intent search = searchStation();
		TestSupport.offlineAfter(0, () -> {
			SettledTransactionActivity settled = Robolectric.buildActivity(SettledTransactionActivity.class, search)
					.setup().get();
			// dismissDialog presses OK and returns the dialog's title; the settled screen finishes
			// after that.
			assertEquals("Network Time Out", TestSupport.dismissDialog(ErrorDialogTransactionDetail.class));
			assertTrue(settled.isFinishing());
		});
	}

	@Test
	public void largeAmountShowsItsExactCents() {
		// Saved before login, so this user's history list holds exactly one row to tap.
		MConnectPreference.saveSearchQRY(RuntimeEnvironment.getApplication(),
				"Marina Cafe , " + day(-2) + " , RID (All) , TID (All) ");
		openSearch("gus", "Marina#2024");
		((ListView) main.findViewById(R.id.lvTransactionSearch)).performItemClick(null, 0, 0);
		SettledTransactionActivity settled = settled(TestSupport.nextStarted(main, SettledTransactionActivity.class));
		childRow(settled, 0, 0).performClick();
		TransactionDetail detail = Robolectric
				.buildActivity(TransactionDetail.class, TestSupport.nextStarted(settled, TransactionDetail.class)).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.lvTransactionDetail);
		TestSupport.await(() -> rows(list).size() == 2);
		// The detail text spans lines with date and time, RID, TID and status; the amount keeps
		// its thousands separator and both cents digits.
		assertEquals(day(-2) + " 11:30:05\nRID : R302\nTID : T3022\nStatus : Settled | $   123,456.78", rows(list).get(0));
	}

	@Test
	public void productShowsItsTransactionsPageByPage() {
		// a saved search of all retailers re-runs, so yesterday's EFTPOS Purchase holds 13
		MConnectPreference.saveSearchQRY(RuntimeEnvironment.getApplication(),
				"Orchard Bakery , " + day(-1) + " , RID (All) , TID (All) ");
		openSearch("ali", "Orchard#2024");
		ListView history = (ListView) main.findViewById(R.id.lvTransactionSearch);
		history.performItemClick(null, 0, 0);
		SettledTransactionActivity settled = settled(TestSupport.nextStarted(main, SettledTransactionActivity.class));
		// The re-run over all retailers gives 13 purchases totalling $ 1,085.83 in the first
		// product row.
		assertEquals("EFTPOS Purchase $ 1,085.83 13", products(settled, 0).get(0));

		childRow(settled, 0, 0).performClick();
		Intent detailIntent = TestSupport.nextStarted(settled, TransactionDetail.class);
		TransactionDetail detail = Robolectric.buildActivity(TransactionDetail.class, detailIntent).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.lvTransactionDetail);
		// The first page shows 10 of the 13 rows.
		TestSupport.await(() -> rows(list).size() == 10);
		assertEquals("$ 1,085.83", text(detail, R.id.tvTotalCreditAmountValue));
		assertEquals("13", text(detail, R.id.tvTotalTransactionCountValue));
		// The first group logo comes from the expected drawable resource, and the second logo is
		// hidden.
		assertEquals(R.drawable.nets, shadowOf(((ImageView) detail.findViewById(R.id.gropuLogo1)).getDrawable())
				.getCreatedFromResId());
		assertEquals(View.GONE, detail.findViewById(R.id.gropuLogo2).getVisibility());
		// Rows run from the latest time to the earliest, and a Void row is listed like a settled
		// one.
		assertEquals(day(-1) + " 20:11:44\nRID : R102\nTID : T1022\nStatus : Settled | $   86.40", rows(list).get(0));
		assertEquals(day(-1) + " 18:40:37\nRID : R103\nTID : T1031\nStatus : Void | $   78.15", rows(list).get(1));

		ListAdapter all = list.getAdapter();
		// The Show More footer is the last item of the wrapped adapter; getView builds it fresh
		// and it is clicked directly.
		TextView showMore = (TextView) all.getView(all.getCount() - 1, null, list);
		// The footer counts the rows shown against the total, 10 of 13.
		assertEquals("Show More...\n Showing 10 of 13 transactions", showMore.getText().toString());
		showMore.performClick();
		// Clicking loads the remaining 3 rows, so the last row is the day's earliest transaction.
		TestSupport.await(() -> rows(list).size() == 13);
		assertEquals(day(-1) + " 09:27:26\nRID : R103\nTID : T1031\nStatus : Settled | $   17.28", rows(list).get(12));
		// Once every row is shown the footer is removed.
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void searchHistoryRunsASavedSearchAgainAndClears() {
		openSearch("ali", "Orchard#2024");
		TestSupport.await(() -> text(R.id.filterMerchantText).equals("Orchard Bakery"));
		ListView history = (ListView) main.findViewById(R.id.lvTransactionSearch);
		assertEquals(0, history.getCount()); // nothing saved: no blank row to tap
		// Three searches with different RIDs save three history entries; each started screen is
		// consumed so the next check sees only new starts.
		for (String rid : new String[] { STATION, "Orchard Bakery Main Street", "Orchard Bakery Mall Outlet" }) {
			pick(R.id.rlRid, "rIDDialogfragment", rid);
			main.findViewById(R.id.btFilterTransaction).performClick();
			TestSupport.nextStarted(main, SettledTransactionActivity.class);
		}
		assertEquals(3, history.getCount());
		// Row 0 is the station search, stored with its RID code R102 instead of the name and with
		// a trailing space after the TID part.
		assertEquals("Orchard Bakery , " + day(-1) + " , R102 , TID (All) ", historyRow(history, 0).getText().toString());

		// a re-run keeps the retailer filter: the station's totals, not the merchant's $ 1,430.81
		history.performItemClick(null, 0, 0);
		// The re-run's search key is the saved entry without its trailing space.
		SettledTransactionActivity again = settled(TestSupport.nextStarted(main, SettledTransactionActivity.class));
		assertEquals("Orchard Bakery , " + day(-1) + " , R102 , TID (All)", text(again, R.id.searchKeyText));
		assertEquals("$ 443.39", text(again, R.id.tvTotalCreditAmount));

		// The history link opens a dialog under the "tIDDialogfragment" tag that reuses the
		// lvMerchant list id.
		main.findViewById(R.id.tvSearchHistory).performClick();
		shadowOf(getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tIDDialogfragment");
		ListView dialogList = (ListView) dialog.getView().findViewById(R.id.lvMerchant);
		// The entry shown at row 0 of the screen's list, R102, is the last one here, and the
		// earlier re-run neither moved nor added an entry.
		assertEquals(Arrays.asList("R103", "R101", "R102"), historyRids(dialogList));
		// Tapping an entry in the dialog runs its search again, here the station search with its $
		// 443.39 total.
		historyRow(dialogList, 2).performClick();
		SettledTransactionActivity fromDialog = settled(TestSupport.nextStarted(main, SettledTransactionActivity.class));
		assertEquals("$ 443.39", text(fromDialog, R.id.tvTotalCreditAmount));

		((View) historyRow(dialogList, 1).getParent()).findViewById(R.id.deleteSearchKey).performClick();
		assertEquals(Arrays.asList("R103", "R102"), historyRids(dialogList));
		dialog.dismiss();

		// Clear empties the history list on the screen.
		main.findViewById(R.id.tvClear).performClick();
		assertEquals(0, history.getCount());
	}

	private void openSearch(String user, String password) {
		main = TestSupport.login(user, password);
		ListView menu = (ListView) main.findViewById(R.id.list_slidermenu);
		// Item 2 of the side menu is Transaction Search; idle lets the fragment transaction run.
		menu.performItemClick(null, 2, 2);
		shadowOf(getMainLooper()).idle();
	}

	/** Ali searches yesterday's transactions of the station kiosk; gives the settled screen's intent. */
	private Intent searchStation() {
		openSearch("ali", "Orchard#2024");
		TestSupport.await(() -> text(R.id.filterMerchantText).equals("Orchard Bakery"));
		pick(R.id.rlRid, "rIDDialogfragment", STATION);
		main.findViewById(R.id.btFilterTransaction).performClick();
		return TestSupport.nextStarted(main, SettledTransactionActivity.class);
	}

	private String text(int id) {
		return text(main, id);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Adds offset days to today through Calendar.add, which also crosses month and year ends, and
	 * formats the result the way the filters show dates.
	 */
	private static String day(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, offset);
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(cal.getTime());
	}

	/** Opens a filter dialog, waits for its list from the stand-in, ticks the row named choice and submits. */
	private List<String> pick(int filter, String tag, String choice) {
		View root = openFilter(filter, tag);
		ListView list = (ListView) root.findViewById(R.id.lvMerchant);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// getView with no convertView builds a new row each time, so the row and its click are
			// bound to the adapter's data for position i.
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.tvPopupWindowMerchant)).getText().toString());
			// Only a row whose name equals choice is ticked; when none matches, the dialog is
			// submitted with nothing ticked.
			if (names.get(i).equals(choice))
				row.findViewById(R.id.cbStatus).performClick();
		}
		root.findViewById(R.id.btn_submit).performClick();
		shadowOf(getMainLooper()).idle();
		return names;
	}

	/** Opens a filter dialog and waits for its list from the stand-in. */
	private View openFilter(int filter, String tag) {
		main.findViewById(filter).performClick();
		shadowOf(getMainLooper()).idle();
		// The fragment is found by its tag once idle has run the pending transaction that shows
		// it.
		View root = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getView();
		// The progress panel is hidden once the dialog's list has loaded.
		TestSupport.await(() -> root.findViewById(R.id.relativeProgress).getVisibility() == View.GONE);
		return root;
	}

	private static CheckBox checkBox(ListView list, int row) {
		return (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.cbStatus);
	}

	private void pickDate(int offset) {
		main.findViewById(R.id.rlCutoverDate).performClick();
		shadowOf(getMainLooper()).idle();
		View root = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("cutoverDialogfragment"))
				.getView();
		Calendar cal = Calendar.getInstance();
		// DatePicker months start at 0 like Calendar's, so the fields pass through unchanged.
		cal.add(Calendar.DATE, offset);
		((DatePicker) root.findViewById(R.id.dtPicker)).updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		root.findViewById(R.id.btn_submit).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private String searchAlert() {
		main.findViewById(R.id.btFilterTransaction).performClick();
		shadowOf(getMainLooper()).idle();
		// The message is read before dismissing, so the next search's alert becomes the latest
		// dialog.
		String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvErrorMessage)).getText().toString();
		ShadowDialog.getLatestDialog().dismiss();
		return message;
	}

	private static SettledTransactionActivity settled(Intent intent) {
		SettledTransactionActivity settled = Robolectric.buildActivity(SettledTransactionActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView) settled.findViewById(R.id.lvTransactionDetail);
		TestSupport.await(() -> list.getExpandableListAdapter() != null);
		return settled;
	}

	private static List<String> groups(SettledTransactionActivity settled) {
		ExpandableListView list = (ExpandableListView) settled.findViewById(R.id.lvTransactionDetail);
		List<String> names = new ArrayList<>();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
			names.add(((TextView) list.getExpandableListAdapter().getGroupView(g, false, null, list)).getText().toString());
		return names;
	}

	private static View childRow(SettledTransactionActivity settled, int group, int child) {
		ExpandableListView list = (ExpandableListView) settled.findViewById(R.id.lvTransactionDetail);
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	private static List<String> products(SettledTransactionActivity settled, int group) {
		ExpandableListAdapter adapter = ((ExpandableListView) settled.findViewById(R.id.lvTransactionDetail))
				.getExpandableListAdapter();
		List<String> rows = new ArrayList<>();
		for (int c = 0; c < adapter.getChildrenCount(group); c++) {
			View row = childRow(settled, group, c);
			rows.add(((TextView) row.findViewById(R.id.tvProductName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tvProductAmount)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tvProductCount)).getText());
		}
		return rows;
	}

	/** The transaction rows below the list's header, as "details | amount". */
	private static List<String> rows(ListView list) {
		// Unwraps the HeaderViewListAdapter, so the header and the Show More footer are not
		// counted as transaction rows.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			texts.add(((TextView) row.findViewById(R.id.tvDetails)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.tvAmount)).getText());
		}
		return texts;
	}

	private static TextView historyRow(ListView list, int position) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvHistoryItem);
	}

	/** The retailer of each saved search that the list shows. */
	private static List<String> historyRids(ListView list) {
		List<String> rids = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			rids.add(historyRow(list, i).getText().toString().split(" , ")[2]);
		return rids;
	}
}
