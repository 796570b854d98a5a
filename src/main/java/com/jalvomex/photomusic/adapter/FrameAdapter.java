/*
 * Lists frame overlays for PreAct in ThemeAdapter's row style: a no-frame entry followed by two
 * drawables. The entry equal to the app's frameResId is marked; a tap applies it with
 * setFrameResource and redraws every row to move the mark.
 */
package com.jalvomex.photomusic.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalvomex.photomusic.activity.PreAct;
import com.jalvomex.shicago.europa.outside.R;

public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	// -1 is "no frame".
	static final int[] FRAMES = {-1, R.drawable.frame_1, R.drawable.frame_2};
	final PreAct act;

	public FrameAdapter(PreAct act) {
		this.act = act;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return ThemeAdapter.newHolder(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final int frame = FRAMES[position];
		// The no-frame row shows the no_frame label with image id 0, and frame rows show only the
		// image. frameResId starts at −1, so the no-frame row is marked at first.
		ThemeAdapter.bind(holder, frame == -1 ? act.getString(R.string.no_frame) : "", frame == -1 ? 0 : frame,
				frame == act.app.frameResId, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						act.setFrameResource(frame);
						notifyDataSetChanged();
					}
				});
	}

	@Override
	public int getItemCount() {
		return FRAMES.length;
	}
}
