package com.mivorio.dev741887.app993579;

import android.app.Activity;
import android.content.Intent;

/**
 * The chooser and the fallback of set-as-wallpaper. The fallback is the system wallpaper picker,
 * for where no app takes the photo.
 */
public class WallpaperHelper {
    /**
     * Whether the "Set as" chooser is used even where the wallpaper could be set directly from the
     * asset (before API 9). It is not.
     */
    public static boolean isChooserForced() {
        return false;
    }

    public static boolean isFallbackAvailable() {
        return pickerIntent().resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openFallback(Activity activity) {
        activity.startActivity(pickerIntent());
    }

    private static Intent pickerIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
