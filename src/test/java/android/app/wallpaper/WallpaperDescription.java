/*
 * Test class path only. Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, so on SDK 35, where android-all lacks it, WallpaperManager can't load.
 * This empty class lets the shadow load; nothing uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
