/*
 * Exercises the login activity. It covers a correct password reaching the home activity with the
 * merchant in its intent and the session saved in preferences, and a wrong password and an empty
 * field each producing an error dialog. It also covers a first launch that passes through the
 * disclaimer dialog and the tour before reaching home. newLogin builds a fresh login activity, and
 * TestSupport.submitLogin fills and submits it. The first-launch preference, set before
 * submitting, decides whether the disclaimer appears.
 */
package com.quamera.mconnect.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quamera.mconnect.R;
import com.quamera.mconnect.TestSupport;
import com.quamera.mconnect.aboutus.MConnectTour;
import com.quamera.mconnect.dialogs.DisclaimerDialog;
import com.quamera.mconnect.dialogs.ErrorDialogLogin;
import com.quamera.mconnect.manager.MConnectPreference;
import com.quamera.mconnect.model.HomeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging in: the home screen, the error codes and the first-use disclaimer and tour. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

	@Test
	public void rightPasswordOpensHomeAndStoresSession() {
		MainTabControllerDesign2 main = TestSupport.login("ali", "Orchard#2024");
		// The home activity receives the logged-in data as a serialized HomeModel under the
		// "homeModel" extra.
		HomeModel home = (HomeModel) main.getIntent().getSerializableExtra("homeModel");
		assertEquals("M100", home.getMerchant_id());
		assertEquals("Welcome Ali Rahman", ((TextView) main.findViewById(R.id.tvuserDetails)).getText().toString());
		Context app = RuntimeEnvironment.getApplication();
		// A non-empty session token saved in preferences shows that the login stored its session.
		assertFalse(MConnectPreference.getnekoTrevres(app).isEmpty());
		assertEquals("M100", MConnectPreference.getMerchantId(app));
	}

	@Test
	public void wrongPasswordShows101() {
		LoginScreen login = TestSupport.submitLogin(newLogin(), "ali", "Wrong#1");
		assertEquals("Invalid userid or password", TestSupport.dismissDialog(ErrorDialogLogin.class));
		// A failed login starts no further activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldShows555WithoutRequest() {
		TestSupport.submitLogin(newLogin(), "ali", "");
		assertEquals("UserID/Password Cannot be Empty", TestSupport.dismissDialog(ErrorDialogLogin.class));
		// Exactly one dialog was shown, the error itself.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void firstLoginGoesThroughDisclaimerAndTourToHome() {
		// Storing "0" as the first-launch flag makes this login take the disclaimer path; by the
		// end of the tour the flag reads "1".
		MConnectPreference.saveFirstLaunch("0", RuntimeEnvironment.getApplication());
		LoginScreen login = TestSupport.submitLogin(newLogin(), "ali", "Orchard#2024");
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof DisclaimerDialog);
		Dialog disclaimer = ShadowDialog.getLatestDialog();
		// The accept button stays disabled until the checkbox is ticked.
		assertFalse(disclaimer.findViewById(R.id.relBtn).isEnabled());
		((CheckBox) disclaimer.findViewById(R.id.checkBoxDis)).performClick();
		assertTrue(disclaimer.findViewById(R.id.relBtn).isEnabled());
		disclaimer.findViewById(R.id.relBtn).performClick();
		// Accepting the disclaimer finishes the login screen; the tour is the next activity it
		// started.
		assertTrue(login.isFinishing());

		Intent tourIntent = TestSupport.nextStarted(login, MConnectTour.class);
		MConnectTour tour = Robolectric.buildActivity(MConnectTour.class, tourIntent).setup().visible().get();
		((ViewPager) tour.findViewById(R.id.pager)).setCurrentItem(4, false);
		Intent home = TestSupport.nextStarted(tour, MainTabControllerDesign2.class);
		// The user id passes from the login through the tour into the home activity's HomeModel.
		assertEquals("ali", ((HomeModel) home.getSerializableExtra("homeModel")).getUser_id());
		assertEquals("1", MConnectPreference.getFirstLaunch(tour));
	}

	private static LoginScreen newLogin() {
		return Robolectric.buildActivity(LoginScreen.class).setup().get();
	}
}
