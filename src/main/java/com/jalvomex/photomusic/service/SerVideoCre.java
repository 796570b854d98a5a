/*
 * Encodes the finished slideshow into a video with FFmpeg. On start it names the output file,
 * resets ProAct's progress and continues on its own thread. That thread polls app.videoImages
 * until every frame SerCreatorIma is writing exists, reporting up to 90 percent. It then writes a
 * concat list that gives each frame its preview duration and runs FFmpeg with an optional overlay
 * frame and looping music. The FFmpeg callbacks report 100 percent with a saved or failed message
 * and stop the service.
 */
package com.jalvomex.photomusic.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jalvomex.photomusic.MyApplication;
import com.jalvomex.photomusic.activity.PreAct;
import com.jalvomex.photomusic.activity.ProAct;
import com.jalvomex.shicago.europa.outside.R;
import com.videolib.libffmpeg.FFmpegCallback;
import com.videolib.libffmpeg.FFmpegRunner;
import com.videolib.libffmpeg.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class SerVideoCre extends Service implements Runnable, FFmpegCallback {
	/**
	 * Bound to the main looper, so progress updates from the worker thread reach ProAct on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	File out;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Uses the VideoName extra when present, otherwise PreAct.outputName; the intent is read
		// without a null check.
		out = new File(FileUtils.outputDir, intent.hasExtra("VideoName") ? intent.getStringExtra("VideoName") : PreAct.outputName);
		ProAct.update(0, null);
		new Thread(this).start();
		return START_NOT_STICKY;
	}

	@Override
	public void run() {
		MyApplication app = MyApplication.getInstance();
		// The same count SerCreatorIma produces, 22 frames per pair of photos: 5 photos give 88.
		int total = (app.selectedImages.size() - 1) * 22;
		Object[] frames;
		for (;;) {
			frames = app.videoImages.toArray();
			int ready = 0;
			// Counts only the leading run of files that exist, in list order, so frames are always
			// used as a contiguous prefix.
			while (ready < Math.min(total, frames.length) && new File((String) frames[ready]).exists()) {
				ready++;
			}
			// waiting for the frames fills the bar to 90; the encoding's end fills the rest
			int progress = ready * 90 / total;
			// With 44 of 88 frames ready, the bar shows 44 * 90 / 88 = 45.
			handler.post(() -> ProAct.update(progress, null));
			if (ready == total) {
				break;
			}
			// Polls every 200 ms until every frame exists; an interrupt only cuts one wait short.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
		// The preview's timing (PreAct.advancePreview): the first frame of each block of 22 is held
		// frameRepeat ticks, every other frame one tick, and the last frame frameRepeat + 1, so the
		// video lasts as long as the preview's seek bar.
		StringBuilder list = new StringBuilder();
		int ticks = 0;
		for (int i = 0; i < total; i++) {
			// With frameRepeat r and two photos (total 22): frame 0 gets r ticks, frames 1 to 20
			// one each and frame 21 r + 1, so 2r + 21 ticks in all.
			int n = i == total - 1 ? MyApplication.frameRepeat + 1 : i % 22 == 0 ? MyApplication.frameRepeat : 1;
			ticks += n;
			// Each duration is n * frameDuration, the same unit as the -t limit below, which
			// FFmpeg reads as seconds.
			list.append("file '").append(frames[i]).append("'\nduration ").append(n * MyApplication.frameDuration).append('\n');
		}
		// the concat demuxer ignores the last duration unless the last file is listed again
		list.append("file '").append(frames[total - 1]).append("'\n");
		File listFile = new File(FileUtils.tempDirectory, "video.txt");
		try {
			FileWriter writer = new FileWriter(listFile);
			writer.write(list.toString());
			writer.close();
		} catch (IOException e) {
		}
		// -safe 0 lets the concat list name absolute paths.
		ArrayList<String> args = new ArrayList<>(Arrays.asList("-f", "concat", "-safe", "0", "-i", listFile.getPath()));
		// fps makes each frame last its listed duration; 30 keeps every frame, as a tick is at
		// least 1/26 s (1 s a photo)
		String filter = "fps=30";
		// A frameResId of -1 means no frame; otherwise FileUtils.frameFile is the second input and
		// is overlaid on the slideshow.
		if (app.frameResId != -1) {
			args.addAll(Arrays.asList("-i", FileUtils.frameFile.getPath()));
			filter = "[0:v][1:v]overlay," + filter;
		}
		// the music loops when it is shorter than the video, and -t cuts it at the video's end
		args.addAll(Arrays.asList("-stream_loop", "-1", "-i", app.musicData.trackPath, "-filter_complex", filter,
				"-s", MyApplication.videoWidth + "x" + MyApplication.videoHeight, "-c:v", "libx264", "-pix_fmt", "yuv420p",
				"-c:a", "aac", "-t", String.valueOf(ticks * MyApplication.frameDuration), out.getPath()));
		FFmpegRunner.getInstance(this).execute(args.toArray(new String[0]), this);
	}

	@Override
	public void onSuccess(String output) {
		// The success message carries the output file's path.
		ProAct.update(100, getString(R.string.video_saved, out.getPath()));
		stopSelf();
	}

	@Override
	public void onFailure(String output) {
		ProAct.update(100, getString(R.string.video_failed));
		stopSelf();
	}
}
