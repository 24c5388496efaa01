package com.mivorio.dev741887.app993579;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
	/**
	 * ARGB_8888 uses four bytes per pixel, e.g. about 4 MB for a 1000x1000 image.
	 */
	@Override
	public final void a(f_2 builder) {
      // Decode images in the higher quality ARGB_8888 format
      builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
