// Stand-in for the ads SDK: it never loads an ad and reaches no network; only the members the app calls.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
