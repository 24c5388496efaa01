/*
 * Stand-in for the ad network's banner, which is not part of this app: it shows no ad.
 */
package com.mivorio.dev741887.app993579;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdBanner {
    /**
     * The ad network loads a banner for the placement into holder; this stand-in leaves holder
     * empty.
     */
    public static void load(Activity activity, LinearLayout holder, AdConfig.AdPlacements placement) {
    }
}
