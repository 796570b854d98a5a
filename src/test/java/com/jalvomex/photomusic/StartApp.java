/*
 * Robolectric test that boots the app's launcher activity and saves a PNG snapshot of its window.
 * The launch intent is resolved through the package manager, its component class is loaded by
 * name, and the activity is driven through setup before its decor view is drawn.
 */
package com.jalvomex.photomusic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.device.media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

// The start: opens the launcher activity from the manifest's launcher intent and writes target/start.png.
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		// Registered under the "media" authority before the activity is built, so setup can query
		// it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jalvomex.shicago.europa.outside");
		Class<?> launcher = Class.forName(intent.getComponent().getClassName());
		View root = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), intent).setup().get()
				.getWindow().getDecorView();
		// The decor view already has its laid-out size after setup(); createBitmap rejects a zero
		// width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		// The quality argument has no effect for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
