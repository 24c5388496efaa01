/*
 * Stand-in for the ad network's configuration, which is not part of this app: the placements that
 * the screens name.
 */
package com.mivorio.dev741887.app993579;

public class AdConfig {
    public enum AdPlacements {
        CONTENT
    }
}
