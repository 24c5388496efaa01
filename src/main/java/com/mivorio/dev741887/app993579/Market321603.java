package com.mivorio.dev741887.app993579;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market321603 {

    public void runIntent(Context context) {
        Context appContext = context.getApplicationContext();
        final Resources res = appContext.getResources();
        String subLink = res.getString(R.string.Market321603_sublink);

        if (WallpaperSupport.isAmazonDevice()) {
            String appId = WallpaperSupport.extractAppId(subLink);
            // If no app id can be extracted, a toast is shown and nothing opens.
            if (appId.length() > 0) {
                String amazonUrl = "amzn://apps/" + appId;
                String altAmazonUrl = "http://www.amazon.com/gp/mas/dl/" + appId;
                WallpaperSupport.openUriOrFallback(context, amazonUrl, altAmazonUrl);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (WallpaperSupport.usesAlternateStore()) {
            String storeLink = WallpaperSupport.resolveStoreId(context, subLink);
            // A null or empty resolved link opens nothing, and no message is shown.
            if ((storeLink != null) && !storeLink.equals("")) {
                WallpaperSupport.openUriOrFallback(context, storeLink, storeLink);
            }
        } else {
            String playUrl = "http://play.google.com/store/";
            if (subLink.startsWith("details?") || subLink.startsWith("developer?")) {
                playUrl += "apps/";
            } else if (subLink.startsWith("dev?")) {
                playUrl = "https://play.google.com/store/apps/";
            }
            String altUrl = playUrl + subLink;
            WallpaperSupport.openUriOrFallback(context, "market://" + subLink, altUrl);
        }
    }
}
