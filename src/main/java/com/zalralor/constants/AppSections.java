package com.zalralor.constants;

/**
 * Section names of the configuration. A section name is also the class name of its activity.
 */
public final class AppSections {

	/** The music section. */
	public static final String MUSIC = "Music";

	/** The recent activity section. */
	public static final String RECENT_ACTIVITY = "RecentActivity";

	/** The categories section. */
	public static final String CATEGORIES = "Categories";

	private AppSections() {
	}
}
