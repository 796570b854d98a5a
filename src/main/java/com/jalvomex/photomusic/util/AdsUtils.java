package com.jalvomex.photomusic.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.e;
import com.google.android.gms.ads.h;

public class AdsUtils {
	public AdsUtils(Activity activity) {
	}

	public void loadBanner(AdView adView) {
		adView.loadAd(new e().a());
	}

	public static h createInterstitial(Context context, String unitId) {
		h ad = new h(context);
		ad.a(unitId);
		ad.a(new e().a());
		return ad;
	}
}
