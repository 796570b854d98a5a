// Stand-in for the ads SDK: it never loads an ad and reaches no network; only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String unitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Always false, unlike the SDK after loading.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
