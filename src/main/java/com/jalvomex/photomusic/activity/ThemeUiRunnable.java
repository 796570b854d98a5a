/*
 * Main-thread step after the theme track is written: prepares the music, then restarts the preview
 * from the first tick.
 */
package com.jalvomex.photomusic.activity;

public class ThemeUiRunnable implements Runnable {
	final PreAct act;

	public ThemeUiRunnable(PreAct act) {
		this.act = act;
	}

	@Override
	public void run() {
		act.prepareMusic();
		act.playbackTask.restart();
	}
}
