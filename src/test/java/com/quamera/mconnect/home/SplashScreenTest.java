/*
 * Builds SplashScreen under Robolectric and checks that it starts LoginScreen and finishes itself.
 * It then builds LoginScreen from that same intent, collects the text or hint of each visible view
 * in its window, prints them, saves a PNG of the drawn window, and requires the collected text to
 * contain "Login".
 */
package com.quamera.mconnect.home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamera.mconnect.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The app's start: SplashScreen leads to the login screen, which is printed and drawn to target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashScreenTest {

	@Test
	public void splashLeadsToLoginScreen() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The returned intent is reused below, so LoginScreen starts with whatever extras the
		// splash put in it.
		Intent next = TestSupport.nextStarted(splash, LoginScreen.class);
		assertTrue(splash.isFinishing());

		LoginScreen login = Robolectric.buildActivity(LoginScreen.class, next).setup().visible().get();
		View screen = login.getWindow().getDecorView();
		StringBuilder shown = new StringBuilder();
		texts(screen, shown);
		System.out.println("Login screen shows:" + shown);
		// The bitmap takes the decor view's laid-out size, which visible() above provides; without
		// it the size could be zero, and createBitmap throws on zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, or FileOutputStream throws and the test fails
		// before its last assertion.
		try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(shown.toString().contains("Login"));
	}

	private static void texts(View view, StringBuilder shown) {
		// A view that is invisible or gone is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A view with empty text is listed by its hint in brackets, for example "EditText:
			// [Password]".
			shown.append("\n  ").append(view.getClass().getSimpleName()).append(": ")
					.append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), shown);
	}
}
