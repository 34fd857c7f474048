/*
 * Static helpers that read and write login and settings values in the private SharedPreferences
 * file "MCONNECT", opening it anew on each call. Writers use commit, which writes the change
 * before returning. Getters return "" for strings, "0" for firstlaunch and false for booleans when
 * nothing has been stored. saveAuthenticate(false) also blanks the login-related strings.
 */
package com.quamera.mconnect.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class MConnectPreference {

	public static String getFirstLaunch(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		// Returns "0" until saveFirstLaunch has stored a value.
		return settings.getString("firstlaunch", "0");
	}
	
	public static void saveFirstLaunch(String firstLaunch, Context mContext) {
		SharedPreferences preferences = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("firstlaunch", firstLaunch);
		// commit writes synchronously, so a later getFirstLaunch sees the new value at once.
		editor.commit();
	}

	public static boolean getAuthenticateUser(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		// Returns false for a user who has never been authenticated.
		return settings.getBoolean("authenticateuser", false);
	}
	
	public static void saveAuthenticate(boolean id, Context mContext) {
		SharedPreferences preferences = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("authenticateuser", id);
		editor.commit();
		// When authentication is cleared, the last login time, merchant id, nekotrevres, search
		// query and user id are set to ""; firstlaunch and showdownloadalert are left alone. Each
		// helper commits on its own, so one logout makes six separate writes.
		if(!id)
		{
			saveLastLoginTime(mContext, "");
			saveMerchantId(mContext, "");
			savenekoTrevres(mContext, "");
			saveSearchQRY(mContext, "");
			saveUserId(mContext, "");
		}
	}

	/**
	 * The key is kept as it is; a new key would orphan values already stored on the device.
	 */
	public static void savenekoTrevres(Context mContext, String content) {
		SharedPreferences preferences = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("nekotrevres", content);
		editor.commit();
	}
	
	public static String getnekoTrevres(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		// Returns "" both when never set and after a logout, so callers cannot tell those two
		// cases apart.
		return settings.getString("nekotrevres", "");
	}
	
	public static void saveMerchantId(Context mContext, String merchantId) {
		SharedPreferences preferences = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("merchantid", merchantId);
		editor.commit();
	}

	public static String getMerchantId(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		// "" is returned when nothing has been saved and after saveAuthenticate(false) clears it.
		return settings.getString("merchantid", "");
	}
	
	/**
	 * Stores the search query string under "SearchQRY".
	 */
	public static void saveSearchQRY(Context mContext, String searchQuery) {
		SharedPreferences preferences = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("SearchQRY", searchQuery);
		editor.commit();
	}

	public static String getSearchQRY(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		// Keys are case-sensitive, so this lookup has to match the mixed-case "SearchQRY" used by
		// saveSearchQRY.
		return settings.getString("SearchQRY", "");
	}

	public static void saveUserId(Context mContext, String userId) {
		SharedPreferences preferences = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userid", userId);
		editor.commit();
	}

	public static String getUserId(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		// Returns "" before any user id has been saved and after a logout clears it.
		return settings.getString("userid", "");
	}

	public static void saveLastLoginTime(Context mContext, String lastLoginTime) {
		SharedPreferences preferences = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("lastlogintime", lastLoginTime);
		editor.commit();
	}

	public static String getLastLoginTime(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		// The time is kept as an opaque string; no format is checked or applied here.
		return settings.getString("lastlogintime", "");
	}

	public static void setInvoiceDownloadConfirmation(Context mContext, boolean isShown) {
		SharedPreferences preferences = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Stores the flag under "showdownloadalert", which getInvoiceDownloadConfirmation reads
		// with a default of false.
		editor.putBoolean("showdownloadalert", isShown);
		editor.commit();
	}

	public static boolean getInvoiceDownloadConfirmation(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences("MCONNECT", Context.MODE_PRIVATE);
		return settings.getBoolean("showdownloadalert", false);
	}
}
