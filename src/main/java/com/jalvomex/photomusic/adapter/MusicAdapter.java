/*
 * Lists the two default tracks, in the same order as ThemeAdapter's MUSIC array, and draws its
 * rows with ThemeAdapter's static newHolder and bind so both pickers look alike. Tapping a row
 * stores a new MusicData for that track in act.app.selectedMusic and rebinds every row, so the
 * highlight moves to the row whose trackId matches.
 */
package com.jalvomex.photomusic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalvomex.photomusic.activity.PreAct;
import com.jalvomex.photomusic.data.MusicData;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Indexed in step with ThemeAdapter.MUSIC: position 0 is tone_low, position 1 is tone_high.
	 */
	static final String[] NAMES = {"Low tone", "High tone"};
	final PreAct act;

	public MusicAdapter(PreAct act) {
		this.act = act;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return ThemeAdapter.newHolder(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		MusicData selected = act.app.selectedMusic;
		// A song from the device has trackId 0, which matches no resource id, so it highlights no
		// row.
		ThemeAdapter.bind(holder, NAMES[position], 0,
				selected != null && selected.trackId == ThemeAdapter.MUSIC[position], new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MusicData music = new MusicData();
						music.trackId = ThemeAdapter.MUSIC[position];
						music.trackName = NAMES[position];
						act.app.selectedMusic = music;
						// Rebinds every row so the old highlight clears.
						notifyDataSetChanged();
					}
				});
	}

	@Override
	public int getItemCount() {
		return NAMES.length;
	}
}
