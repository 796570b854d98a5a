/*
 * Holds process-wide slideshow state: static video size and timing values, plus one instance,
 * reachable through getInstance once onCreate has run. That instance carries the picked images,
 * generated frames, chosen music, theme, frame and per-image duration. setDuration keeps
 * frameDuration in step with imageDuration. Activities and listeners read and write these fields
 * directly.
 */
package com.jalvomex.photomusic;

import android.app.Application;

import com.jalvomex.photomusic.data.MusicData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyApplication extends Application {
	public static int videoWidth = 480, videoHeight = 270;
	/**
	 * A block of 22 frames plays as frameRepeat ticks of its first frame and one tick of each of
	 * the other 21, so frameDuration is the image duration divided by frameRepeat + 21.
	 */
	public static int frameRepeat = 5;
	/**
	 * Matches the default imageDuration of 2 s: 2 / (5 + 21) = 2 / 26, about 0.077 s per tick. It
	 * is only recomputed in setDuration, so changing frameRepeat alone leaves it stale.
	 */
	public static float frameDuration = 2f / 26;
	public static boolean isImageEditing;
	public static int adCounter, screenId;
	/**
	 * Set in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static MyApplication instance;
	public ArrayList selectedImages = new ArrayList();
	// Filled by the frame service's thread while the preview reads it.
	public List videoImages = Collections.synchronizedList(new ArrayList());
	public MusicData musicData, selectedMusic;
	public boolean isFromSdCardAudio, isEditing;
	public int minPosition = Integer.MAX_VALUE;
	public int frameResId = -1;
	public float imageDuration = 2;
	String selectedTheme = "Fade";

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void setDuration(float seconds) {
		imageDuration = seconds;
		// Example: setDuration(3) gives 3 / 26, about 0.115 s per tick.
		frameDuration = seconds / (frameRepeat + 21);
	}

	public void setMusicData(MusicData data) {
		musicData = data;
	}

	public String getSelectedTheme() {
		return selectedTheme;
	}

	public void setSelectedTheme(String theme) {
		selectedTheme = theme;
	}
}
