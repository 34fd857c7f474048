/*
 * Drives the forgot-password activity under Robolectric and checks its outcomes. Each test opens
 * the screen the way a user would: it builds the login activity, clicks its forgot-password link,
 * and then builds the new activity from the intent that click started. submit fills the user and
 * email fields, clicks the button and returns the same screen, so calls can be chained. The tests
 * judge each outcome by the latest shown dialog and by whether the screen is finishing.
 */
package com.quamera.mconnect.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.TestSupport;
import com.quamera.mconnect.dialogs.ErrorDialogForgetPassword;
import com.quamera.mconnect.dialogs.ErrorDialogLogin;
import com.quamera.mconnect.dialogs.ForgetPasswordDialog;
import com.quamera.mconnect.manager.CustomProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The forgot-password screen, opened from the login screen's link. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	@Test
	public void matchingPairSendsTemporaryPassword() {
		ForgetPassword screen = submit(open(), "eva", "eva@orchard.example");
		// The confirmation appears some time after the click, so the test waits until the latest
		// dialog is a ForgetPasswordDialog before reading its title.
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ForgetPasswordDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("mConnect temporary Password issued", title(dialog));
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		// Pressing OK closes the dialog and also finishes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void wrongEmailShows110() {
		ForgetPassword screen = submit(open(), "ali", "someone@else.example");
		assertEquals("Invalid user or email", TestSupport.dismissDialog(ErrorDialogForgetPassword.class));
		// After the error the screen stays open, so the user can correct the pair and submit
		// again.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void failedRequestClosesTheProgressAndStays() {
		ForgetPassword screen = open();
		// The submission runs inside TestSupport.offlineAfter with a count of 0. The wait ends
		// once the latest dialog has been hidden.
		TestSupport.offlineAfter(0, () -> {
			submit(screen, "eva", "eva@orchard.example");
			TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
		// The latest dialog is still the progress dialog, so neither an error dialog nor a
		// confirmation followed the failed request.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void emptyFieldsShow557_558_559WithoutRequest() {
		ForgetPassword screen = open();
		submit(screen, "", "");
		assertEquals("UserID/Email Cannot be Empty", TestSupport.dismissDialog(ErrorDialogLogin.class));
		submit(screen, "eva", "");
		assertEquals("Email Cannot be Empty", TestSupport.dismissDialog(ErrorDialogLogin.class));
		submit(screen, "", "eva@orchard.example");
		assertEquals("User Name Cannot be Empty", TestSupport.dismissDialog(ErrorDialogLogin.class));
		// Only the three error dialogs were shown. A submission that reached the request would
		// also have shown the progress dialog seen in the failed-request test.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
	}

	private static ForgetPassword open() {
		LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
		login.findViewById(R.id.tvForgotPassword).performClick();
		// The click only records the intent it started, so the forgot-password activity is built
		// by hand from that intent.
		return Robolectric.buildActivity(ForgetPassword.class, TestSupport.nextStarted(login, ForgetPassword.class))
				.setup().get();
	}

	private static ForgetPassword submit(ForgetPassword screen, String user, String email) {
		((EditText) screen.findViewById(R.id.etUserName)).setText(user);
		((EditText) screen.findViewById(R.id.etEmail)).setText(email);
		// The button's id is btLogin even though it submits the forgot-password form.
		screen.findViewById(R.id.btLogin).performClick();
		return screen;
	}

	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.txt_titlename)).getText().toString();
	}
}
