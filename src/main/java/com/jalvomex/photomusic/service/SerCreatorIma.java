/*
 * Renders a slideshow's transition frames on a background thread. For each pair of neighbouring
 * selected photos it writes 22 JPEG frames, sliding or fading from one photo to the next, into the
 * frames folder of FileUtils.tempDirectory. Each file's path is appended to app.videoImages as
 * soon as it is written, and SerVideoCre reads that list. The static run counter lets a newer
 * start take over from an older thread, and the STOP preference halts any run.
 */
package com.jalvomex.photomusic.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.IBinder;

import com.jalvomex.photomusic.MyApplication;
import com.jalvomex.photomusic.data.ImageData;
import com.jalvomex.photomusic.util.AppPreferences;
import com.jalvomex.photomusic.util.BitmapScaler;
import com.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

public class SerCreatorIma extends Service {
	// Each start bumps the run, so frames of an earlier run are no longer added.
	static volatile int run;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The thread keeps its own run number; after a later start myRun differs from run, and the
		// old loop returns at its next frame.
		final int myRun = ++run;
		// A null intent or a missing extra leaves theme null, which takes the fade branch.
		final String theme = intent == null ? null : intent.getStringExtra("selected_theme");
		new Thread() {
			@Override
			public void run() {
				createFrames(MyApplication.getInstance(), theme, myRun);
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	static void createFrames(MyApplication app, String theme, int myRun) {
		int w = MyApplication.videoWidth, h = MyApplication.videoHeight;
		File dir = new File(FileUtils.tempDirectory, "frames");
		dir.mkdirs();
		// A snapshot, so the indices stay fixed even if the selection changes during the run.
		Object[] images = app.selectedImages.toArray();
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		Bitmap next = null;
		// n photos give n - 1 blocks; with one photo or none, no frames are made.
		for (int k = 0; k < images.length - 1; k++) {
			// Each photo is decoded once: the next bitmap of block k becomes the current one of
			// block k + 1.
			Bitmap current = k == 0 ? load(images, 0, w, h) : next;
			next = load(images, k + 1, w, h);
			// Frame 0 of block k is photo k; frames 1..21 move to photo k+1, so frame 21 is photo k+1.
			for (int j = 0; j < 22; j++) {
				if (myRun != run || AppPreferences.getInstance().getBoolean("STOP")) {
					return;
				}
				Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(frame);
				// Black shows through the transparent border that BitmapScaler leaves around a
				// photo of another aspect ratio.
				canvas.drawColor(Color.BLACK);
				// t runs 0, 1/21, ..., 1; at j = 7, t = 1/3: a slide shifts the current photo left
				// by w/3 and draws the next from 2w/3, while a fade draws the next at alpha 85.
				float t = j / 21f;
				if ("Slide".equals(theme)) {
					canvas.drawBitmap(current, -t * w, 0, paint);
					canvas.drawBitmap(next, (1 - t) * w, 0, paint);
				} else {
					paint.setAlpha(255);
					canvas.drawBitmap(current, 0, 0, paint);
					paint.setAlpha((int) (t * 255));
					canvas.drawBitmap(next, 0, 0, paint);
				}
				// The index k * 22 + j keeps names unique and ordered across blocks: block 1,
				// frame 0 is img_22.
				File file = new File(dir, "img_" + (k * 22 + j) + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (Exception e) {
					// A failed write ends the run without adding that frame.
					return;
				}
				frame.recycle();
				// The run is checked again just before adding, since a newer run may have started
				// while this frame was being written.
				synchronized (app.videoImages) {
					if (myRun == run) {
						app.videoImages.add(file.getAbsolutePath());
					}
				}
			}
		}
	}

	static Bitmap load(Object[] images, int i, int w, int h) {
		// Decodes photo i and fits it, centred, into the video size.
		return BitmapScaler.scale(BitmapFactory.decodeFile(((ImageData) images[i]).imagePath), w, h);
	}
}
