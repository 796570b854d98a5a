// Stand-in for the ads SDK: it never loads an ad and reaches no network; only the members the app calls.
// h is the interstitial ad: a(String) sets the unit id, a(AdRequest) loads, a(AdListener) sets the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class h {
	public h(Context context) {
	}

	public void a(String unitId) {
	}

	public void a(AdRequest request) {
	}

	public void a(AdListener listener) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
