package com.quamera.mconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quamera.mconnect.home.LoginScreen;
import com.quamera.mconnect.home.MainTabControllerDesign2;
import com.quamera.mconnect.manager.MConnectPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** Waits for the app's background work against the stand-in, and logs in through LoginScreen. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds, for up to 20 seconds. */
	public static void await(BooleanSupplier condition) {
		// 400 rounds with a 50 ms sleep give the 20 second bound. The looper is idled before each
		// check so posted results arrive first.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	/** The next activity that the given one starts, checked to be of the given class. */
	public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so a later call sees the next
		// start, not this one again.
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Waits for a shown dialog of the given type, returns its title and closes it with its button. */
	public static String dismissDialog(Class<? extends Dialog> type) {
		// isShowing is checked too, since the latest dialog may already have been dismissed.
		await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		String title = ((TextView) dialog.findViewById(R.id.txt_titlename)).getText().toString();
		dialog.findViewById(R.id.btn_ok).performClick();
		// Runs the work the button posted before the title is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return title;
	}

	/**
	 * Runs the steps with the network failing after the given number of HTTPS connections, as when
	 * it drops; connections made before the steps start are not counted. The test JVM keeps no
	 * connection alive (pom.xml), so each request makes its own.
	 */
	public static void offlineAfter(int connections, Runnable steps) {
		SSLSocketFactory online = HttpsURLConnection.getDefaultSSLSocketFactory();
		// This is a one-slot array so the anonymous factory can count down a captured local.
		int[] left = { connections };
		HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
			@Override
			public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
				// Post-decrement: with connections = 1 the first layered connection passes and
				// every later one fails; with 0 the first one already fails.
				if (left[0]-- <= 0)
					throw new SocketException("Network is unreachable");
				return online.createSocket(socket, host, port, autoClose);
			}

			@Override
			public Socket createSocket(String host, int port) throws IOException {
				// The direct overloads always fail, so only sockets layered over an existing one
				// are counted and can succeed.
				throw new SocketException("Network is unreachable");
			}

			@Override
			public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
				throw new SocketException("Network is unreachable");
			}

			@Override
			public Socket createSocket(InetAddress host, int port) throws IOException {
				throw new SocketException("Network is unreachable");
			}

			@Override
			public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
				throw new SocketException("Network is unreachable");
			}

			@Override
			public String[] getDefaultCipherSuites() {
				return online.getDefaultCipherSuites();
			}

			@Override
			public String[] getSupportedCipherSuites() {
				return online.getSupportedCipherSuites();
			}
		});
		try {
			steps.run();
		} finally {
			// Restored even when steps throw, so later code gets the real network back.
			HttpsURLConnection.setDefaultSSLSocketFactory(online);
		}
	}

	public static LoginScreen submitLogin(LoginScreen login, String user, String password) {
		((EditText) login.findViewById(R.id.etUserName)).setText(user);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btLogin).performClick();
		return login;
	}

	/** Logs in past the first-use disclaimer and opens the main screen as LoginScreen starts it. */
	public static MainTabControllerDesign2 login(String user, String password) {
		// Marks the first launch done, so the disclaimer does not stand in front of the login
		// form.
		MConnectPreference.saveFirstLaunch("1", RuntimeEnvironment.getApplication());
		LoginScreen login = submitLogin(Robolectric.buildActivity(LoginScreen.class).setup().get(), user, password);
		Intent main = nextStarted(login, MainTabControllerDesign2.class);
		// Under Robolectric the started intent only sits in a queue; the main screen is built from
		// it here.
		MainTabControllerDesign2 activity = Robolectric.buildActivity(MainTabControllerDesign2.class, main).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
