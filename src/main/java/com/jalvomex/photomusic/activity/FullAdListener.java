/*
 * When the main interstitial closes, loads the next one and starts the video creation that
 * VideoNameConfirmListener left to it.
 */
package com.jalvomex.photomusic.activity;

import com.google.android.gms.ads.AdListener;

public class FullAdListener extends AdListener {
	final PreAct act;

	public FullAdListener(PreAct act) {
		this.act = act;
	}

	@Override
	public void onAdClosed() {
		PreAct.reloadInterstitial(act);
		PreAct.createVideo(act);
	}
}
