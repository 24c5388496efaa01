package com.mivorio.dev741887.app993579;

import android.app.Activity;
import android.util.TypedValue;

/**
 * Reads from an activity's theme the theme that it gives its toolbar.
 */
public class ThemeResolver {
    /**
     * The resource id of the theme's actionBarTheme, or -1 where the theme gives none.
     */
    public static int resolveToolbarTheme(Activity activity) {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(R.attr.actionBarTheme, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return -1;
    }
}
