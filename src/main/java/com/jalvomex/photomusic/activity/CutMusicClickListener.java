/*
 * Closes the music dialog and opens SongActEdit under request code 101. On a successful export,
 * SongActEdit sets RESULT_OK and the app's musicData.
 */
package com.jalvomex.photomusic.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class CutMusicClickListener implements View.OnClickListener {
	final AlertDialog dialog;
	final PreAct act;

	public CutMusicClickListener(PreAct context, AlertDialog dialog, PreAct act) {
		this.dialog = dialog;
		this.act = act;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		act.startActivityForResult(new Intent(act, SongActEdit.class), 101);
	}
}
