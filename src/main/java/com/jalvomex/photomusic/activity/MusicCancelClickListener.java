/*
 * Cancel button of the music dialog: only dismisses it and leaves the selected music as it was.
 */
package com.jalvomex.photomusic.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

public class MusicCancelClickListener implements View.OnClickListener {
	final AlertDialog dialog;

	public MusicCancelClickListener(PreAct act, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
