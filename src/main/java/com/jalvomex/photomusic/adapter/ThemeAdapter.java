/*
 * Offers the slideshow themes as a list and supplies the row-building helpers that MusicAdapter
 * reuses. NAMES, THUMBS and MUSIC are parallel arrays indexed by row position. Choosing a theme
 * records it on the application, throws away the frames made so far, clears the STOP flag, starts
 * SerCreatorIma with the theme and asks PreAct to reload.
 */
package com.jalvomex.photomusic.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvomex.photomusic.activity.PreAct;
import com.jalvomex.photomusic.service.SerCreatorIma;
import com.jalvomex.photomusic.util.AppPreferences;
import com.jalvomex.shicago.europa.outside.R;

import java.util.Arrays;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	static final String[] NAMES = {"Fade", "Slide"};
	static final int[] THUMBS = {R.drawable.thumb_fade, R.drawable.thumb_slide};
	// Each theme's default track; the music dialog lists the same tracks.
	static final int[] MUSIC = {R.raw.tone_low, R.raw.tone_high};
	final PreAct act;

	public ThemeAdapter(PreAct act) {
		this.act = act;
	}

	/**
	 * An unknown or null theme gives indexOf -1, clamped to 0, so getMusic(null) falls back to
	 * tone_low.
	 */
	public static int getMusic(String theme) {
		return MUSIC[Math.max(0, Arrays.asList(NAMES).indexOf(theme))];
	}

	public static RecyclerView.ViewHolder newHolder(ViewGroup parent) {
		TextView view = new TextView(parent.getContext());
		view.setGravity(Gravity.CENTER);
		view.setPadding(16, 8, 16, 8);
		view.setTextColor(Color.BLACK);
		// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made; the padding
		// is in raw pixels.
		return new RecyclerView.ViewHolder(view) {
		};
	}

	// Shows a row's text and picture; the selected row gets an amber background.
	public static void bind(RecyclerView.ViewHolder holder, String text, int drawable, boolean selected,
			View.OnClickListener listener) {
		TextView view = (TextView) holder.itemView;
		view.setText(text);
		// A drawable of 0 leaves the row without a picture, as MusicAdapter passes.
		view.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
		view.setBackgroundColor(selected ? 0xFFFFC107 : Color.TRANSPARENT);
		// Holders are recycled, so each bind replaces the listener and background of the row's
		// earlier binding.
		view.setOnClickListener(listener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return newHolder(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		bind(holder, NAMES[position], THUMBS[position], NAMES[position].equals(act.app.getSelectedTheme()),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						select(NAMES[position]);
					}
				});
	}

	@Override
	public int getItemCount() {
		return NAMES.length;
	}

	// Frames, music and preview start again from the first photo with the new theme.
	void select(String theme) {
		act.app.setSelectedTheme(theme);
		notifyDataSetChanged();
		// The frames of the old theme are dropped before the new run starts; SerCreatorIma's run
		// counter keeps the old thread from adding more.
		act.app.videoImages.clear();
		// SerCreatorIma returns at its first frame while STOP is true, so the flag must be cleared
		// before the service starts.
		AppPreferences.getInstance().put("STOP", false);
		act.startService(new Intent(act, SerCreatorIma.class).putExtra("selected_theme", theme));
		act.loadTheme();
	}
}
