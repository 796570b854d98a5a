// Stand-in for the ads SDK: it never loads an ad and reaches no network; only the members the app calls.
// e is the ad request builder.
package com.google.android.gms.ads;

public class e {
	public AdRequest a() {
		return new AdRequest();
	}
}
