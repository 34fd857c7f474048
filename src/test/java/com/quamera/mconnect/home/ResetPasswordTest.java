/*
 * Follows a login that uses a temporary password into the reset activity. It checks the
 * empty-field error, changes the password, then passes the result back to the login screen and
 * logs in with the new password. change fills the old and new password fields and presses the
 * reset button.
 */
package com.quamera.mconnect.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quamera.mconnect.R;
import com.quamera.mconnect.TestSupport;
import com.quamera.mconnect.dialogs.ErrorDialogLogin;
import com.quamera.mconnect.manager.MConnectPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A temporary password: the login opens ResetPassword, and after the change the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	@Test
	public void temporaryPasswordIsChangedThenLogsIn() {
		// The first-launch flag is stored as "1", the value left once the tour has run, before the
		// login is submitted.
		MConnectPreference.saveFirstLaunch("1", RuntimeEnvironment.getApplication());
		LoginScreen login = TestSupport.submitLogin(Robolectric.buildActivity(LoginScreen.class).setup().get(),
				"cara", "Welcome#1");
		Intent resetIntent = TestSupport.nextStarted(login, ResetPassword.class);
		ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, resetIntent).setup().get();

		// Counts the dialogs already shown, so the next check can require exactly one more.
		int shown = ShadowDialog.getShownDialogs().size();
		change(reset, "", "");
		assertEquals("Password Cannot be Empty", TestSupport.dismissDialog(ErrorDialogLogin.class));
		// Only the error dialog was added by the empty submission.
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

		change(reset, "Welcome#1", "Changed#2024");
		// The confirmation comes in an ErrorDialogLogin with "Change Password" as its text, and
		// the reset screen then finishes with RESULT_OK.
		assertEquals("Change Password", TestSupport.dismissDialog(ErrorDialogLogin.class));
		assertTrue(reset.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());

		// The result is delivered to the login screen by hand, with no data, as if the reset
		// activity had been started for a result with its own intent.
		shadowOf(login).receiveResult(resetIntent, Activity.RESULT_OK, null);
		// On that result the login screen clears its password field.
		assertEquals("", ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
		TestSupport.submitLogin(login, "cara", "Changed#2024");
		// The new password now reaches the home activity.
		TestSupport.nextStarted(login, MainTabControllerDesign2.class);
	}

	private static void change(ResetPassword reset, String oldPassword, String newPassword) {
		((EditText) reset.findViewById(R.id.etOldPassword)).setText(oldPassword);
		((EditText) reset.findViewById(R.id.etNewPassword)).setText(newPassword);
		reset.findViewById(R.id.btResetPassword).performClick();
	}
}
