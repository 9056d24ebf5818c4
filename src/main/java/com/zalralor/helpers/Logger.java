package com.zalralor.helpers;

import android.util.Log;

/**
 * Writes to the Android log.
 */
public final class Logger {

	private Logger() {
	}

	/**
	 * Logs an error.
	 *
	 * @param tag the tag
	 * @param msg the message
	 */
	public static void loge(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Logs a debug message.
	 *
	 * @param tag the tag
	 * @param msg the message
	 */
	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}
}
