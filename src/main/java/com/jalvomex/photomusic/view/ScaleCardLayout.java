/*
 * A CardView whose height is derived from its width at the video's aspect ratio.
 */
package com.jalvomex.photomusic.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.jalvomex.photomusic.MyApplication;

public class ScaleCardLayout extends CardView {
	public ScaleCardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// The height follows the width at the video's aspect ratio.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer division rounds down: a 1080 px width at a 1280x720 video size gives 777600 /
		// 1280 = 607.
		int height = width * MyApplication.videoHeight / MyApplication.videoWidth;
		// Both sizes are EXACTLY, so the parent's height spec is ignored.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
