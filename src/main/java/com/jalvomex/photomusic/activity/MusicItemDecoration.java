/*
 * Draws the given drawable below each visible row of a RecyclerView, spanning the list's width
 * inside its left and right padding.
 */
package com.jalvomex.photomusic.activity;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MusicItemDecoration extends RecyclerView.ItemDecoration {
	final Drawable divider;

	public MusicItemDecoration(PreAct act, Drawable divider) {
		this.divider = divider;
	}

	// Draws the divider along the bottom of every row.
	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// Each divider starts at the row's bottom and is as tall as the drawable. Example:
			// bottom 120 and intrinsic height 2 cover 120 to 122.
			int top = child.getBottom();
			divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
					top + divider.getIntrinsicHeight());
			divider.draw(canvas);
		}
	}
}
