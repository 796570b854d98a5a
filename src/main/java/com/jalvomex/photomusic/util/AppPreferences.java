/*
 * Wraps the app's private "app_prefs" SharedPreferences in a lazily created singleton bound to
 * MyApplication. Writes use commit, which returns only once the value is saved. This matters
 * because SerCreatorIma reads STOP on another thread right after ThemeAdapter writes it.
 */
package com.jalvomex.photomusic.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvomex.photomusic.MyApplication;

public class AppPreferences {
	private static AppPreferences instance;
	private final SharedPreferences prefs;

	private AppPreferences(Context context) {
		prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
	}

	public static synchronized AppPreferences getInstance() {
		if (instance == null) {
			instance = new AppPreferences(MyApplication.getInstance());
		}
		return instance;
	}

	public void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void put(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key) {
		// A missing key reads false, so STOP counts as unset until it is written.
		return prefs.getBoolean(key, false);
	}
}
