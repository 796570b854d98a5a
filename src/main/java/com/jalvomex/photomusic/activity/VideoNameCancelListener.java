/*
 * Cancel button of the video name dialog: closes it and resumes the preview ticks and music.
 */
package com.jalvomex.photomusic.activity;

import android.content.DialogInterface;

public class VideoNameCancelListener implements DialogInterface.OnClickListener {
	final PreAct act;

	public VideoNameCancelListener(PreAct act) {
		this.act = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		act.playbackTask.play();
	}
}
