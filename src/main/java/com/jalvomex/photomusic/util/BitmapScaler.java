/*
 * Scales a bitmap into a new bitmap of the requested size, keeping its aspect ratio.
 */
package com.jalvomex.photomusic.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BitmapScaler {
	// Fits the bitmap inside width x height, centred; the uncovered border stays transparent.
	public static Bitmap scale(Bitmap source, int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The smaller ratio makes the whole picture fit: 100x100 into 200x100 gives ratio min(2,
		// 1) = 1, drawn from x 50 to 150 at full height.
		float ratio = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
		float w = source.getWidth() * ratio, h = source.getHeight() * ratio;
		RectF dest = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
		// A null source rectangle means the whole bitmap; the filter flag smooths the scaling. The
		// source is left as it is.
		new Canvas(result).drawBitmap(source, null, dest, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}
