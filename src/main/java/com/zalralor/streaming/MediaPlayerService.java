package com.zalralor.streaming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.zalralor.constants.AppSections;
import com.zalralor.constants.MediaPlayerStates;
import com.zalralor.framework.AbstractService;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.Logger;
import com.zalralor.models.DataRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Streams the music section's tracks and tells its observers of each state change and of network
 * changes.
 */
public class MediaPlayerService extends AbstractService implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	/** The Constant TAG. */
	public static final String TAG = MediaPlayerService.class.getName();

	/** The observers. */
	private static final List<MediaPlayerObserver> observers = new ArrayList<MediaPlayerObserver>();

	/** The running service, or null. */
	private static MediaPlayerService instance;

	/** The tracks, with artist, title, album and url. */
	private List<DataRow> tracks;

	/** The index of the current track. */
	private int current = 0;

	/** The player of the current track. */
	private MediaPlayer player;

	/** The player state. */
	private MediaPlayerStates state = MediaPlayerStates.IDLE;

	/** Tells the observers of network changes. */
	private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean networkUp = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			for (MediaPlayerObserver observer : copyObservers())
				observer.handleNetworkModeChange(networkUp);
		}
	};

	/**
	 * Gets the running service.
	 *
	 * @return the service, or null when none runs
	 */
	public static MediaPlayerService getInstance() {
		return instance;
	}

	/**
	 * Registers an observer once.
	 *
	 * @param observer the observer
	 */
	public static synchronized void registerObserver(MediaPlayerObserver observer) {
		if (!observers.contains(observer))
			observers.add(observer);
	}

	/**
	 * Unregisters an observer.
	 *
	 * @param observer the observer
	 */
	public static synchronized void unRegisterObserver(MediaPlayerObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Copies the observers, so that they may unregister while they are called.
	 *
	 * @return the copy
	 */
	private static synchronized List<MediaPlayerObserver> copyObservers() {
		return new ArrayList<MediaPlayerObserver>(observers);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		confMan = ConfigurationManager.getConfig(this);
		tracks = confMan.getSectionRows(AppSections.MUSIC);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		unregisterReceiver(networkReceiver);
		if (player != null)
			player.release();
		setState(MediaPlayerStates.DESTROYED);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sets the state and tells the observers.
	 *
	 * @param state the new state
	 */
	private void setState(MediaPlayerStates state) {
		this.state = state;
		for (MediaPlayerObserver observer : copyObservers())
			observer.handleStateChanged(state);
	}

	/**
	 * Gets the player state.
	 *
	 * @return the state
	 */
	public MediaPlayerStates getPlayerState() {
		return state;
	}

	/**
	 * Checks whether a track is playing.
	 *
	 * @return true if playing
	 */
	public boolean isPlaying() {
		return state == MediaPlayerStates.PLAYING;
	}

	/**
	 * Gets the current track.
	 *
	 * @return the track
	 */
	public DataRow getCurrentPlayingItem() {
		return tracks.get(current);
	}

	/**
	 * Checks whether the player has a prepared track.
	 *
	 * @return true if playing or paused
	 */
	private boolean isPrepared() {
		return state == MediaPlayerStates.PLAYING || state == MediaPlayerStates.PAUSED;
	}

	/**
	 * Gets the progress of the current track.
	 *
	 * @return the progress in percent
	 */
	public int getProgress() {
		return isPrepared() && player.getDuration() > 0 ? player.getCurrentPosition() * 100 / player.getDuration() : 0;
	}

	/**
	 * Gets the elapsed time of the current track.
	 *
	 * @return the time as minutes:seconds
	 */
	public String getElapsedTime() {
		int seconds = isPrepared() ? player.getCurrentPosition() / 1000 : 0;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Streams the current track from its start.
	 */
	public void startStreaming() {
		if (player != null)
			player.release();
		setState(MediaPlayerStates.LOADING);
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(getCurrentPlayingItem().getValue("url"));
			player.prepareAsync();
		}
		catch (Exception e) {
			Logger.loge(TAG, e.toString());
			setState(MediaPlayerStates.IDLE);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		setState(MediaPlayerStates.PLAYING);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(MediaPlayerStates.COMPLETED);
	}

	/**
	 * Pauses the track.
	 */
	public void pause() {
		if (isPlaying()) {
			player.pause();
			setState(MediaPlayerStates.PAUSED);
		}
	}

	/**
	 * Resumes the paused track.
	 */
	public void resume() {
		if (state == MediaPlayerStates.PAUSED) {
			player.start();
			setState(MediaPlayerStates.PLAYING);
		}
	}

	/**
	 * Plays the next track, the first after the last.
	 */
	public void playNextItem() {
		current = (current + 1) % tracks.size();
		startStreaming();
	}

	/**
	 * Plays the previous track, the last before the first.
	 */
	public void playPrevItem() {
		current = (current + tracks.size() - 1) % tracks.size();
		startStreaming();
	}
}
