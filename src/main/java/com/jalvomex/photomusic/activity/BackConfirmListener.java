/*
 * Confirms leaving the preview: stores STOP as true, stops the ticks and music, releases the
 * player, frees the music and finishes PreAct.
 */
package com.jalvomex.photomusic.activity;

import android.content.DialogInterface;

import com.jalvomex.photomusic.util.AppPreferences;

public class BackConfirmListener implements DialogInterface.OnClickListener {
	final PreAct act;

	public BackConfirmListener(PreAct act) {
		this.act = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppPreferences.getInstance().put("STOP", true);
		act.playbackTask.pause();
		if (act.player != null) {
			act.player.release();
			// Nulling the field keeps later null checks, such as the one in PlaybackRunnable.stop,
			// from touching a released player.
			act.player = null;
		}
		act.releaseMusic();
		act.finish();
	}
}
