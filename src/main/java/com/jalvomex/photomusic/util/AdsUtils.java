/*
 * Loads Google Mobile Ads: a banner into a given AdView, or a new interstitial for a unit id that
 * starts loading at once.
 */
package com.jalvomex.photomusic.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsUtils {
	public AdsUtils(Activity activity) {
	}

	public void loadBanner(AdView adView) {
		adView.loadAd(new AdRequest.Builder().build());
	}

	public static InterstitialAd createInterstitial(Context context, String unitId) {
		// loadAd only starts the request, so the interstitial returned may not be ready to show
		// yet.
		InterstitialAd ad = new InterstitialAd(context);
		ad.setAdUnitId(unitId);
		ad.loadAd(new AdRequest.Builder().build());
		return ad;
	}
}
