package com.zalralor.constants;

/**
 * The states of the media player.
 */
public enum MediaPlayerStates {
	LOADING, PLAYING, PAUSED, COMPLETED, IDLE, DESTROYED
}
