/*
 * Lazily creates one shared AppHelper; getInstance is synchronized, so concurrent first calls
 * still make only one.
 */
package com.jalvomex.photomusic.util;

import android.content.Context;

public class AppHelper {
	private static AppHelper instance;

	public static synchronized AppHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AppHelper();
		}
		return instance;
	}
}
