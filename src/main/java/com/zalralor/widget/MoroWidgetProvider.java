package com.zalralor.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.zalralor.streaming.MediaPlayerService;

/**
 * The home-screen widget. Its update service builds and refreshes the views.
 */
public class MoroWidgetProvider extends AppWidgetProvider {

	/* (non-Javadoc)
	 * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context, android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, MoroWidgetUpdateService.class));
	}

	/**
	 * Gets the media player service.
	 *
	 * @param context the context
	 * @return the running service, or null when none runs
	 */
	public static MediaPlayerService getMediaStreamer(Context context) {
		return MediaPlayerService.getInstance();
	}
}
