/*
 * Checks that the storage permissions in PERMISSIONS are granted, and holds an empty menu-styling
 * hook.
 */
package com.jalvomex.photomusic.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class AppUtils {
	public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Returns false at the first permission that is not granted, and true only when all of them
	 * are.
	 */
	public static boolean checkPermissions(Activity activity) {
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	// The menu keeps the theme's look: there is nothing to restyle.
	public static void styleMenuItem() {
	}
}
