// Stand-in for the mediation host's entry class (the mediation SDK cannot be had here): only the ad
// formats it names.
package com.unity3d.mediation;

public final class LevelPlay {
    public enum AdFormat {
        BANNER,
        INTERSTITIAL,
        REWARDED
    }
}
