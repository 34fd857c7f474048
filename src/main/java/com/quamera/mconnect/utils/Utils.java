/*
 * Static helpers for the screens: date formatting and parsing with a fixed US locale, truncating a
 * Calendar to the start of its day, a connectivity check, and switching a view between its content
 * height and a fixed collapsed height. Each date call builds its own SimpleDateFormat, so no
 * formatter object is shared between calls or threads.
 */
package com.quamera.mconnect.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

	/**
	 * Height in dp that collapse gives the announcement area.
	 */
	private static final int COLLAPSED_HEIGHT_DP = 80;

	public static String formatDateWithInputCalenderDate(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
	}

	/**
	 * Re-formats value from inputPattern to outputPattern; a value that does not parse is given
	 * back unchanged.
	 */
	public static String formatDateWithInputyyyymmddhhmmss(String value, String outputPattern, String inputPattern) {
		try {
			// Parses with inputPattern and then formats with outputPattern, so the two patterns
			// must describe the same fields for the output to carry the value over.
			return new SimpleDateFormat(outputPattern, Locale.US).format(new SimpleDateFormat(inputPattern, Locale.US).parse(value));
		} catch (ParseException e) {
			return value;
		}
	}

	public static Calendar parseDateWithInput(String value, String pattern) {
		// On a parse failure the stack trace is printed and the Calendar keeps the current time,
		// so a caller cannot tell a bad value from now.
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(value));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	/**
	 * Changes and returns the same Calendar object rather than a copy, so the caller's instance
	 * now marks midnight of its day.
	 */
	public static Calendar resetTimepartInCalender(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	public static boolean checkInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline just like a network that is not
		// connected.
		return info != null && info.isConnected();
	}

	public static void expand(Context context, View v) {
		// WRAP_CONTENT lets the next layout pass size the view to its content.
		v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		v.requestLayout();
	}

	public static void collapse(Context context, View v) {
		// Converts the dp constant to pixels with the screen density, for example density 2.0
		// gives 160 pixels.
		v.getLayoutParams().height = (int) (COLLAPSED_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		v.requestLayout();
	}
}
