/*
 * A dialog button that opens the system's internal storage settings screen on top of PreAct, which
 * is not finished.
 */
package com.jalvomex.photomusic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class GoToSettingsListener implements DialogInterface.OnClickListener {
	final PreAct act;

	public GoToSettingsListener(PreAct act) {
		this.act = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		act.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
	}
}
