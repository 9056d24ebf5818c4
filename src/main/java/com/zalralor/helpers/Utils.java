package com.zalralor.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * General utilities.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * Checks for a null or empty text.
	 *
	 * @param text the text
	 * @return true if the text is null or empty
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Checks whether a network connection is up.
	 *
	 * @return true if connected
	 */
	public static boolean isNetworkUp() {
		ConnectivityManager manager = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
