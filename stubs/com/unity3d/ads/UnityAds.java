// Stand-in for the Unity Ads SDK entry (an ad network SDK that cannot be had here): keeps the game id
// given at init; loads before init fail.
package com.unity3d.ads;

import android.content.Context;

public final class UnityAds {
    private static String gameId;

    private UnityAds() {
    }

    public static String getVersion() {
        return "0.0-stand-in";
    }

    public static void initialize(Context context, String gameId) {
        UnityAds.gameId = gameId;
    }

    /** The error for a load of this placement, or null when it fills: no init, or a "nofill" placement. */
    static UnityAdsError loadError(String placementId) {
        if (gameId == null) return new UnityAdsError(UnityAdsError.NOT_INITIALIZED, "Unity Ads is not initialized");
        if (placementId.contains("nofill")) return new UnityAdsError(UnityAdsError.NO_FILL, "No fill for " + placementId);
        return null;
    }
}
