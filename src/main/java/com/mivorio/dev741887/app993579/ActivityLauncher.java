package com.mivorio.dev741887.app993579;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screen that one screen opens from another.
 */
public class ActivityLauncher {
    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
