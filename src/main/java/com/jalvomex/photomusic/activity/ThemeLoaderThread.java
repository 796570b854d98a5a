/*
 * A background thread that writes the selected theme's raw music to temp.mp3, then returns to the
 * main thread to prepare it and restart the preview. writeTrack and copy are shared helpers:
 * MusicOkClickListener reuses writeTrack, and MainAct reuses copy for picked images.
 */
package com.jalvomex.photomusic.activity;

import android.content.Context;

import com.jalvomex.photomusic.adapter.ThemeAdapter;
import com.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThemeLoaderThread extends Thread {
	final PreAct act;

	public ThemeLoaderThread(PreAct act) {
		this.act = act;
	}

	@Override
	public void run() {
		writeTrack(act, ThemeAdapter.getMusic(act.app.getSelectedTheme()));
		act.runOnUiThread(new ThemeUiRunnable(act));
	}

	// Copies a raw track to temp.mp3, the file prepareMusic falls back to.
	static File writeTrack(Context context, int rawId) {
		File file = new File(FileUtils.tempDirectory, "temp.mp3");
		try {
			// Creates the temp directory if it does not exist yet.
			file.getParentFile().mkdirs();
			copy(context.getResources().openRawResource(rawId), file);
		} catch (IOException e) {
			// An IO error is only logged, and the file is returned anyway, possibly empty or
			// partial.
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Closes both streams after writing, so callers pass freshly opened streams and do not use
	 * them afterwards.
	 */
	static void copy(InputStream in, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		// Stops as soon as read returns 0 or −1.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
	}
}
