/*
 * Robolectric tests of the home-screen widget that MoroWidgetUpdateService draws, fed by a local
 * HTTP server that serves stubs/feed at the configured feed URL. Before each test, the widget is
 * added and the service that the provider starts is run. The thread that DataAccess loads on is
 * found by its name and paused, so loads wait until settle() drains it and then the main looper.
 * The widget's current view is read back from the shadow AppWidgetManager. Clicks fire the views'
 * service intents, which send() hands to the running service by hand.
 */
package com.zalralor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.zalralor.app_24144.Main;
import com.zalralor.app_24144.RecentActivity;
import com.zalralor.app_24144.SocialAccounts;
import com.zalralor.cache.DataAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.models.DataRow;
import com.zalralor.models.RecentActivityModel;
import com.zalralor.streaming.MediaPlayerService;
import com.zalralor.stubs.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.ObjectInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same URL gives the server its host and port and is loaded directly in the failed-load
	 * test.
	 */
	private final String feedUrl = ConfigurationManager.getConfig(app).getRecentActivityUrl();
	private FeedServer feed;
	private Looper loader;
	private int widgetId;
	private ServiceController<MoroWidgetUpdateService> widget;
	private ServiceController<MediaPlayerService> player;

	/** Starts the feed stand-in and adds the widget as a home screen does, the loader held. */
	@Before
	public void addWidget() throws Exception {
		feed = new FeedServer(feedUrl, new File("stubs/feed"));
		// DataAccess.getInstance() runs before the search so the loader's looper already exists
		// when the loopers are listed.
		DataAccess.getInstance();
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (DataAccess.TAG.equals(looper.getThread().getName()))
				loader = looper;
		// Pausing queues every load posted to the loader, so no feed data arrives until settle().
		shadowOf(loader).pause();
		widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MoroWidgetProvider.class, R.layout.morowidget_provider);
		// createWidget makes the provider start the update service; the next started service
		// intent is that one, run with flags 0 and startId 1.
		widget = Robolectric.buildService(MoroWidgetUpdateService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	@After
	public void removeWidget() {
		widget.destroy();
		if (player != null)
			player.destroy();
		feed.stop();
	}

	private void settle() {
		// Three rounds let work that each looper posts to the other run in turn before any
		// assertion. A single pass could leave a result posted to the main looper after that
		// looper had already been drained.
		for (int i = 0; i < 3; i++) {
			shadowOf(loader).idle();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private View root() {
		// This view is inflated from the last RemoteViews applied to this widget id, so it is read
		// again after every update.
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
	}

	private View view(int id) {
		return root().findViewById(id);
	}

	private ViewGroup rows() {
		return (ViewGroup) view(R.id.activity_wrapper);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Clicks a widget view and hands the service intent that it sends to the widget's service. */
	private void send(int id) {
		view(id).performClick();
		// The click only records the service intent of the view's PendingIntent; delivering it to
		// the existing service (startId 2) with no settle lets callers inspect the state before
		// any load runs.
		widget.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
	}

	private void click(int id) {
		send(id);
		settle();
	}

	/** Launches Main, which starts the player service, and runs that service. */
	private void startPlayer() {
		// Each music track URL is registered with ShadowMediaPlayer as 60000 ms long, with no
		// preparation delay, so the player can prepare it.
		for (DataRow track : ConfigurationManager.getConfig(app).getSectionRows(AppSections.MUSIC))
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getValue("url")), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Robolectric.buildActivity(Main.class).setup();
		player = Robolectric.buildService(MediaPlayerService.class, shadowOf(app).getNextStartedService()).create();
	}

	private void assertTrack(String artist, String title, String album) {
		assertEquals(artist, text(root(), R.id.artist_name));
		assertEquals(title, text(root(), R.id.track_title));
		assertEquals(album, text(root(), R.id.album_name));
	}

	@Test
	public void showsUsersFeedAndSavesIt() throws Exception {
		settle();
		// Eight rows are shown, yet the saved model below holds ten user entries. A null nickname
		// means that row's nickname view is not visible.
		assertEquals(8, rows().getChildCount());
		String[] texts = { "Great set last night!", "Photos from the show", "Setlist", "Ana replied", "Cleo joined" };
		String[] nicknames = { "Ana", "Ben", null, "Ana", null };
		for (int i = 0; i < texts.length; i++) {
			View row = rows().getChildAt(i);
			assertEquals(texts[i], text(row, R.id.activity_content));
			assertEquals(nicknames[i] != null, row.findViewById(R.id.nickname).getVisibility() == View.VISIBLE);
			if (nicknames[i] != null)
				assertEquals(nicknames[i], text(row, R.id.nickname));
		}
		// The avatar icon is a BitmapDrawable, so the image fetched from the served folder reached
		// the widget.
		assertTrue(((ImageView) rows().getChildAt(0).findViewById(R.id.activity_icon)).getDrawable() instanceof BitmapDrawable);
		try (ObjectInputStream in = new ObjectInputStream(app.openFileInput("recent_activity"))) {
			assertEquals(10, ((RecentActivityModel) in.readObject()).getRecentActivity("users").size());
		}
		view(R.id.logo).performClick();
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refreshShowsLoadingRowThenFeedAgain() {
		settle();
		// Sent without settle, so the paused loader leaves just the single loading row on screen.
		send(R.id.refresh_button);
		assertEquals(1, rows().getChildCount());
		assertEquals(app.getString(R.string.loading), text(rows().getChildAt(0), R.id.activity_content));
		settle();
		assertEquals(8, rows().getChildCount());
	}

	private boolean bold(int id) {
		CharSequence label = ((TextView) view(id)).getText();
		// Reads the first StyleSpan of the button label; the selected list's button is drawn bold.
		return ((Spanned) label).getSpans(0, label.length(), StyleSpan.class)[0].getStyle() == Typeface.BOLD;
	}

	@Test
	public void officialAndUserButtonsSwitchTheList() {
		settle();
		click(R.id.official_activity_button);
		assertEquals(2, rows().getChildCount());
		assertEquals("Tour dates announced", text(rows().getChildAt(0), R.id.activity_content));
		assertTrue(bold(R.id.official_activity_button) && !bold(R.id.user_activity_button));
		click(R.id.user_activity_button);
		assertEquals(8, rows().getChildCount());
		assertTrue(bold(R.id.user_activity_button) && !bold(R.id.official_activity_button));
	}

	@Test
	public void rowsOpenWhatTheirLinksMapTo() {
		settle();
		// A detail link, a section link, an unknown link, no associated content.
		Class<?>[] opened = { RecentActivity.class, SocialAccounts.class, RecentActivity.class, SocialAccounts.class, RecentActivity.class };
		String[] guids = { "42", null, null, null, null };
		Intent intent = null;
		for (int i = 0; i < opened.length; i++) {
			rows().getChildAt(i).findViewById(R.id.activity_content).performClick();
			intent = shadowOf(app).getNextStartedActivity();
			assertEquals(opened[i].getName(), intent.getComponent().getClassName());
			assertEquals(guids[i], intent.getStringExtra(IntentExtras.get("guid")));
		}
		// The last intent, from a row with no associated content, opens RecentActivity with no
		// guid; once its load runs, the list holds 12 items.
		RecentActivity screen = Robolectric.buildActivity(RecentActivity.class, intent).setup().get();
		settle();
		assertEquals(12, screen.getListAdapter().getCount());
	}

	@Test
	public void failedLoadIsLoggedAndWidgetStays() {
		settle();
		// The server is stopped, and the service is passed straight to getData as the receiver, so
		// the load fails. The failure must be logged as an error under the service's TAG and leave
		// the eight rows already drawn.
		feed.stop();
		DataAccess.getInstance().getData(feedUrl, false, AppSections.RECENT_ACTIVITY, widget.get(), 0);
		settle();
		assertTrue(ShadowLog.getLogsForTag(MoroWidgetUpdateService.TAG).stream().anyMatch(log -> log.type == android.util.Log.ERROR));
		assertEquals(8, rows().getChildCount());
	}

	@Test
	public void musicControlsDriveThePlayer() {
		settle();
		// No player service runs yet, so getMediaStreamer returns null and the play button stays
		// visible.
		click(R.id.play_button);
		assertEquals(View.VISIBLE, view(R.id.play_button).getVisibility());
		startPlayer();
		click(R.id.play_button);
		assertTrack("The Vales", "Low Tide", "Harbour");
		assertEquals(View.GONE, view(R.id.play_button).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.pause_button).getVisibility());
		// Ten seconds of main-looper time advance the shadow player's position. Pausing and
		// resuming keeps it, so the elapsed time reads "0:10".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		click(R.id.pause_button);
		assertEquals(MediaPlayerStates.PAUSED, player.get().getPlayerState());
		assertEquals(View.VISIBLE, view(R.id.play_button).getVisibility());
		click(R.id.play_button);
		assertEquals(MediaPlayerStates.PLAYING, player.get().getPlayerState());
		assertEquals("0:10", player.get().getElapsedTime());
		// Sent without settle: while the next track loads, the widget shows the loading title,
		// empty artist and album, and the progress container.
		send(R.id.next_button);
		assertTrack("", app.getString(R.string.loading), "");
		assertEquals(View.VISIBLE, view(R.id.progress_container).getVisibility());
		settle();
		assertTrack("Mira Sol", "Paper Moon", "Night Songs");
		click(R.id.prev_button);
		assertTrack("The Vales", "Low Tide", "Harbour");
	}

	@Test
	public void networkChangeWhilePlayingPauses() {
		settle();
		startPlayer();
		click(R.id.play_button);
		// A connectivity broadcast while playing must pause the player and bring the play button
		// back.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertEquals(MediaPlayerStates.PAUSED, player.get().getPlayerState());
		assertEquals(View.VISIBLE, view(R.id.play_button).getVisibility());
	}
}
