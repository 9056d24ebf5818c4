package com.zalralor.constants;

/**
 * Keys of the intent extras that the app's screens pass on.
 */
public final class IntentExtras {

	/** The prefix of every key. */
	private static final String PREFIX = "com.zalralor.app_24144.extra.";

	private IntentExtras() {
	}

	/**
	 * Gets the key of an extra. Senders and readers use the same call.
	 *
	 * @param name the name of the extra
	 * @return the key
	 */
	public static String get(String name) {
		return PREFIX + name;
	}
}
