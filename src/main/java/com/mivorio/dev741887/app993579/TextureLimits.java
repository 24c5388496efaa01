package com.mivorio.dev741887.app993579;

/**
 * The largest bitmap that the device's canvas draws, written by MaxTextureSizeLinearLayout on its
 * first hardware-accelerated draw; 2048 until then.
 */
public class TextureLimits {
    public static int maxBitmapWidth = 2048;
    public static int maxBitmapHeight = 2048;
}
