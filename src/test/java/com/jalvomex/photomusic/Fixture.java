/*
 * Robolectric helpers. photo writes a solid-colour 160x90 JPEG to a temp file. preview fills
 * app.selectedImages, builds and sets up PreAct, and runs the frame service by hand, since
 * Robolectric only records startService intents. It then idles the main looper until playback
 * resumes. Each polling loop gives up quietly after 1000 tries of 20 ms, about 20 s.
 */
package com.jalvomex.photomusic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.jalvomex.photomusic.activity.PreAct;
import com.jalvomex.photomusic.data.ImageData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

// What the tests share: photos on the device, the preview opened as MainAct opens it, and the
// services the screens start, run from the intents they recorded.
public class Fixture {
	public static MyApplication app() {
		return MyApplication.getInstance();
	}

	public static File photo(int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	// Opens the preview on photos of the given colours and waits until all frames are made and
	// the theme's music has started the preview.
	public static ActivityController<PreAct> preview(int... colors) throws Exception {
		// Granted before setup, so AppUtils.checkPermissions returns true.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Cleared so photos from an earlier test add no blocks.
		app().selectedImages.clear();
		for (int color : colors) {
			ImageData image = new ImageData();
			image.imagePath = photo(color).getPath();
			app().selectedImages.add(image);
		}
		ActivityController<PreAct> controller = Robolectric.buildActivity(PreAct.class).setup();
		final PreAct act = controller.get();
		// Runs the service PreAct asked for during setup and waits for its frames.
		runFrames(colors.length);
		idleUntil(() -> !act.playbackTask.paused);
		return controller;
	}

	public static void runFrames(int photos) throws Exception {
		runService();
		// The same count the services use: 3 photos give 44 frames.
		int total = (photos - 1) * 22;
		// The frames come from the service's own thread, so the test only sleeps here instead of
		// idling the looper.
		for (int i = 0; i < 1000 && app().videoImages.size() < total; i++) {
			Thread.sleep(20);
		}
	}

	// Starts the service of the screen's latest startService call, as the device would.
	public static Service runService() throws Exception {
		// Takes the next recorded intent off Robolectric's list and loads its service class by
		// name.
		Intent intent = shadowOf(app()).getNextStartedService();
		Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		// Creates the service and calls onStartCommand with flags 0 and startId 1.
		return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
	}

	public static void idleUntil(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			// idle runs the tasks queued on the main looper, such as SerVideoCre's progress posts;
			// the sleep lets worker threads move on.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
