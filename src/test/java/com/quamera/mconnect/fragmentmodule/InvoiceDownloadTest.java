/*
 * Robolectric tests of the Invoice entry of the side menu: each test logs in, opens the invoice
 * list and waits for three rows, then taps a row's View or Download button and checks the started
 * chooser, the files written, toasts and dialogs. View writes a PDF into the app cache's invoice
 * folder, opens it through a chooser and deletes it when the viewer returns a result. Download
 * asks a question first unless its "don't show" box was ticked, saves under external storage and
 * refuses to save a file that is already there. Network loss is forced through the HTTPS socket
 * factory, and a refused session through the stored session value.
 */
package com.quamera.mconnect.fragmentmodule;

import static com.quamera.mconnect.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.TestSupport;
import com.quamera.mconnect.dialogs.ErrorDialog;
import com.quamera.mconnect.home.LoginScreen;
import com.quamera.mconnect.home.MainTabControllerDesign2;
import com.quamera.mconnect.manager.MConnectPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

/** The menu's "Invoice": ali's invoices from the stand-in, viewed and downloaded as PDF files. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceDownloadTest {

	/**
	 * Replaced when a test logs in a second time; invoices is reassigned each time openInvoiceMenu
	 * runs.
	 */
	private MainTabControllerDesign2 main;
	private ListView invoices;

	@Before
	public void openInvoices() {
		// login marks the first launch as done, so the disclaimer screen is skipped and the main
		// screen opens directly.
		main = TestSupport.login("ali", "Orchard#2024");
		openInvoiceMenu();
		// Every test below taps rows 0 to 2, which depends on exactly three rows being drawn.
		await(() -> invoices.getChildCount() == 3);
	}

	@Test
	public void listShowsTheMerchantsInvoices() {
		for (int i = 0; i < 3; i++) {
			assertEquals("Monthly Tax Invoice", text(invoices.getChildAt(i).findViewById(R.id.invoiceNo)));
			// Row i shows the last day of the month i + 1 months before now, written as yyyyMMdd,
			// so the check follows the calendar rather than fixed text.
			assertEquals(YearMonth.now().minusMonths(i + 1).atEndOfMonth().format(DateTimeFormatter.BASIC_ISO_DATE),
					text(invoices.getChildAt(i).findViewById(R.id.invoiceDate)));
		}
	}

	@Test
	public void viewSavesThePdfAndOpensIt() throws Exception {
		Intent chooser = view(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, target.getAction());
		assertEquals("application/pdf", target.getType());
		// The data URI points at the cached file itself, so its path is read straight from the
		// disk.
		File pdf = new File(target.getData().getPath());
		assertEquals(new File(main.getCacheDir(), "invoice"), pdf.getParentFile());
		assertPdf(pdf);

		// Delivering RESULT_OK for the chooser request stands for the viewer returning, which is
		// when the app deletes its copy.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null);
		assertFalse("the viewed copy is removed when the viewer returns", pdf.exists());
	}

	@Test
	public void viewCacheKeepsOnlyTheLastInvoice() {
		view(0);
		File second = opened(view(1));
		// Only the second invoice remains in the folder, so viewing another invoice removes the
		// previous copy.
		assertEquals(Arrays.asList(second), Arrays.asList(second.getParentFile().listFiles()));
		int toasts = ShadowToast.shownToastCount();
		// Viewing the same row again must give the same file without a new toast, and the toast
		// count taken just before shows that no download ran.
		assertEquals("the cached copy opens again without a new download", second, opened(view(1)));
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void downloadAsksSavesAndThenSaysItExists() throws Exception {
		invoices.getChildAt(0).findViewById(R.id.btDownLoad).performClick();
		question().findViewById(R.id.btn_ok).performClick();
		// Waits for both the file and the completion toast, since the file may appear before the
		// transfer finishes.
		await(() -> downloads().length == 1 && toast().endsWith("download completed"));
		assertPdf(downloads()[0]);

		invoices.getChildAt(0).findViewById(R.id.btDownLoad).performClick();
		question().findViewById(R.id.btn_ok).performClick();
		await(() -> toast().contains("already exist"));
		// The refusal toast is the existing file's name followed by the fixed suffix.
		assertEquals(downloads()[0].getName() + " already exist.....", toast());
	}

	@Test
	public void dontShowAgainSkipsTheQuestion() {
		invoices.getChildAt(1).findViewById(R.id.btDownLoad).performClick();
		Dialog ask = question();
		// Cancel closes the question and writes nothing.
		ask.findViewById(R.id.btn_cancel).performClick();
		assertFalse(ask.isShowing());
		assertEquals(0, downloads().length);

		invoices.getChildAt(1).findViewById(R.id.btDownLoad).performClick();
		ask = question();
		// Ticking the box before OK stores the choice, so later taps start the download without
		// asking.
		ask.findViewById(R.id.chbx_dont_show).performClick();
		ask.findViewById(R.id.btn_ok).performClick();
		await(() -> downloads().length == 1 && toast().endsWith("download completed"));

		int toasts = ShadowToast.shownToastCount();
		invoices.getChildAt(2).findViewById(R.id.btDownLoad).performClick();
		// The latest dialog must not be one that holds the don't-show box, which shows the
		// question was not opened again.
		assertNull("no question", ShadowDialog.getLatestDialog().findViewById(R.id.chbx_dont_show));
		await(() -> ShadowToast.shownToastCount() > toasts);
		// Rows 1 and 2 were saved; row 0 was never downloaded in this test.
		assertEquals(2, downloads().length);
	}

	@Test
	public void failedTransferIsToldAndOpensNothing() {
		// The first HTTPS connection made after this point goes through and every later one fails,
		// so the transfer breaks partway.
		TestSupport.offlineAfter(1, () -> {
			invoices.getChildAt(0).findViewById(R.id.btView).performClick();
			await(() -> toast().endsWith("download failed"));
		});
		// After the failed transfer no chooser is started, so no broken file is handed to a
		// viewer.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void refusedSessionShowsTheLoginError() {
		// Overwrites the stored session value with one the server refuses, so the next request
		// ends in the login error.
		MConnectPreference.savenekoTrevres(main, "refused");
		invoices.getChildAt(0).findViewById(R.id.btView).performClick();
		assertLoginError();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// OK on the error opens LoginScreen and finishes the main screen.
		TestSupport.nextStarted(main, LoginScreen.class);
		assertTrue(main.isFinishing());

		// Second part: a fresh login whose session is refused again, this time while the list
		// itself loads, so the list stays empty.
		main = TestSupport.login("ali", "Orchard#2024");
		MConnectPreference.savenekoTrevres(main, "refused");
		openInvoiceMenu();
		assertLoginError();
		assertEquals(0, invoices.getCount());
	}

	private void assertLoginError() {
		await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("User need to be login", text(ShadowDialog.getLatestDialog().findViewById(R.id.txt_titlename)));
		// Exactly one dialog is showing, so no progress or question dialog is left open under the
		// error.
		assertEquals("only the error stays open", 1,
				ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
	}

	/** Taps View on a row and gives the chooser that opens the invoice. */
	private Intent view(int row) {
		invoices.getChildAt(row).findViewById(R.id.btView).performClick();
		Intent[] chooser = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call sees only activities
		// started since the last one.
		await(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
		return chooser[0];
	}

	private static File opened(Intent chooser) {
		// The chooser wraps the real ACTION_VIEW intent, and its data path is the opened file.
		return new File(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getPath());
	}

	/** The latest dialog, checked to be the download question. */
	private static Dialog question() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Download Invoice", text(dialog.findViewById(R.id.txt_titlename)));
		return dialog;
	}

	private void openInvoiceMenu() {
		((ListView) main.findViewById(R.id.list_slidermenu)).performItemClick(null, 3, 3);
		// findViewById gives null until the invoice fragment is attached, so the await retries the
		// lookup.
		await(() -> (invoices = main.findViewById(R.id.recentDownload)) != null);
	}

	private static File[] downloads() {
		// The folder that Download saves into; listFiles gives null while the folder does not
		// exist, which is turned into an empty array.
		File[] files = new File(Environment.getExternalStorageDirectory(), "Mconnect/downloads").listFiles();
		return files == null ? new File[0] : files;
	}

	private static String toast() {
		// String.valueOf turns "no toast yet" into the text "null", so the endsWith and contains
		// checks fail instead of throwing.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	private static void assertPdf(File file) throws Exception {
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Compares the first five bytes with the PDF header; ISO-8859-1 maps each byte to one
		// char, and a shorter file is padded with zeros by copyOf, so the check simply fails.
		assertTrue(file + " is a PDF", new String(Arrays.copyOf(bytes, 5), "ISO-8859-1").equals("%PDF-"));
	}
}
