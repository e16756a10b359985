/*
 * Static helpers for the screens: a connectivity check, a one-button message dialog, and byte
 * counts formatted for display.
 */
package com.dramevex.pocketnamo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

public class Utility {

	public static final String FILE_EXT = ".mp3";

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, and the method reports false instead of
		// throwing.
		return info != null && info.isConnected();
	}

	public static void displayAlertDialog(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Divides the parsed byte count by 1,048,576: "23068672" gives "22.00 MB" and "3000" gives
	 * "0.00 MB". Non-numeric or null input throws NumberFormatException.
	 */
	public static String convertToMB(String size) {
		return String.format(Locale.US, "%.2f MB",
				Long.parseLong(size) / (1024.0 * 1024.0));
	}
}
