package com.belremex.camera.media;

/**
 * The camera module's player: starts, pauses and reports the playing state of an
 * android.media.MediaPlayer.
 */
public class MediaPlayer {

	private final android.media.MediaPlayer player = new android.media.MediaPlayer();

	public void start() {
		player.start();
	}

	public void pause() {
		player.pause();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}
}
