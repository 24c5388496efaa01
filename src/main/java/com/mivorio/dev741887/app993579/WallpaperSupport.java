package com.mivorio.dev741887.app993579;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Opens what the screens hand outside themselves: the app's own screens, the browser, messaging
 * and the store; and tells whether this device can set a wallpaper.
 */
public class WallpaperSupport {
    /**
     * The alternate store setting: the URI prefix of its app pages, such as
     * "samsungapps://ProductDetail/", in the default shared preferences. Empty, the default, is off.
     */
    public static final String ALTERNATE_STORE_PREFERENCE = "alternate_store_uri";

    /**
     * Opens the screen that mivorio://<ActivityClassSimpleName> names; false when there is none.
     */
    public static boolean tryOpenUri(Context context, Uri uri) {
        try {
            Class<?> screen = Class.forName(WallpaperSupport.class.getPackage().getName() + "." + uri.getHost());
            if (!Activity.class.isAssignableFrom(screen)) {
                return false;
            }
            context.startActivity(new Intent(context, screen));
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The messaging intent for an sms: or smsto: link.
     */
    public static Intent createActionIntent(Uri uri, String scheme) {
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    /**
     * Views the link; throws ActivityNotFoundException where no app takes it.
     */
    public static void openInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Views uri, or fallbackUri where no app takes uri, or tells that none takes either.
     */
    public static void openUriOrFallback(Context context, String uri, String fallbackUri) {
        try {
            openInBrowser(context, uri);
        } catch (ActivityNotFoundException e) {
            try {
                openInBrowser(context, fallbackUri);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, R.string.no_app_found_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * true where the WallpaperManager says that this device has no wallpaper or may not set it.
     */
    public static boolean isUnsupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The app id of a "details?id=<id>" store link, else "".
     */
    public static String extractAppId(String subLink) {
        if (subLink.startsWith("details?")) {
            String id = Uri.parse("market://" + subLink).getQueryParameter("id");
            if (id != null) {
                return id;
            }
        }
        return "";
    }

    public static boolean usesAlternateStore() {
        return alternateStorePrefix(MivorioApplication.getInstance()).length() > 0;
    }

    /**
     * The alternate store's link to the app of subLink, or "" where subLink names no app id.
     */
    public static String resolveStoreId(Context context, String subLink) {
        String appId = extractAppId(subLink);
        return appId.length() > 0 ? alternateStorePrefix(context) + appId : "";
    }

    private static String alternateStorePrefix(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(ALTERNATE_STORE_PREFERENCE, "");
    }
}
