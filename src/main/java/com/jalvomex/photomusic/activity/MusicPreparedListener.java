/*
 * Stores the player as PreAct's musicPlayer once it finishes preparing, so musicPlayer is only set
 * after preparation.
 */
package com.jalvomex.photomusic.activity;

import android.media.MediaPlayer;

import com.jalvomex.photomusic.data.MusicData;

public class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
	final PreAct act;

	public MusicPreparedListener(PreAct act, MusicData data) {
		this.act = act;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		act.musicPlayer = player;
	}
}
