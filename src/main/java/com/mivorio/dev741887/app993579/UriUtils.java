package com.mivorio.dev741887.app993579;

import android.net.Uri;

/**
 * The link rules of the WebView screens: which links are the app's own, which the WebView loads
 * itself, and how a link is named in a message.
 */
public class UriUtils {
    private static final int MAX_DISPLAY_LENGTH = 40;

    /**
     * true for the app's own links, mivorio://<ActivityClassSimpleName>.
     */
    public static boolean isInternalUri(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    /**
     * true for the links the WebView loads itself: web pages, asset pages and about: pages.
     */
    public static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "about".equals(scheme);
    }

    /**
     * The link as a person reads it, with its escapes decoded.
     */
    public static String getDisplayText(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * The text without an http:// or https:// prefix, cut to MAX_DISPLAY_LENGTH characters.
     */
    public static String formatForDisplay(String text) {
        String shortText = text.replaceFirst("^https?://", "");
        if (shortText.length() > MAX_DISPLAY_LENGTH) {
            shortText = shortText.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
        }
        return shortText;
    }

    /**
     * The tel: link with just its number: parameters, such as ";ext=" or "?", and the separators
     * between digits dropped. "tel:+1-555-0100;ext=2" gives "tel:+15550100".
     */
    public static Uri normalizeTelUri(Uri uri) {
        String number = uri.getSchemeSpecificPart().replaceFirst("[;?].*", "");
        return Uri.fromParts("tel", number.replaceAll("[^0-9+*#]", ""), null);
    }
}
