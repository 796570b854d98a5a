/*
 * Ties the gift interstitial to the ad image. The image appears once an ad has loaded, and closing
 * the ad requests a fresh one for later taps.
 */
package com.jalvomex.photomusic.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class GiftAdListener extends AdListener {
	final PreAct act;

	public GiftAdListener(PreAct act) {
		this.act = act;
	}

	@Override
	public void onAdLoaded() {
		act.adsImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdClosed() {
		act.fullGiftAd.loadAd(new AdRequest.Builder().build());
	}
}
