/*
 * Robolectric tests for saving the preview as a video. The save menu item opens a name dialog, or
 * an alert when storage is low. The full path runs the creation service and then the external
 * ffmpeg and ffprobe tools on the host to check the MP4's streams, duration and a border pixel
 * from the frame overlay. setUp registers ample storage so the name dialog appears unless a test
 * registers less.
 */
package com.jalvomex.photomusic.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.jalvomex.photomusic.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvomex.photomusic.MyApplication;
import com.jalvomex.photomusic.service.SerVideoCre;
import com.jalvomex.shicago.europa.outside.R;
import com.videolib.libffmpeg.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaveVideoTest {
	PreAct act;

	@Before
	public void open() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		// 100000 blocks in total, all free and available, count as enough space; lowStorageAlert
		// registers 1000 total with 1 free and 1 available to force the alert.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		act = preview(Color.BLUE, Color.BLUE, Color.BLUE).get();
	}

	AlertDialog next(String name) {
		// A non-null name is typed into the first child of the dialog's custom container; null
		// leaves the field as it is.
		shadowOf(act).clickMenuItem(R.id.item_save);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		if (name != null) {
			((EditText) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).setText(name);
		}
		return d;
	}

	static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String run(String... cmd) throws Exception {
		// Merges stderr into stdout and reads all of it before waitFor, so a full pipe cannot
		// block the process; a nonzero exit fails with that output as the message.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	static boolean near(int a, int b) {
		// Same RGB difference sum as a colour match, with a looser limit of 80.
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b)) < 80;
	}

	@Test
	public void savesMp4WithFrameAndMusic() throws Exception {
		act.setFrameResource(R.drawable.frame_1);
		assertTrue(new File(app().musicData.trackPath).exists());
		click(next("My clip"), BUTTON_POSITIVE);
		Intent pi = shadowOf(act).getNextStartedActivity();
		assertEquals(ProAct.class.getName(), pi.getComponent().getClassName());
		assertEquals("My clip", pi.getStringExtra(Intent.EXTRA_TEXT));
		ProAct pro = Robolectric.buildActivity(ProAct.class, pi).setup().get();
		assertEquals("My clip", ((TextView) pro.findViewById(R.id.tv_video_name)).getText().toString());
		// runService executes the creation service; ProAct.status turning non-null marks that it
		// has finished.
		runService();
		idleUntil(() -> ProAct.status != null);
		File mp4 = new File(FileUtils.outputDir, "My clip.mp4");
		assertEquals(act.getString(R.string.video_saved, mp4.getPath()),
				((TextView) pro.findViewById(R.id.tv_status)).getText().toString());
		// With csv=p=0 ffprobe prints one line per stream, such as "video,480,270" and one
		// starting with "audio", then the duration; the greedy regex deletes everything up to the
		// last newline, leaving only the duration.
		String p = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
				"-of", "csv=p=0", mp4.getPath());
		assertTrue(p, p.contains("video,480,270") && p.contains("audio"));
		double secs = Double.parseDouble(p.trim().replaceAll("(?s).*\n", ""));
		// The video must last seek bar max times frameDuration seconds, within 0.1 s.
		assertEquals(act.playSeekBar.getMax() * MyApplication.frameDuration, secs, 0.1);
		File png = File.createTempFile("frame", ".png");
		// One frame taken at 0.5 s; pixel (10, 135) lies in the border, which must match frame_1's
		// corner pixel and not the blue photos.
		run("ffmpeg", "-y", "-v", "error", "-ss", "0.5", "-i", mp4.getPath(), "-frames:v", "1", png.getPath());
		int border = BitmapFactory.decodeFile(png.getPath()).getPixel(10, 135);
		int frame = BitmapFactory.decodeResource(act.getResources(), R.drawable.frame_1).getPixel(0, 0);
		assertTrue(near(border, frame) && !near(border, Color.BLUE));
	}

	@Test
	public void emptyNameSavesAsMp4() throws Exception {
		click(next(""), BUTTON_POSITIVE);
		// An empty name still yields ".mp4" as the output name, and the service intent carries no
		// VideoName extra.
		assertEquals(".mp4", PreAct.outputName);
		Intent si = shadowOf(app()).getNextStartedService();
		assertEquals(SerVideoCre.class.getName(), si.getComponent().getClassName());
		assertFalse(si.hasExtra("VideoName"));
	}

	@Test
	public void cancelResumesPreview() throws Exception {
		AlertDialog d = next(null);
		// Opening the dialog pauses playback; the negative button resumes it, so progress advances
		// within 400 ms.
		assertTrue(act.playbackTask.paused);
		click(d, BUTTON_NEGATIVE);
		int before = act.playSeekBar.getProgress();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(act.playbackTask.paused || d.isShowing());
		assertTrue(act.playSeekBar.getProgress() > before);
	}

	@Test
	public void lowStorageAlert() throws Exception {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1, 1);
		AlertDialog d = next(null);
		// With low space the dialog shows the low-storage message; positive opens the internal
		// storage settings, and negative only dismisses.
		assertEquals(act.getString(R.string.low_storage_alert_disc), ((TextView) d.findViewById(android.R.id.message)).getText());
		click(d, BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());
		d = next(null);
		click(d, BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
	}
}
