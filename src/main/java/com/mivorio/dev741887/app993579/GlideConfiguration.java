/*
 * Sets Glide to prefer full ARGB_8888 decoding for the images it loads, trading memory for colour
 * quality.
 */
package com.mivorio.dev741887.app993579;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
	@Override
	public final void applyOptions(Context context, GlideBuilder builder) {
      // Decode images in the higher quality ARGB_8888 format
      builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	/**
	 * Registers no extra components, so Glide keeps its default loaders.
	 */
	@Override
	public void registerComponents(Context context, Glide glide) {
	}
}
