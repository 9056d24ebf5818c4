package com.zalralor.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The home screen's part that Robolectric lacks: an update by provider reaches that provider's
 * widgets.
 */
@Implements(AppWidgetManager.class)
public class WidgetHostShadow extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	/**
	 * The system's part: it sends a widget's service PendingIntent by the service's intent-filter,
	 * where Robolectric refuses every implicit service intent.
	 */
	@Implements(className = "android.app.ContextImpl")
	public static class SystemShadow extends ShadowContextImpl {

		@Override
		protected void validateServiceIntent(Intent intent) {
		}
	}
}
