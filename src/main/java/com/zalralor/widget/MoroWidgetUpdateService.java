/*
 * Runs a home-screen widget service that shows a recent-activity feed and, when the configuration
 * has a music section, playback controls for the shared media player. Each widget tap fires a
 * PendingIntent that restarts this service with a custom action; onStartCommand sends that action
 * to a handler, which edits the single remoteViews tree and pushes it through AppWidgetManager.
 * The feed is requested from DataAccess with this service as listener, and onDataReady caches the
 * model and rebuilds up to eight rows from either the official or the user list, chosen by a
 * static flag. Player events arrive through the MediaPlayerObserver callbacks, which swap the
 * play, pause and progress views and refresh the track text. firstTimeSetup must run before the
 * other handlers, because they all write into remoteViews and assume it exists.
 */
package com.zalralor.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.actionbarsherlock.R;
import com.zalralor.app_24144.Main;
import com.zalralor.app_24144.RecentActivity;
import com.zalralor.cache.DataAccess;
import com.zalralor.cache.ImageAccess;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.events.OnDataReadyListener;
import com.zalralor.framework.AbstractService;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.FileSystemAccessor;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.StringHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;
import com.zalralor.models.RecentActivityModel;
import com.zalralor.streaming.MediaPlayerObserver;
import com.zalralor.streaming.MediaPlayerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class MoroWidgetUpdateService extends AbstractService implements MediaPlayerObserver, OnDataReadyListener {

    /**
     * Log tag used by every Logger call in this class.
     */
    public static final String TAG = MoroWidgetUpdateService.class.getName();

    /**
     * Custom actions carried by the widget's PendingIntents; onStartCommand compares the incoming
     * action against each one, and any action not listed here rebuilds the whole widget.
     */
    private static final String ACTION_PREV   = "com.zalralor.app_24144.ACTION_PREV";
    private static final String ACTION_NEXT   = "com.zalralor.app_24144.ACTION_NEXT";
    private static final String ACTION_PLAY   = "com.zalralor.app_24144.ACTION_PLAY";
    private static final String ACTION_REFRESH = "com.zalralor.app_24144.ACTION_REFRESH";
    private static final String ACTION_OFFICIALACTIVITY = "com.zalralor.app_24144.ACTION_OFFICIALACTIVITY";
    private static final String ACTION_USERACTIVITY = "com.zalralor.app_24144.ACTION_USERACTIVITY";

    /**
     * Static player reference, refreshed by updateMediaStreamer before each use and cleared in
     * onDestroy.
     */
    private static MediaPlayerService mediaPlayerService = null;
    /**
     * Feed URL read once from the configuration by getRecentActivity and then reused by every
     * later fetch in the process.
     */
    private static String feedUrl = null;

    /**
     * Counter of pending loads. stopLoading decrements it but never takes it below zero, and
     * onStartCommand ignores button actions while it is above 2.
     */
    private static byte servicesLoading = 0;
    /**
     * Set in firstTimeSetup when the configuration has no music section; it selects the feed-only
     * layout and skips all player work.
     */
    private static boolean noMusic = false;

    /**
     * Target that updateAppWidget pushes to, covering every instance of the widget provider.
     */
    private ComponentName thisWidget;
    /**
     * The one view tree that every handler edits; changes reach the screen only when
     * updateAppWidget runs.
     */
    private RemoteViews remoteViews;
    /**
     * Last feed model delivered to onDataReady. buildRecentActivityContent renders no rows while
     * it is null.
     */
    private RecentActivityModel activityDataModel;

    /**
     * State last applied to the widget. Starting at LOADING means a first LOADING event from the
     * player changes nothing.
     */
    private MediaPlayerStates currState = MediaPlayerStates.LOADING;



    @Override
    public void onCreate() {
        super.onCreate();
        // Setup only runs when neither the target nor the views exist yet, so a repeated onCreate
        // on the same instance does not rebuild.
        if (remoteViews == null && thisWidget == null) {
            thisWidget = new ComponentName(this, MoroWidgetProvider.class);
            firstTimeSetup();
        }
    }

    private boolean updateMediaStreamer() {
        // Fetches the player again on each call, so callers see a player that started after this
        // service. Every caller checks the return value before touching mediaPlayerService.
        mediaPlayerService = MoroWidgetProvider.getMediaStreamer(getApplicationContext());
        return mediaPlayerService != null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // On a sticky restart the intent is null, so nothing happens until the next tap.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PLAY.equals(action)) {
                // Every button action below is dropped while more than two loads are pending,
                // which stops taps from stacking up on a busy widget.
                if (servicesLoading <= 2) {
                    playButton();
                }
            }
            else if (ACTION_NEXT.equals(action)) {
                if (servicesLoading <= 2) {
                    nextButton();
                }
            }
            else if (ACTION_PREV.equals(action)) {
                if (servicesLoading <= 2) {
                    prevButton();
                }
            }
            else if (ACTION_REFRESH.equals(action)) {
                if (servicesLoading <= 2) {
                    // Refresh first shows the loading row and pushes it, then starts a fetch whose
                    // result arrives in onDataReady.
                    loadingRecentActivity(true);
                    getRecentActivity();
                }
            }
            else if (ACTION_OFFICIALACTIVITY.equals(action)) {
                if (servicesLoading <= 2) {
                    officialActivityButton();
                }
            }
            else if (ACTION_USERACTIVITY.equals(action)) {
                if (servicesLoading <= 2) {
                    userActivityButton();
                }
            }
            else {
                //  Any other action rebuilds the widget from scratch.
                firstTimeSetup();
            }
        }
        //  If we get killed, after returning from here, restart.
        return START_STICKY;
    }

    /**
     * Keep track of the loading services.
     */
    private void stopLoading() {
        // The zero check keeps the counter from wrapping to a negative byte when more completions
        // arrive than loads.
        if (servicesLoading != 0) {
            servicesLoading--;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending feed updates, clears the static player reference and unregisters the
        // observer, so the player no longer calls back into a destroyed service.
        handler.removeCallbacks(activityUpdater);
        mediaPlayerService = null;
        MediaPlayerService.unRegisterObserver(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
      // The service is only started by intents and cannot be bound.
      return null;
    }


    /**
     * Build the remoteviews based on the widget layout.
     */
    private void firstTimeSetup() {
        // Sets up the app context and configuration on first use, because the section check just
        // below needs confMan.
        if (confMan == null) {
            AppContext.set(this.getApplicationContext());
            confMan = ConfigurationManager.getConfig(this.getApplicationContext());
        }

        // The layout chosen here decides which view ids exist, so the playback wiring runs only in
        // the music branch.
        noMusic = !confMan.hasSection(AppSections.MUSIC);
        if (noMusic) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_feedonly_provider);
            remoteViews.setTextViewText(R.id.artist_name, getString(R.string.app_name));
        }
        else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_provider);
            //  Info for buttons that control playback.
            MediaPlayerService.registerObserver(this);
            updateMediaStreamer();

            Intent homeIntent = new Intent(context, Main.class);
            PendingIntent homePendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setImageViewResource(R.id.logo, R.drawable.icon);
            remoteViews.setOnClickPendingIntent(R.id.logo, homePendingIntent);

            // Until the player reports a state, the controls show the loading text and the
            // progress indicator. Nothing is pushed here; the final updateAppWidget does that.
            makeControlsForLoadingState(false);

            Intent playIntent = new Intent();
            playIntent.setAction(ACTION_PLAY);
            // Request code 0 is shared by every service PendingIntent here, yet they stay distinct
            // because their actions differ.
            PendingIntent playPendingIntent = PendingIntent.getService(this, 0, playIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.play_button, playPendingIntent);
            // Play and pause share one intent; playButton decides which to do from the player's
            // current state.
            remoteViews.setOnClickPendingIntent(R.id.pause_button, playPendingIntent);

            Intent prevIntent = new Intent();
            prevIntent.setAction(ACTION_PREV);
            PendingIntent prevPendingIntent = PendingIntent.getService(this, 0, prevIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.prev_button, prevPendingIntent);

            Intent nextIntent = new Intent();
            nextIntent.setAction(ACTION_NEXT);
            PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, nextIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.next_button, nextPendingIntent);
        }


        Intent officialactivityIntent = new Intent();
        officialactivityIntent.setAction(ACTION_OFFICIALACTIVITY);
        PendingIntent officialactivityPendingIntent = PendingIntent.getService(this, 0, officialactivityIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.official_activity_button, officialactivityPendingIntent);

        // Both tab labels start in normal weight. The user tab is then bolded by
        // userActivityButton at the end of setup.
        SpannableString officialactivityText = new SpannableString(getString(R.string.official) + " " + getString(R.string.recent_activity));
        officialactivityText.setSpan(new StyleSpan(Typeface.NORMAL), 0, officialactivityText.length(), 0);
        remoteViews.setTextViewText(R.id.official_activity_button, officialactivityText);

        Intent userActivityIntent = new Intent();
        userActivityIntent.setAction(ACTION_USERACTIVITY);
        PendingIntent userActivityPendingIntent = PendingIntent.getService(this, 0, userActivityIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.user_activity_button, userActivityPendingIntent);

        SpannableString userActivityText = new SpannableString(getString(R.string.user) + " " + getString(R.string.recent_activity));
        userActivityText.setSpan(new StyleSpan(Typeface.NORMAL), 0, userActivityText.length(), 0);
        remoteViews.setTextViewText(R.id.user_activity_button, userActivityText);

        Intent refreshIntent = new Intent();
        refreshIntent.setAction(ACTION_REFRESH);
        PendingIntent refreshPendingIntent = PendingIntent.getService(this, 0, refreshIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.refresh_button, refreshPendingIntent);

        // Marks the user tab, shows a loading row and posts the user-list render. A fetch then
        // starts and the views are pushed, so the loading state appears before any data arrives.
        userActivityButton();
        getRecentActivity();
        updateAppWidget();
    }

    private void getRecentActivity() {
        // The URL is cached in a static field, so a configuration change after the first fetch is
        // not picked up until the process restarts.
        if (feedUrl == null) {
            if (confMan == null) {
                AppContext.set(this.getApplicationContext());
                confMan = ConfigurationManager.getConfig(this.getApplicationContext());
            }
            feedUrl = confMan.getRecentActivityUrl();
        }
        // Passes this service as the listener, so the result arrives in onDataReady and a failure
        // in one of the onDataError overloads.
        DataAccess.getInstance().getData(feedUrl, true, AppSections.RECENT_ACTIVITY, this, 60 * 1000L);
    }

    /**
     * Replaces the remoteView widget with the new views.
     * @param refreshView
     */
    private void buildRecentActivityContent(boolean refreshView) {
        // Each render counts as one finished load for the servicesLoading counter.
        stopLoading();

        // Recreates the views if they are missing, using the same layout choice as firstTimeSetup.
        if (remoteViews == null) {
            if (noMusic) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_feedonly_provider);
            }
            else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_provider);
            }
        }


        // Clears the old rows first, since addView appends and the rows would otherwise pile up on
        // each render.
        remoteViews.removeAllViews(R.id.activity_wrapper);

        ArrayList<HashMap<String, Object>> recents;
        String msg = getString(R.string.error_msg_no_app_data );
        HashMap<String, Object> associatedContent;
        String text = "";
        String nickName = "";
        String avatarUrl;
        Bitmap bm;
        Intent intent;
        PendingIntent pendingIntent;
        RemoteViews remoteRowViews;
        // Counter runs from 1 to 8. It limits the rows and also serves as each row's PendingIntent
        // request code.
        int counter = 1;

        if (activityDataModel != null) {
            // The static flag picks which list is shown; loadOfficialActivity and loadUserActivity
            // set it before calling here.
            if (officialActivitySelected) {
                recents = activityDataModel.getRecentActivity("official");
            }
            else {
                recents = activityDataModel.getRecentActivity("users");
            }

            for (HashMap<String, Object> recent : recents) {
                associatedContent = (HashMap<String, Object>) recent.get("associatedContent");
                avatarUrl = (String) recent.get("@1x");
                remoteRowViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_row);

                // Text fallback: comments use the message, then the summary. Other types use
                // detailText, then titleText, then the summary. Rows with no associated content
                // use the summary only.
                if (associatedContent != null) {
                    if (((String) recent.get("type")).equals("comment")) {
                        text = (String) associatedContent.get("message");
                        if (Utils.isEmpty(text)) {
                            text = (String) recent.get("summary");
                        }
                    }
                    else {
                        text = (String) associatedContent.get("detailText");
                        if (Utils.isEmpty(text)) {
                            text = (String) recent.get("titleText");
                        }

                        if (Utils.isEmpty(text)) {
                            text = (String) recent.get("summary");
                        }
                    }

                }
                else {
                    text = (String) recent.get("summary");
                }

                remoteRowViews.setTextViewText(R.id.activity_content, text);
                remoteRowViews.setTextColor(R.id.activity_content, Color.WHITE);

                // Reset for each row, so a creator with no name leaves the nickname view in its
                // layout default rather than showing the previous row's name.
                nickName = "";
                HashMap<String, Object> creator = (HashMap<String, Object>) recent.get("creator");
                if (creator != null) {
                    nickName = (String) creator.get("name");
                }

                if (! Utils.isEmpty(nickName)) {
                    remoteRowViews.setTextViewText(R.id.nickname, nickName);
                    remoteRowViews.setTextColor(R.id.nickname, Color.WHITE);
                    remoteRowViews.setViewVisibility(R.id.nickname, View.VISIBLE);
                }

                if (! Utils.isEmpty(avatarUrl)) {
                    // The avatar bitmap is fetched from ImageAccess while the row is built, and
                    // only when the row has an avatar URL.
                    bm = ImageAccess.getInstance().getImage(avatarUrl, context);
                    remoteRowViews.setBitmap(R.id.activity_icon, "setImageBitmap", bm);
                }

                // A row with associated content opens the screen its link maps to through
                // launchActivity. Otherwise both text and icon open RecentActivity.
                if (associatedContent != null) {
                    String url = (String) associatedContent.get("link");
                    intent = launchActivity(url);
                    // A distinct request code per row keeps each row's intent separate; with a
                    // shared code, FLAG_UPDATE_CURRENT would make every row open the last row's
                    // target.
                    pendingIntent = PendingIntent.getActivity(context, counter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteRowViews.setOnClickPendingIntent(R.id.activity_content, pendingIntent);
                    remoteRowViews.setOnClickPendingIntent(R.id.activity_icon, pendingIntent);
                }
                else {
                    intent = new Intent(context, RecentActivity.class);
                    pendingIntent = PendingIntent.getActivity(context, counter, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteRowViews.setOnClickPendingIntent(R.id.activity_content, pendingIntent);
                    remoteRowViews.setOnClickPendingIntent(R.id.activity_icon, pendingIntent);
                }

                remoteViews.addView(R.id.activity_wrapper, remoteRowViews);
                //  At most 8 rows are shown.
                if (counter == 8) {
                    break;
                }
                counter++;
            }
        }

        // Callers pass false when they will push the views themselves.
        if (refreshView) {
            updateAppWidget();
        }
    }

    private void updateAppWidget() {
        try {
            // Any failure while pushing is logged and the edited views stay in memory for the next
            // push.
            AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(thisWidget, remoteViews);
        }
        catch (Exception e) {
            Logger.loge(TAG, e.toString());
        }
    }

    /**
     * Shows a single loading row in place of the activity list.
     * @param refreshView
     */
    private void loadingRecentActivity(boolean refreshView) {
        // Replaces all rows with one loading row. The caller's flag decides whether it is pushed
        // at once.
        remoteViews.removeAllViews(R.id.activity_wrapper);
        RemoteViews remoteRowViews = new RemoteViews(context.getPackageName(), R.layout.morowidget_row);
        remoteRowViews.setTextViewText(R.id.activity_content, getString(R.string.loading));
        remoteViews.addView(R.id.activity_wrapper, remoteRowViews);
        if (refreshView) {
            updateAppWidget();
        }
    }

    @Override
    public void  onDataReady(Object data) {
        // The cast assumes DataAccess delivers a RecentActivityModel for the recent-activity
        // section.
        activityDataModel = (RecentActivityModel) data;

        if(activityDataModel != null){
            // A non-null model is saved under the file name "recent_activity" before it is
            // rendered.
            FileSystemAccessor.getInstance().putObjectToFile(context, "recent_activity", activityDataModel);
        }

        // A fresh feed is always shown as the user list, whichever button was chosen last, so the
        // user button is marked as selected again.
        if (officialActivitySelected) {
            officialActivitySelected = false;
            userActivityButton();
        }
        if (! noMusic) {
            // When the player exists and is not playing, the widget is put into the paused state
            // and given the current progress, so the controls match the player after a feed load.
            if (updateMediaStreamer() && ! mediaPlayerService.isPlaying()) {
                handleStateChanged(MediaPlayerStates.PAUSED);
                handleProgressChanged(mediaPlayerService.getProgress(), mediaPlayerService.getElapsedTime());
            }
        }
        // Rendering also pushes the views and decrements the loading counter.
        buildRecentActivityContent(true);
    }

    @Override
    public void onDataError(Exception e, String type) {
        Logger.loge(TAG, e.toString());
    }

    @Override
    public void onDataError(Exception e) {
        Logger.loge(TAG, e.toString());
    }

    /**
     * User has pressed the play button. 
     */
    private void playButton() {
        // Taps do nothing without a player or a network connection. Otherwise the tap toggles
        // between pause and play.
        if (updateMediaStreamer() && Utils.isNetworkUp()) {
            if (mediaPlayerService.isPlaying()) {
                pause();
            }
            else {
                play();
            }
        }
    }

    /**
     * User has pressed the previous button.
     */
    private void prevButton() {
        if (updateMediaStreamer() && Utils.isNetworkUp()) {
            // Shows the loading controls and pushes them before asking the player to skip. The
            // later state callback replaces them.
            makeControlsForLoadingState(true);
            mediaPlayerService.playPrevItem();
        }
    }

    /**
     * User has pressed the next button.
     */
    private void nextButton() {
        if (updateMediaStreamer() && Utils.isNetworkUp()) {
            makeControlsForLoadingState(true);
            mediaPlayerService.playNextItem();
        }
    }

    /**
     * Pause the currently playing audio.
     */
    private void pause() {
        // The controls change at once and the player call is posted to the handler, so the updated
        // widget is pushed before the player works.
        makeControlsForPausedState(false);
        makeLoadingControls(true);
        handler.postDelayed(pauseMediaRunnable, 0);
    }

    /**
     * Play the song from wherever it last was.
     */
    private void play() {
        // Shows the pause button plus the progress indicator until the player reports PLAYING.
        makeControlsForPlayingState(false);
        makeLoadingControls(true);
        handler.postDelayed(playMediaRunnable, 0);
    }

    /**
     * Clears the track text or fills it with the currently playing item.
     * @param empty
     */
    private void updateTrackInfo(boolean empty, boolean refreshView) {
        try {
            // With empty set, the three track labels are cleared. Otherwise they are filled from
            // the player's current item, and any exception while reading it is logged.
            if (empty) {
                remoteViews.setTextViewText(R.id.artist_name, "");
                remoteViews.setTextViewText(R.id.track_title, "");
                remoteViews.setTextViewText(R.id.album_name, "");
                if (refreshView) {
                    AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(thisWidget, remoteViews);
                }
            }
            else if (updateMediaStreamer()) {
                //  Update the text controls with whatever audio is playing.
                DataRow row = mediaPlayerService.getCurrentPlayingItem();

                remoteViews.setTextViewText(R.id.artist_name, row.getValue("artist"));
                remoteViews.setTextViewText(R.id.track_title, row.getValue("title"));
                remoteViews.setTextViewText(R.id.album_name, row.getValue("album"));
                if (refreshView) {
                    updateAppWidget();
                }
            }
        }
        catch (Exception e) {
            Logger.loge(TAG, e.toString());
        }
    }

    @Override
    public void handleProgressChanged() {
    }

    /**
     * Forces the playing state when the player is playing but the widget does not show it yet.
     */
    @Override
    public void handleProgressChanged(int progressState, String time) {
        // Moves the widget to PLAYING when a progress tick arrives while the player plays but the
        // widget still shows another state.
        if (mediaPlayerService.isPlaying() && currState != MediaPlayerStates.PLAYING) {
            handleStateChanged(MediaPlayerStates.PLAYING);
        }
    }

    @Override
    public void handleProgressChanged(int progress) {
    }

    @Override
    public void handleStateChanged() {
    }

    /**
     * UI work for changing the state from the service.
     */
    @Override
    public void handleStateChanged(MediaPlayerStates state) {
        Logger.logd(TAG, "handleStateChanged: " + state);
        // Repeated reports of the same state are ignored. For example, PAUSED followed by PAUSED
        // updates the widget once. LOADING and DESTROYED only record the state.
        if (currState != state) {
            currState = state;
            switch (state) {
                case LOADING:
                    break;
                case PLAYING:
                    makeControlsForPlayingState(false);
                    updateTrackInfo(false, true);
                    break;
                case PAUSED:
                    makeControlsForPausedState(false);
                    updateTrackInfo(false, true);
                    break;
                // COMPLETED counts as a finished load and refreshes the track text without
                // changing the buttons.
                case COMPLETED:
                    stopLoading();
                    updateTrackInfo(false, true);
                    break;
                case IDLE:
                    // IDLE fills the track text without pushing, then the paused controls are
                    // pushed in one update.
                    updateTrackInfo(false, false);
                    makeControlsForPausedState(true);
                    break;
                case DESTROYED:
                    break;
                default:
                    makeControlsForPlayingState(true);
                    break;
            }
        }
    }

    /**
     * Handle the changing of the network
     */
    @Override
    public void handleNetworkModeChange(boolean networkUp) {
        // Pauses whenever the widget's recorded state is PLAYING, whether the network went up or
        // down.
        if (updateMediaStreamer()) {
            if (currState == MediaPlayerStates.PLAYING) {
                //  Pause it.
                pause();
            }
        }
    }

    private void officialActivityButton() {
        // Bolds the official tab and resets the user tab, shows the loading row, pushes, then
        // posts the official-list render to the handler.
        SpannableString officialActivityText = new SpannableString(getString(R.string.official) + " " + getString(R.string.recent_activity));
        officialActivityText.setSpan(new StyleSpan(Typeface.BOLD), 0, officialActivityText.length(), 0);

        SpannableString userActivityText = new SpannableString(getString(R.string.user) + " " + getString(R.string.recent_activity));
        userActivityText.setSpan(new StyleSpan(Typeface.NORMAL), 0, userActivityText.length(), 0);
        remoteViews.setTextViewText(R.id.user_activity_button, userActivityText);

        remoteViews.setTextViewText(R.id.official_activity_button, officialActivityText);
        remoteViews.setInt(R.id.official_activity_button, "setTextColor", Color.WHITE);

        // The unselected tab gets this fixed non-white color, and the selected tab is white.
        remoteViews.setInt(R.id.user_activity_button, "setTextColor", 0xBDBDBDBD);
        loadingRecentActivity(false);
        updateAppWidget();
        handler.postDelayed(loadOfficialActivity, 0);
    }

    /**
     * Mirror of officialActivityButton. It also runs during setup, so the user list is shown by
     * default.
     */
    private void userActivityButton() {
        SpannableString officialActivityText = new SpannableString(getString(R.string.official) + " " + getString(R.string.recent_activity));
        officialActivityText.setSpan(new StyleSpan(Typeface.NORMAL), 0, officialActivityText.length(), 0);
        SpannableString userActivityText = new SpannableString(getString(R.string.user) + " " + getString(R.string.recent_activity));
        userActivityText.setSpan(new StyleSpan(Typeface.BOLD), 0, userActivityText.length(), 0);
        remoteViews.setTextViewText(R.id.user_activity_button, userActivityText);
        remoteViews.setTextViewText(R.id.official_activity_button, officialActivityText);

        remoteViews.setInt(R.id.official_activity_button, "setTextColor", 0xBDBDBDBD);
        remoteViews.setInt(R.id.user_activity_button, "setTextColor", Color.WHITE);
        loadingRecentActivity(false);
        updateAppWidget();
        handler.postDelayed(loadUserActivity, 0);
    }

    /* ------------------------------------------------------------------ */

    /* 
     * UI control changers.
     * 
     * Handle the all the different UI controls for all the audio states.
     */

    //  Make up the visuals for a control that has been pressed.
    private void makeLoadingControls(boolean refreshView) {
        Logger.logd(TAG, "makeLoadingControls()");
        // Only shows the progress container. The state handlers below hide it again.
        remoteViews.setViewVisibility(R.id.progress_container, View.VISIBLE);
        if (refreshView) {
            updateAppWidget();
        }
    }

    //  Make up the visual stuff for a playing audio state.
    private void makeControlsForPlayingState(boolean refreshView) {
        Logger.logd(TAG, "makeControlsForPlayingState()");
        // Entering the playing or paused state counts as a finished load.
        stopLoading();
        remoteViews.setViewVisibility(R.id.progress_container, View.GONE);
        remoteViews.setViewVisibility(R.id.play_button, View.GONE);
        remoteViews.setViewVisibility(R.id.pause_button, View.VISIBLE);
        if (refreshView) {
            updateAppWidget();
        }
    }

    //  Make up the visual stuff for a paused audio state.
    private void makeControlsForPausedState(boolean refreshView) {
        Logger.logd(TAG, "makeControlsForPausedState()");
        stopLoading();
        remoteViews.setViewVisibility(R.id.progress_container, View.GONE);
        remoteViews.setViewVisibility(R.id.play_button, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.pause_button, View.GONE);
        if (refreshView) {
            updateAppWidget();
        }
    }

    //  Make up the visual stuff for a loading audio state.
    private void makeControlsForLoadingState(boolean refreshView) {
        Logger.logd(TAG, "makeControlsForLoadingState()");
        // Clears the artist and album and puts the loading text in the title slot while a track is
        // fetched.
        remoteViews.setTextViewText(R.id.artist_name, "");
        remoteViews.setTextViewText(R.id.album_name, "");
        remoteViews.setTextViewText(R.id.track_title, getString(R.string.loading));
        makeLoadingControls(false);
        if (refreshView) {
            updateAppWidget();
        }
    }

    /* ------------------------------------------------------------------ */

    /**
     * Build the intent for the activity a moro:// URL points to.
     */
    private Intent launchActivity(String url) {
        Hashtable<String, String> sections = confMan.getControllerToSectionMap();
        String guid = null;

        Intent intent = new Intent(context, RecentActivity.class);
        try {
            if ( url.contains("moro://")) {
                // Drops the first seven characters, the length of the scheme prefix, removes
                // spaces, and splits off the query.
                String newUrl = StringHelper.removeSpaces(url.substring(7));
                String[] newUrlSearch = StringHelper.explode(newUrl, "\\?");
                newUrl = newUrlSearch[0];
                String newActivity = null;

                // Detail screens are looked up first and are the only ones that can carry a guid.
                // Anything else is looked up in the section map from the configuration.
                if (ConfigurationManager.detailControllersToActivities.containsKey(newUrl)) {
                    newActivity = ConfigurationManager.detailControllersToActivities.get(newUrl);

                    if ( newUrlSearch.length > 1 && ! Utils.isEmpty(newUrlSearch[1])) {
                        newUrlSearch = StringHelper.explode(newUrlSearch[1], "=");
                        if (newUrlSearch.length > 1) {
                            guid = newUrlSearch[1];
                        }
                    }

                }
                else {
                    // If the section map has no entry, the contains call throws, and the outer
                    // catch returns the default RecentActivity intent.
                    newActivity = sections.get(newUrl);
                    /*
                     * Special case for categories since the section name in the config has extra text to trip the mapping up.
                     * So if the name is categories, map it out.
                     */
                    if (newActivity.contains(AppSections.CATEGORIES)) {
                        newActivity = AppSections.CATEGORIES;
                    }
                }

                if (! Utils.isEmpty(newActivity)) {
                    try {
                        //  Create the class for the landing activity of the new section.
                        Class<?> cls = Class.forName(StringHelper.build(context.getPackageName(), ".", newActivity));
                        intent = new Intent(context, cls);

                        // The new-task flag is set on the mapped intent only; the default
                        // RecentActivity intent is returned without it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (! Utils.isEmpty(guid)) {
                            intent.putExtra(IntentExtras.get("guid"), guid);
                        }

                    }
                    catch (Exception e) {
                        Logger.loge(TAG, "Error starting activity " + e.toString() + " " + e.toString());
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.loge(TAG, "Error starting activity " + e.toString());
        }

        return intent;
    }

    //  Tasks posted to the handler.
    private Runnable playMediaRunnable = new Runnable() {
        // Runs on the handler after the pressed-state views are pushed. A paused player resumes
        // from its position, and any other state restarts the stream.
        public void run() {
            if (mediaPlayerService.getPlayerState() == MediaPlayerStates.PAUSED) {
                //  If it was previously paused, then it will be MediaPlayerStates.PAUSED.
                mediaPlayerService.resume();
            }
            else {
                //  Otherwise start streaming from the beginning.
                mediaPlayerService.startStreaming();
            }
        }
    };

    private Runnable pauseMediaRunnable = new Runnable() {
        public void run() {
            mediaPlayerService.pause();
        }
    };

    /**
     * Sets the static selection before rendering, so buildRecentActivityContent reads the official
     * list.
     */
    private Runnable loadOfficialActivity = new Runnable() {
        public void run() {
            officialActivitySelected = true;
            buildRecentActivityContent(true);
        }
    };

    private Runnable loadUserActivity = new Runnable() {
        public void run() {
            officialActivitySelected = false;
            buildRecentActivityContent(true);
        }
    };

    private Runnable activityUpdater;


    /**
     * Static, so the selected tab survives a new service instance. onDataReady resets it to the
     * user list.
     */
    private static boolean officialActivitySelected = false;

}
