/*
 * OK button of the video name dialog. It stores the trimmed name, then shows the interstitial if
 * one is loaded or starts the video creation directly.
 */
package com.jalvomex.photomusic.activity;

import android.content.DialogInterface;
import android.widget.EditText;

public class VideoNameConfirmListener implements DialogInterface.OnClickListener {
	final PreAct act;
	final EditText view;

	public VideoNameConfirmListener(PreAct act, EditText view) {
		this.act = act;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		act.videoName = view.getText().toString().trim();
		// FullAdListener starts the creation when the ad is closed.
		if (act.interstitialAd.isLoaded()) {
			act.interstitialAd.show();
		} else {
			PreAct.startVideoCreation(act, view);
		}
	}
}
