package com.zalralor.helpers;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application context and the activity in front.
 */
public final class AppContext {

	/** The application context. */
	private static Context context;

	/** The activity in front, when one was set. */
	private static WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

	private AppContext() {
	}

	/**
	 * Sets the application context. An activity that is passed also becomes the current activity.
	 *
	 * @param context a context of the app
	 */
	public static void set(Context context) {
		AppContext.context = context.getApplicationContext();
		if (context instanceof Activity)
			currentActivity = new WeakReference<Activity>((Activity) context);
	}

	/**
	 * Gets the application context.
	 *
	 * @return the context
	 */
	public static Context get() {
		return context;
	}

	/**
	 * Gets the activity in front.
	 *
	 * @return the activity, or null
	 */
	public static Activity currentActivity() {
		return currentActivity.get();
	}
}
