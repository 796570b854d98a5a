/*
 * Robolectric tests for the music picker dialog opened from the preview activity: picking a
 * default track and confirming it, cancelling, and the cut-music path that hands off to
 * SongActEdit and comes back. Each test starts from a two-photo preview built by Fixture, idles
 * the main looper for 500 ms, clicks the edit-music button and keeps the latest dialog as d. The
 * checks read the activity's player, playbackTask, musicNameText and progress, the app's
 * musicData, and the bytes of temp.mp3, where the chosen track is written.
 */
package com.jalvomex.photomusic.activity;

import static android.graphics.Color.*;
import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvomex.photomusic.Fixture;
import com.jalvomex.photomusic.data.MusicData;
import com.jalvomex.shicago.europa.outside.R;
import com.videolib.libffmpeg.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicDialogTest {
	ActivityController<PreAct> c;
	PreAct a;
	Dialog d;
	/**
	 * The file the selected raw track is copied into; tests compare its bytes with raw resources.
	 */
	File temp = new File(FileUtils.tempDirectory, "temp.mp3");

	@Before
	public void start() throws Exception {
		// Every data source reports a 4000 ms duration, so shadow players can be prepared and
		// played without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		c = Fixture.preview(RED, BLUE);
		a = c.get();
		// Lets the preview's posted startup work run before the dialog is opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		a.findViewById(R.id.img_edit_music).performClick();
		d = ShadowDialog.getLatestDialog();
	}

	ViewGroup rows() {
		ViewGroup r = d.findViewById(R.id.rcv_music_default);
		// A fixed 480x400 measure and layout pass makes the rows exist as children; without it
		// getChildAt would return null.
		r.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(400, EXACTLY));
		r.layout(0, 0, 480, 400);
		return r;
	}

	int color(View v) {
		// A row without a ColorDrawable background counts as 0, which is how an unmarked row is
		// told apart from the marked one.
		return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0;
	}

	byte[] raw(int id) throws Exception {
		return a.getResources().openRawResource(id).readAllBytes();
	}

	void click(int id) {
		d.findViewById(id).performClick();
		// Drains the main looper so work posted by the click, such as dismissal or resuming
		// playback, has run before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void okPlaysPickedTrack() throws Exception {
		MediaPlayer old = a.player;
		// Opening the dialog leaves the preview's playback paused.
		assertTrue(a.playbackTask.paused);
		assertFalse(old.isPlaying());
		rows().getChildAt(1).performClick();
		// rows() is laid out again after the click so the rebound row shows the new mark.
		TextView row = (TextView) rows().getChildAt(1);
		assertEquals(0xFFFFC107, color(row)); // amber: the marked row
		assertEquals(0, color(rows().getChildAt(0)));
		d.findViewById(R.id.btn_ok).performClick();
		// OK copies the picked raw track over temp.mp3 before the looper is idled, so the bytes
		// can be checked at once.
		assertArrayEquals(raw(R.raw.tone_high), Files.readAllBytes(temp.toPath()));
		assertEquals(temp.getAbsolutePath(), a.app.musicData.trackPath);
		assertEquals(row.getText().toString(), a.musicNameText.getText().toString());
		assertEquals(0, a.progress);
		// A new player replaces the old one at position 0; it only starts playing once the looper
		// has run.
		assertNotSame(old, a.player);
		assertEquals(0, a.player.getCurrentPosition());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertFalse(a.playbackTask.paused);
		assertTrue(a.player.isPlaying());
	}

	@Test
	public void cancelKeepsMusic() throws Exception {
		MusicData m = a.app.musicData;
		String name = a.musicNameText.getText().toString();
		MediaPlayer p = a.player;
		rows().getChildAt(1).performClick();
		click(R.id.btn_cancel);
		assertFalse(d.isShowing());
		assertSame(m, a.app.musicData);
		assertEquals(name, a.musicNameText.getText().toString());
		// temp.mp3 still holds the theme's low tone: marking a row without OK writes nothing.
		assertArrayEquals(raw(R.raw.tone_low), Files.readAllBytes(temp.toPath()));
		assertSame(p, a.player);
		assertFalse(a.playbackTask.paused);
		assertTrue(p.isPlaying());
	}

	@Test
	public void cutClipPlaysOnce() throws Exception {
		// Cut music dismisses the dialog and starts SongActEdit for a result with request code
		// 101.
		click(R.id.ca_cut_music);
		assertFalse(d.isShowing());
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SongActEdit.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(101, r.requestCode);
		// Pausing before the result is delivered and resuming afterwards runs the same lifecycle
		// as returning from another activity, so both the result handler and onResume act on the
		// player.
		c.pause();
		File clip = File.createTempFile("clip", ".mp3");
		Files.write(clip.toPath(), raw(R.raw.tone_high));
		MusicData m = new MusicData();
		m.trackPath = clip.getPath();
		m.trackName = "Clip";
		// The app's musicData and the static isFromSdCard flag are set the way a successful add in
		// SongActEdit leaves them.
		a.app.musicData = m;
		SongActEdit.isFromSdCard = true;
		MediaPlayer theme = a.player;
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
		MediaPlayer first = a.player;
		c.resume();
		MediaPlayer p = a.player;
		// The theme player and the one made by the result handler both end up released, while the
		// player left after resume plays the clip from 0 and the flag is reset to false.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(theme).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(toDataSource(clip.getPath()), shadowOf(p).getDataSource());
		assertTrue(p.isPlaying());
		assertEquals(0, p.getCurrentPosition());
		assertEquals("Clip", a.musicNameText.getText().toString());
		assertFalse(SongActEdit.isFromSdCard);
	}
}
