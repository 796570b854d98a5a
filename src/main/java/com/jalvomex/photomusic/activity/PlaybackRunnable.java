/*
 * Drives the preview on PreAct's handler. Each run advances one frame and, unless paused, reposts
 * itself after frameDuration. play, pause, stop and restart keep this tick chain and the music in
 * step.
 */
package com.jalvomex.photomusic.activity;

import com.jalvomex.photomusic.MyApplication;

public class PlaybackRunnable implements Runnable {
	final PreAct act;
	/**
	 * Starts paused, so a run does a single step until play is called.
	 */
	public boolean paused = true;

	public PlaybackRunnable(PreAct act) {
		this.act = act;
	}

	@Override
	public void run() {
		act.advancePreview();
		if (!paused) {
			// Example: at 2 s per image the delay is 0.0769 s, truncated to 76 ms.
			act.handler.postDelayed(this, (long) (MyApplication.frameDuration * 1000));
		}
	}

	// Removing first keeps one tick chain however often play is called.
	public void play() {
		paused = false;
		act.handler.removeCallbacks(this);
		act.handler.post(this);
		PreAct.resumeMusic(act);
	}

	public void pause() {
		paused = true;
		act.handler.removeCallbacks(this);
		PreAct.pauseMusic(act);
	}

	public void stop() {
		pause();
		if (act.player != null) {
			act.player.seekTo(0);
		}
	}

	// Plays the preview and the music together from the first tick.
	void restart() {
		// Counters and the seek bar are reset before stop and play, so the first tick starts from
		// frame 0 of image 0.
		act.progress = 0;
		act.frameIndex = 0;
		act.imageIndex = 0;
		act.playSeekBar.setProgress(0);
		stop();
		play();
	}
}
