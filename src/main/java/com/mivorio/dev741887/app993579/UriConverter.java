package com.mivorio.dev741887.app993579;

import android.net.Uri;

/**
 * Gives the URI that a link's intent carries, and the http form of a link for the browser.
 */
public class UriConverter {
    /**
     * The URI that the intent for a link carries. The WebView screens pass a code with each kind of
     * link; the URI is handed on as it is.
     */
    public static Uri convertUri(Uri uri, int code) {
        return uri;
    }

    /**
     * The http form of a link that the browser can open: its scheme replaced by http, so
     * "ftp://example.com/a" gives "http://example.com/a" and "sms:123" gives "http://123".
     */
    public static Uri convertUri(Uri uri) {
        if (uri.isOpaque()) {
            return Uri.parse("http://" + uri.getEncodedSchemeSpecificPart());
        }
        return uri.buildUpon().scheme("http").build();
    }
}
