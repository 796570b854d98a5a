/*
 * Robolectric tests of the PreAct preview screen built from three solid red, green and blue
 * photos: generated frame files, playback and pause, seeking, theme and duration choices, the
 * frame overlay, tab panels, going back to image picking, and leaving. The helpers advance time on
 * the main looper in steps of MyApplication.frameDuration seconds. They sample pixels either from
 * the frame files listed in the app's videoImages or from the preview ImageView, and compare
 * colours with a loose tolerance. The player, playbackTask and playSeekBar are read directly off
 * the activity.
 */
package com.jalvomex.photomusic.activity;

import static android.graphics.Color.*;
import static com.jalvomex.photomusic.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvomex.photomusic.MyApplication;
import com.jalvomex.photomusic.data.ImageData;
import com.jalvomex.photomusic.util.AppPreferences;
import com.jalvomex.shicago.europa.outside.R;
import com.videolib.libffmpeg.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
	PreAct a;
	SeekBar sb;

	@Before
	public void open() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		a = preview(RED, GREEN, BLUE).get();
		sb = a.playSeekBar;
	}

	/**
	 * Decodes frame i from its file path and reads the pixel at column x, row 135.
	 */
	static int px(int i, int x) {
		return BitmapFactory.decodeFile((String) app().videoImages.get(i)).getPixel(x, 135);
	}

	static boolean near(int p, int c) {
		// Sums the absolute red, green and blue differences and accepts totals under 60, so small
		// encoding noise still matches; e.g. 0xFF0000 against 0xF00808 gives 15+8+8=31, a match.
		return Math.abs(red(p) - red(c)) + Math.abs(green(p) - green(c)) + Math.abs(blue(p) - blue(c)) < 60;
	}

	static void tick(int n) {
		while (n-- > 0) {
			// Each step advances the looper by exactly one frame duration.
			idle(MyApplication.frameDuration);
		}
	}

	static void idle(float s) {
		// The extra millisecond covers the truncation of s*1000 to a long, so a task due at the
		// very end of the span still runs; idle(0) runs only what is due within 1 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (s * 1000) + 1));
	}

	void click(int id) {
		a.findViewById(id).performClick();
	}

	int shown() {
		// Returns 0 while no bitmap is shown, and near() never matches 0 to GREEN because their
		// green channels differ by 255.
		return a.previewImage.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) a.previewImage.getDrawable()).getBitmap().getPixel(240, 135) : 0;
	}

	View row(int id, int i) {
		RecyclerView rv = a.findViewById(id);
		// A 480x800 measure and layout pass creates the RecyclerView's rows, so index i can be
		// clicked.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 800);
		return rv.getChildAt(i);
	}

	static String mmss(float s) {
		// Formats whole seconds as mm:ss, e.g. 75.9 s becomes (int) 75 and then "01:15".
		return String.format("%02d:%02d", (int) s / 60, (int) s % 60);
	}

	static byte[] raw(int id) throws Exception {
		return app().getResources().openRawResource(id).readAllBytes();
	}

	static byte[] temp() throws Exception {
		return Files.readAllBytes(new File(FileUtils.tempDirectory, "temp.mp3").toPath());
	}

	@Test
	public void frames() throws Exception {
		List v = app().videoImages;
		// Three photos give 44 frames; frame 0 is red, frame 43 is blue, and frame 10 matches
		// neither red nor green.
		assertEquals(44, v.size());
		assertEquals(MyApplication.videoWidth, BitmapFactory.decodeFile((String) v.get(0)).getWidth());
		assertTrue(near(px(0, 240), RED) && near(px(43, 240), BLUE));
		int m = px(10, 240);
		assertFalse(near(m, RED) || near(m, GREEN));
		List all = new ArrayList(v);
		// With the list cut to its first 10 frames, one tick leaves the secondary progress at 10
		// plus frameRepeat; after the frames are restored and one more tick, it reaches the seek
		// bar's max.
		v.subList(10, 44).clear();
		tick(1);
		assertEquals(10 + MyApplication.frameRepeat, sb.getSecondaryProgress());
		v.addAll(all.subList(10, 44));
		tick(1);
		assertEquals(sb.getMax(), sb.getSecondaryProgress());
	}

	@Test
	public void playback() throws Exception {
		// Twenty ticks move the progress at least 20 steps and the time label to 00:01.
		tick(20);
		int p = sb.getProgress();
		assertTrue(p >= 20);
		assertEquals("00:01", a.timeText.getText().toString());
		// The video clicker toggles pause: over five ticks the progress holds and the player
		// stops, then both move again after the second click.
		click(R.id.video_clicker);
		tick(5);
		assertEquals(p, sb.getProgress());
		assertFalse(a.player.isPlaying());
		click(R.id.video_clicker);
		tick(5);
		assertTrue(sb.getProgress() > p && a.player.isPlaying());
		assertTrue(a.player.getCurrentPosition() > 0);
		// Stopping the playback task rewinds the player to 0 once the looper has run.
		a.playbackTask.stop();
		idle(0);
		assertEquals(0, a.player.getCurrentPosition());
	}

	@Test
	public void themeMusic() throws Exception {
		// On open, temp.mp3 holds the low tone, and playback has started within two ticks.
		assertArrayEquals(raw(R.raw.tone_low), temp());
		tick(2);
		assertTrue(a.player.isPlaying());
	}

	@Test
	public void seeking() throws Exception {
		tick(3);
		click(R.id.video_clicker);
		SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
		// The listener is called by hand around setProgress to act like a user drag; progress 30
		// must select videoImages entry 22.
		l.onStartTrackingTouch(sb);
		sb.setProgress(30);
		l.onStopTrackingTouch(sb);
		assertEquals(app().videoImages.get(22), a.currentImagePath);
		// Glide's loads finish in any order, so each delivered frame is looked at as it arrives.
		boolean green = false;
		// Waits up to 1000 rounds, running one looper task at a time and sleeping 20 ms whenever
		// the looper is idle so background loads can post back.
		for (int i = 0; i < 1000 && !(green = near(shown(), GREEN)); i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(20);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		assertTrue(green);
		idle(0);
		// The player must sit at 30 frames of frameDuration seconds, in ms, give or take one
		// frame.
		assertEquals(30000 * MyApplication.frameDuration, a.player.getCurrentPosition(), 1000 * MyApplication.frameDuration + 1);
	}

	@Test
	public void themes() throws Exception {
		tick(13);
		// Picking the second theme restarts progress at 0 and selects "Slide"; after runFrames(3),
		// frame 10 is red on its left and green on its right, and temp.mp3 becomes the high tone.
		row(R.id.rvThemes, 1).performClick();
		idleUntil(() -> sb.getProgress() < 13);
		assertEquals(0, sb.getProgress());
		assertEquals("Slide", app().getSelectedTheme());
		runFrames(3);
		assertTrue(near(px(10, 100), RED) && near(px(10, 380), GREEN));
		assertArrayEquals(raw(R.raw.tone_high), temp());
	}

	@Test
	public void durations() throws Exception {
		click(R.id.imgEditSetTime);
		// The eight duration rows are labelled "1 s" to "8 s", and each pick sets the end label to
		// the seek bar max times frameDuration, as mm:ss.
		for (int i = 0; i < 8; i++) {
			row(R.id.rvDuration, i).performClick();
			assertEquals((i + 1) + " s", ((TextView) row(R.id.rvDuration, i)).getText().toString());
			assertEquals(mmss(sb.getMax() * MyApplication.frameDuration), a.endTimeText.getText().toString());
		}
	}

	@Test
	public void frameOverlay() throws Exception {
		click(R.id.imgSetFrame);
		ImageView f = a.findViewById(R.id.ivFrame);
		// Frame row 1 shows frame_1, with an opaque corner and a transparent centre; row 0 clears
		// the overlay and sets frameResId to -1.
		row(R.id.rvFrame, 1).performClick();
		Bitmap b = ((BitmapDrawable) f.getDrawable()).getBitmap();
		assertEquals(R.drawable.frame_1, app().frameResId);
		assertTrue(alpha(b.getPixel(1, 1)) == 255 && alpha(b.getPixel(240, 135)) == 0);
		row(R.id.rvFrame, 0).performClick();
		assertNull(f.getDrawable());
		assertEquals(-1, app().frameResId);
	}

	@Test
	public void tabs() throws Exception {
		// The frame tab shows its card and hides the effect card.
		click(R.id.imgSetFrame);
		assertEquals(View.VISIBLE, a.findViewById(R.id.cardViewFrame).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.cardEffect).getVisibility());
	}

	@Test
	public void editImages() throws Exception {
		// Editing images finishes the preview and empties videoImages; MainAct then asks for
		// images through GET_CONTENT with multiple selection allowed.
		click(R.id.img_edit_image);
		assertTrue(a.isFinishing() && app().videoImages.isEmpty());
		MainAct m = Robolectric.setupActivity(MainAct.class);
		m.findViewById(R.id.btn_pick).performClick();
		Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		// Two file URIs in ClipData make a multi-select result; each becomes an ImageData whose
		// path decodes, and PreAct is started next.
		ClipData clip = ClipData.newRawUri("", Uri.fromFile(photo(RED)));
		clip.addItem(new ClipData.Item(Uri.fromFile(photo(BLUE))));
		Intent r = new Intent();
		r.setClipData(clip);
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, r);
		assertEquals(2, app().selectedImages.size());
		for (Object o : app().selectedImages) {
			assertNotNull(BitmapFactory.decodeFile(((ImageData) o).imagePath));
		}
		assertEquals(PreAct.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leaving() throws Exception {
		MediaPlayer p = a.player;
		// Back asks for confirmation; its positive button sets the "STOP" preference, releases the
		// old player to END, clears the field and finishes.
		a.onBackPressed();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(AppPreferences.getInstance().getBoolean("STOP"));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
		assertTrue(a.player == null && a.isFinishing());
	}
}
