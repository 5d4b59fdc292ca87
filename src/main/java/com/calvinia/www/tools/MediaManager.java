/*
 * The first call builds the player with a prepared listener that starts playback. Later calls
 * reset the same player before loading, so both the old sound and its completion listener are
 * replaced.
 */
package com.calvinia.www.tools;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放录音，全应用共用一个MediaPlayer；新的播放会停掉正在放的
 */
public class MediaManager {

	private static MediaPlayer mediaPlayer;

	/** path: 本地文件或网址 */
	public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		} else {
			mediaPlayer.reset();
		}
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(onCompletionListener);
			mediaPlayer.setDataSource(path);
			// A web address loads off the UI thread; onPrepared starts the sound.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			// On a bad path or state the error is only printed, and nothing plays.
			e.printStackTrace();
		}
	}
}
