package com.zalralor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.zalralor.app_24144.Main;
import com.zalralor.cache.DataAccess;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.streaming.MediaPlayerService;
import com.zalralor.stubs.FeedServer;
import com.zalralor.widget.MoroWidgetProvider;
import com.zalralor.widget.MoroWidgetUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The start, with Robolectric as the host: the feed stand-in up, Main launched as a launcher does,
 * the widget added as a home screen does; prints what the navigation bar and the widget show.
 * Not part of the tests: run it with mvn -q test -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FeedServer feed = new FeedServer(ConfigurationManager.getConfig(app).getRecentActivityUrl(), new File("stubs/feed"));
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup bar = (ViewGroup) screen.getChildAt(1);
		for (int i = 0; i < bar.getChildCount(); i++)
			System.out.println("Tab button: " + text(bar.getChildAt(i), R.id.text));

		// The feed loader's thread is held, so that its work runs after the service's start.
		DataAccess.getInstance();
		Looper loader = null;
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (DataAccess.TAG.equals(looper.getThread().getName()))
				loader = looper;
		shadowOf(loader).pause();
		int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MoroWidgetProvider.class, R.layout.morowidget_provider);
		Robolectric.buildService(MediaPlayerService.class, shadowOf(app).getNextStartedService()).create();
		Robolectric.buildService(MoroWidgetUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(loader).idle();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup rows = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.activity_wrapper);
		for (int i = 0; i < rows.getChildCount(); i++)
			System.out.println("Widget row: " + text(rows.getChildAt(i), R.id.nickname) + " | " + text(rows.getChildAt(i), R.id.activity_content));
		feed.stop();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
