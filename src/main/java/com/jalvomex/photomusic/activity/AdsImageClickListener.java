/*
 * Shows the gift interstitial on a tap, but only if it has finished loading; otherwise the tap
 * does nothing.
 */
package com.jalvomex.photomusic.activity;

import android.view.View;

public class AdsImageClickListener implements View.OnClickListener {
	final PreAct act;

	public AdsImageClickListener(PreAct act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		if (act.fullGiftAd.isLoaded()) {
			act.fullGiftAd.show();
		}
	}
}
