/*
 * Robolectric tests for SongActEdit's song list and clipping on a 900dp tall screen. setUp fills a
 * temporary directory with sine tones made by the host's ffmpeg, registers them in the media
 * content provider, builds the activity and waits for songList. The tests cover sorting and
 * search, next and previous, the looping preview between the range handles, an unplayable file,
 * dragging the range bar, and adding the chosen range as the app's music, including a forced
 * transcode and a failure.
 */
package com.jalvomex.photomusic.activity;

import static android.os.Looper.getMainLooper;
import static com.jalvomex.photomusic.Fixture.app;
import static com.jalvomex.photomusic.Fixture.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.device.media.MediaStoreProvider;
import com.jalvomex.photomusic.model.SongInfo;
import com.jalvomex.shicago.europa.outside.R;
import com.videolib.libffmpeg.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class SongsTest {
	File dir;
	SongActEdit a;

	@Before
	public void setUp() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		dir = Files.createTempDirectory("songs").toFile();
		// Inserted out of alphabetical order with lengths of 2, 3 and 5 s; the list is expected
		// sorted by title.
		song("Gamma", 2, "mp3");
		song("Beta", 3, "wav");
		song("Alpha", 5, "mp3");
		// Every data source reports 5000 ms, Alpha's length.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		a = Robolectric.buildActivity(SongActEdit.class).setup().get();
		idleUntil(() -> a.songList != null);
	}

	@After
	public void tearDown() {
		// isFromSdCard is static and a successful add sets it, so it is reset after each test.
		SongActEdit.isFromSdCard = false;
	}

	String ff(String name, int s, String... out) throws Exception {
		String p = new File(dir, name).getPath();
		// Builds "ffmpeg -v error -y -f lavfi -i sine=d=s", then any extra output options, then
		// the path; e.g. ff("w.mp3", 3, "-f", "wav") writes 3 s of WAV data under an .mp3 name.
		String[] c = {"ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=" + s};
		String[] all = java.util.Arrays.copyOf(c, c.length + out.length + 1);
		System.arraycopy(out, 0, all, c.length, out.length);
		all[all.length - 1] = p;
		assertEquals(0, new ProcessBuilder(all).start().waitFor());
		return p;
	}

	void song(String t, int s, String ext) throws Exception {
		ContentValues v = new ContentValues();
		v.put("title", t);
		v.put("_data", ff(t + "." + ext, s));
		v.put("_display_name", t + "." + ext);
		// Stored in ms, e.g. 3 s becomes 3000.
		v.put("duration", s * 1000);
		v.put("is_music", 1);
		app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
	}

	void idle() {
		shadowOf(getMainLooper()).idle();
	}

	String rows() {
		// Idles first so pending adapter updates are bound, then joins each row's first TextView,
		// each followed by a comma.
		idle();
		ViewGroup v = a.songListView;
		String s = "";
		for (int i = 0; i < v.getChildCount(); i++)
			s += ((TextView) ((ViewGroup) v.getChildAt(i)).getChildAt(0)).getText() + ",";
		return s;
	}

	SongInfo song(int i) {
		return (SongInfo) a.songList.get(i);
	}

	void range(int min, int max) {
		a.rangeSeekBar.setSelectedMinValue(min);
		a.rangeSeekBar.setSelectedMaxValue(max);
	}

	void add() {
		a.findViewById(R.id.tv_add_music).performClick();
	}

	@Test
	public void list() {
		assertEquals(3, a.songAdapter.getItemCount());
		assertEquals("Alpha,Beta,Gamma,", rows());
		assertEquals(0, a.selectedIndex);
		assertEquals("Alpha", a.songNameText.getText().toString());
		assertEquals(song(0).path, a.currentPath);
	}

	@Test
	public void search() {
		// The match ignores case and looks inside the title, so "ETA" finds only Beta; clicking
		// the filtered row selects index 1 in the full list, and an empty query restores all three
		// rows.
		a.onQueryTextChange("ETA");
		assertEquals("Beta,", rows());
		a.songListView.getChildAt(0).performClick();
		assertEquals(1, a.selectedIndex);
		assertEquals("Beta", a.songNameText.getText().toString());
		assertEquals(song(1).path, a.currentPath);
		a.onQueryTextChange("");
		assertEquals("Alpha,Beta,Gamma,", rows());
	}

	@Test
	public void nextPrevious() {
		View next = a.findViewById(R.id.iv_next);
		// Three nexts from Alpha stop at Gamma, the last song, instead of wrapping round to Alpha.
		next.performClick();
		next.performClick();
		next.performClick();
		assertEquals("Gamma", a.songNameText.getText().toString());
		a.findViewById(R.id.iv_previous).performClick();
		assertEquals("Beta", a.songNameText.getText().toString());
		assertEquals(song(1).path, a.currentPath);
		rows();
		// The list keeps no mark of its own that could disagree with the name shown.
		for (int i = 0; i < a.songListView.getChildCount(); i++)
			assertFalse(a.songListView.getChildAt(i).isSelected());
	}

	@Test
	public void preview() {
		MediaPlayer p = a.previewPlayer;
		// The preview starts at the range minimum of 1000 ms, reaches the 3000 ms maximum after 2
		// s, and 1 s later is back near 1000 and still playing.
		range(1000, 3000);
		shadowOf(p).invokePreparedListener();
		idle();
		assertTrue(p.isPlaying());
		assertEquals(1000, p.getCurrentPosition());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(3000, p.getCurrentPosition(), 100);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1000, p.getCurrentPosition(), 100);
		assertTrue(p.isPlaying());
	}

	@Test
	public void unplayable() {
		// Beta's file is gone, so the player can't open it: selecting it and then tapping play
		// report it and claim no preview.
		new File(song(1).path).delete();
		// The shadow player throws IOException when given Beta's path.
		ShadowMediaPlayer.addException(DataSource.toDataSource(song(1).path), new IOException());
		a.findViewById(R.id.iv_next).performClick();
		assertFalse(a.previewing);
		assertEquals(a.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.iv_play).performClick();
		assertFalse(a.previewing);
		assertNull(a.previewPlayer);
	}

	void drag(View v, float... xs) {
		long t = SystemClock.uptimeMillis();
		// actions: 0 down, 2 move, 1 up
		for (int i = 0; i < xs.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? 0 : i == xs.length - 1 ? 1 : 2, xs[i], v.getHeight() / 2f, 0));
	}

	@Test
	public void range() {
		View v = a.rangeSeekBar;
		float w = v.getWidth();
		assertTrue(w > 0);
		// Dragging the left handle from 1 px to the middle sets the minimum near 2500 of 5000 ms
		// and seeks the preview there; a drag from the middle to the right end moves the minimum
		// up to 5000 as well.
		drag(v, 1, w / 3, w / 2, w / 2);
		idle();
		Object min = a.rangeSeekBar.getSelectedMinValue();
		assertTrue(min instanceof Integer);
		assertEquals(2500, (int) (Integer) min, 300);
		assertEquals(5000, a.rangeSeekBar.getSelectedMaxValue());
		assertEquals(min, a.previewPlayer.getCurrentPosition());
		drag(v, w / 2, w, w);
		assertEquals(5000, a.rangeSeekBar.getSelectedMinValue());
		assertEquals(5000, a.rangeSeekBar.getSelectedMaxValue());
	}

	@Test
	public void addMusic() throws Exception {
		// A 900 ms range is rejected with "failed"; a .flac path is rejected with
		// "not_support_this_file" before any progress dialog is made.
		range(1000, 1900);
		add();
		assertEquals("failed", ShadowToast.getTextOfLatestToast());
		String path = song(0).path;
		song(0).path = dir + "/a.flac";
		range(1000, 4000);
		add();
		assertEquals("not_support_this_file", ShadowToast.getTextOfLatestToast());
		assertNull(a.progressDialog);
		song(0).path = path;
		// With the real path and a 3000 ms range, the clip is cut without a forced transcode,
		// stored as the app's music named Alpha, and the activity sets isFromSdCard and finishes
		// with RESULT_OK.
		add();
		idleUntil(a::isFinishing);
		assertTrue(a.isFinishing());
		assertFalse(a.forceTranscode);
		assertTrue(new File(a.outputPath).exists());
		assertEquals(3000, FileUtils.getDuration(a.outputPath), 200);
		assertEquals(a.outputPath, app().musicData.trackPath);
		assertEquals("Alpha", app().musicData.trackName);
		assertTrue(SongActEdit.isFromSdCard);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void retry() throws Exception {
		// WAV data under an .mp3 name makes the add fall back to a forced transcode, which still
		// yields a 2000 ms clip; a source overwritten with one byte makes the next add end in
		// "failed".
		song(0).path = ff("w.mp3", 3, "-f", "wav");
		range(0, 2000);
		add();
		idleUntil(a::isFinishing);
		assertTrue(a.forceTranscode);
		assertEquals(2000, FileUtils.getDuration(a.outputPath), 200);
		assertEquals(a.outputPath, app().musicData.trackPath);
		Files.write(new File(song(0).path).toPath(), "x".getBytes());
		add();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("failed", ShadowToast.getTextOfLatestToast());
	}
}
