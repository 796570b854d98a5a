/*
 * Progress screen for video creation. Progress and status are kept in static fields, so updates
 * that arrive while no screen exists are shown when one is created. update also redraws the live
 * instance. onCreate shows the video name passed as EXTRA_TEXT.
 */
package com.jalvomex.photomusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvomex.shicago.europa.outside.R;

public class ProAct extends AppCompatActivity {
	// SerVideoCre reports here on the main thread; status stays null until the video is done.
	static int progress;
	static String status;
	/**
	 * Registered in onCreate. It is cleared in onDestroy only while it still refers to that
	 * screen, so a newer screen is not unregistered when an older one is destroyed.
	 */
	static ProAct instance;
	ProgressBar progressBar;
	TextView statusText;

	public static void update(int progress, String status) {
		ProAct.progress = progress;
		ProAct.status = status;
		if (instance != null) {
			instance.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pro);
		((TextView) findViewById(R.id.tv_video_name)).setText(getIntent().getStringExtra(Intent.EXTRA_TEXT));
		progressBar = (ProgressBar) findViewById(R.id.pb_progress);
		statusText = (TextView) findViewById(R.id.tv_status);
		instance = this;
		show();
	}

	void show() {
		progressBar.setProgress(progress);
		statusText.setText(status == null ? getString(R.string.creating_video) : status);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}
