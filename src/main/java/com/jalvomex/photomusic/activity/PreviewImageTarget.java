/*
 * A Glide target that puts each loaded bitmap straight into PreAct's preview image view; nothing
 * else happens on load.
 */
package com.jalvomex.photomusic.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class PreviewImageTarget extends SimpleTarget<Bitmap> {
	final PreAct act;

	public PreviewImageTarget(PreAct act) {
		this.act = act;
	}

	@Override
	public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
		act.previewImage.setImageBitmap(resource);
	}
}
