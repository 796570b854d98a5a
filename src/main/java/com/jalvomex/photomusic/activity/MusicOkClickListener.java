/*
 * OK button of the music dialog. If a track is selected, it writes the track's raw resource to the
 * temp file, makes that the app's music, shows its name, reloads the player and restarts the
 * preview. The dialog closes either way.
 */
package com.jalvomex.photomusic.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalvomex.photomusic.data.MusicData;

public class MusicOkClickListener implements View.OnClickListener {
	final PreAct act;
	final AlertDialog dialog;

	public MusicOkClickListener(PreAct act, AlertDialog dialog) {
		this.act = act;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		MusicData selected = act.app.selectedMusic;
		if (selected != null) {
			MusicData music = new MusicData();
			// writeTrack returns the file even when copying failed, so the path is set regardless.
			music.trackPath = ThemeLoaderThread.writeTrack(act, selected.trackId).getAbsolutePath();
			music.trackName = selected.trackName;
			act.app.setMusicData(music);
			// The track comes from the app's resources, so the SD-card flag is cleared.
			act.app.isFromSdCardAudio = false;
			act.musicNameText.setText(music.trackName);
			act.reloadMusic();
			act.playbackTask.restart();
		}
		dialog.dismiss();
	}
}
