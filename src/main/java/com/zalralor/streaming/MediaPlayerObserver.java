package com.zalralor.streaming;

import com.zalralor.constants.MediaPlayerStates;

/**
 * Observes the media player service.
 */
public interface MediaPlayerObserver {

	/** Called when the progress changed. */
	void handleProgressChanged();

	/**
	 * Called when the progress changed.
	 *
	 * @param progressState the progress in percent
	 * @param time the elapsed time
	 */
	void handleProgressChanged(int progressState, String time);

	/**
	 * Called when the progress changed.
	 *
	 * @param progress the progress in percent
	 */
	void handleProgressChanged(int progress);

	/** Called when the state changed. */
	void handleStateChanged();

	/**
	 * Called when the player entered a new state.
	 *
	 * @param state the new state
	 */
	void handleStateChanged(MediaPlayerStates state);

	/**
	 * Called when the network changed.
	 *
	 * @param networkUp whether the network is up
	 */
	void handleNetworkModeChange(boolean networkUp);
}
