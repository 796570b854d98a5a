package com.jalvomex.photomusic.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

public class VideoNameConfirmListener implements DialogInterface.OnClickListener {
	final PreAct act;
	final View view;

	public VideoNameConfirmListener(PreAct act, View view) {
		this.act = act;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		act.videoName = ((EditText) view).getText().toString().trim();
		// FullAdListener starts the creation when the ad is closed.
		if (act.interstitialAd.isLoaded()) {
			act.interstitialAd.show();
		} else {
			PreAct.startVideoCreation(act, (EditText) view);
		}
	}
}
