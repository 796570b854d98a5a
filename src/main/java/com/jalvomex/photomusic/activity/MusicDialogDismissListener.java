/*
 * Resumes the preview ticks and music whenever the music dialog is dismissed, whichever way it
 * closed.
 */
package com.jalvomex.photomusic.activity;

import android.content.DialogInterface;

public class MusicDialogDismissListener implements DialogInterface.OnDismissListener {
	final PreAct act;

	public MusicDialogDismissListener(PreAct act) {
		this.act = act;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		act.playbackTask.play();
	}
}
