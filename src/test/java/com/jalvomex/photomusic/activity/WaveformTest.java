/*
 * Tests for WaveformView's unit conversions and zoom, and for SongActEdit's start and end markers
 * under touch and D-pad keys, along with its play, rewind and fast-forward buttons. A SoundFile of
 * 1000 silent frames gives known numbers. The marker tests set maxPos, startPosition and
 * endPosition directly on the activity and read them back after each event.
 */
package com.jalvomex.photomusic.activity;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.audio.soundfile.SoundFile;
import com.device.media.MediaStoreProvider;
import com.jalvomex.photomusic.view.MarkerView;
import com.jalvomex.photomusic.view.WaveformView;
import com.jalvomex.shicago.europa.outside.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WaveformTest {
	static SongActEdit open() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		// Each build registers the "media" provider first.
		return Robolectric.buildActivity(SongActEdit.class).setup().get();
	}

	// 1000 frames of 1152 samples at 44100 Hz: 26.122 s; a 320 px wide screen fits them at 4 frames a pixel
	static SoundFile file() {
		return new SoundFile(44100, 1152, new int[1000], 0);
	}

	static void touch(View v, int action, float x) {
		// Events use time 0 and y = 5; the marker checks depend on x.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
	}

	static void key(View v, int code, int repeat) {
		// The repeat count goes on the down event; a marker moves one step plus the repeat count,
		// e.g. repeat 9 moves start from 20 to 30.
		v.dispatchKeyEvent(new KeyEvent(0, 0, ACTION_DOWN, code, repeat));
		v.dispatchKeyEvent(new KeyEvent(0, 0, ACTION_UP, code, 0));
	}

	@Test
	public void conversions() {
		WaveformView v = new WaveformView(RuntimeEnvironment.getApplication(), null);
		assertEquals(0, v.pixelsToSeconds(100), 0);
		// Before a sound file is set, every conversion and maxPos return 0, and neither zoom
		// direction is allowed.
		assertEquals(0, v.pixelsToMillisecs(100) + v.millisecsToPixels(1000) + v.secondsToFrames(1) + v.maxPos());
		assertFalse(v.canZoomIn() || v.canZoomOut());
		v.setSoundFile(file());
		// 1000 frames at 4 per pixel give 250 px, which maps back to 26122 ms; one second is
		// 44100/1152 ≈ 38.28 frames, truncated to 38.
		assertEquals(250, v.maxPos());
		assertEquals(26.122, v.pixelsToSeconds(250), 0.001);
		assertEquals(26122, v.pixelsToMillisecs(250));
		assertEquals(250, v.millisecsToPixels(26122));
		assertEquals(38, v.secondsToFrames(1));
		assertTrue(v.canZoomIn());
		assertFalse(v.canZoomOut());
		// After setParameters(10, 20, 5), one zoom-in doubles maxPos to 500 and the three values
		// then sum to 70, twice 35; two more zoom-ins reach 1000, one frame per pixel and the
		// limit, and three zoom-outs bring back 250 and an offset of 5.
		v.setParameters(10, 20, 5);
		v.zoomIn();
		assertEquals(500, v.maxPos());
		assertEquals(26122, v.pixelsToMillisecs(500));
		assertEquals(20 + 40 + 10, v.getStart() + v.getEnd() + v.getOffset());
		v.zoomIn();
		v.zoomIn();
		assertEquals(1000, v.maxPos());
		assertFalse(v.canZoomIn());
		v.zoomOut();
		v.zoomOut();
		v.zoomOut();
		assertEquals(250, v.maxPos());
		assertFalse(v.canZoomOut());
		assertEquals(5, v.getOffset());
	}

	@Test
	public void markers() {
		SongActEdit a = open();
		MarkerView s = a.startMarker, e = a.endMarker;
		a.maxPos = 100;
		a.startPosition = 20;
		a.endPosition = 50;
		// Dragging start 10 px right moves both markers 10, keeping the gap of 30; at 70 px, end
		// stops at maxPos 100 and start reaches 90; dragging to 0 and releasing puts both at 0.
		touch(s, MotionEvent.ACTION_DOWN, 100);
		touch(s, MotionEvent.ACTION_MOVE, 110);
		assertEquals(30, a.startPosition);
		assertEquals(60, a.endPosition);
		touch(s, MotionEvent.ACTION_MOVE, 170);
		assertEquals(90, a.startPosition);
		assertEquals(100, a.endPosition);
		touch(s, MotionEvent.ACTION_MOVE, 0);
		touch(s, MotionEvent.ACTION_UP, 0);
		assertEquals(0, a.startPosition + a.endPosition);
		a.startPosition = 20;
		a.endPosition = 50;
		touch(e, MotionEvent.ACTION_DOWN, 100);
		// The end marker dragged 60 px left, from 50, stops at the start position of 20.
		touch(e, MotionEvent.ACTION_MOVE, 40);
		assertEquals(20, a.endPosition);
		touch(e, MotionEvent.ACTION_UP, 40);
		a.endPosition = 50;
		key(s, KEYCODE_DPAD_RIGHT, 9);
		assertEquals(30, a.startPosition);
		assertEquals(60, a.endPosition);
		// Left with repeat 49 would move 50 steps, but start stops at 0, and end moves back only
		// 30, from 60 to 30.
		key(s, KEYCODE_DPAD_LEFT, 49);
		assertEquals(0, a.startPosition);
		assertEquals(30, a.endPosition);
		key(e, KEYCODE_DPAD_RIGHT, 0);
		assertEquals(31, a.endPosition);
		key(e, KEYCODE_DPAD_RIGHT, 99);
		assertEquals(100, a.endPosition);
		// Start pushed 200 steps right stops at 100, and end stays at 100.
		key(s, KEYCODE_DPAD_RIGHT, 199);
		assertEquals(100, a.startPosition);
		assertEquals(100, a.endPosition);
	}

	@Test
	public void buttons() {
		SongActEdit a = open();
		for (int id : new int[]{R.id.waveform, R.id.startmarker, R.id.endmarker, R.id.play, R.id.rew, R.id.ffwd})
			assertTrue(a.findViewById(id).isShown());
		a.rangeSeekBar.setRangeValues(0, 10000);
		a.rangeSeekBar.setSelectedMinValue(1000);
		a.rangeSeekBar.setSelectedMaxValue(9000);
		a.waveformView.setSoundFile(file());
		// Play with no audio loaded leaves playing false; rewind and fast-forward move focus to
		// the start and end markers.
		a.findViewById(R.id.play).performClick();
		assertFalse(a.playing);
		a.findViewById(R.id.rew).performClick();
		assertTrue(a.startMarker.hasFocus());
		a.findViewById(R.id.ffwd).performClick();
		assertTrue(a.endMarker.hasFocus());
		a.startText.requestFocus();
		// Typing 1.5 into the focused start field moves the start marker to the matching pixel.
		// After the 100 ms refresh, an end at 100 px is 400 frames × 1152 / 44100 ≈ 10.449 s,
		// shown as "10.45", and the range bar keeps 1000 to 9000.
		a.startText.setText("1.5");
		assertEquals(a.waveformView.millisecsToPixels(1500), a.startPosition);
		a.endPosition = 100;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("1.5", a.startText.getText().toString());
		assertEquals("10.45", a.endText.getText().toString());
		assertEquals(1000, a.rangeSeekBar.getSelectedMinValue());
		assertEquals(9000, a.rangeSeekBar.getSelectedMaxValue());
	}
}
