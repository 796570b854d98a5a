/*
 * Lists act.durations in ThemeAdapter's row style and marks the entry equal to secondsPerImage. A
 * tap stores the new duration, resizes the seek bar, updates the end time and restarts the
 * preview.
 */
package com.jalvomex.photomusic.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalvomex.photomusic.MyApplication;
import com.jalvomex.photomusic.adapter.ThemeAdapter;

public class DurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	final PreAct act;

	public DurationAdapter(PreAct act) {
		this.act = act;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return ThemeAdapter.newHolder(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final float seconds = act.durations[position];
		// The label truncates, so 1.5 shows as "1 s". The mark needs an exact float match with
		// secondsPerImage.
		ThemeAdapter.bind(holder, (int) seconds + " s", 0, seconds == act.secondsPerImage, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(seconds);
			}
		});
	}

	@Override
	public int getItemCount() {
		return act.durations.length;
	}

	// The seek bar's max and the end time are recomputed as for request 103.
	void select(float seconds) {
		// Must run before the lines below, because setDuration updates the frameDuration they
		// read.
		act.app.setDuration(seconds);
		act.secondsPerImage = seconds;
		// Example: 5 images at 2 s gives frameDuration 0.0769, so 10 − 21 × 0.0769 ≈ 8.38, which
		// truncates to 8 and shows as 00:08.
		int sec = (int) (act.imagePaths.size() * seconds - 21 * MyApplication.frameDuration);
		// One tick per seek step. Example: 5 images give (5 − 1) × 26 + 5 = 109, because the last
		// image only plays its frameRepeat ticks.
		act.playSeekBar.setMax((act.imagePaths.size() - 1) * (MyApplication.frameRepeat + 21) + MyApplication.frameRepeat);
		act.endTimeText.setText(String.format("%02d:%02d", sec / 60, sec % 60));
		notifyDataSetChanged();
		act.playbackTask.restart();
	}
}
