// Stand-in for the Unity Ads SDK interstitial (an ad network SDK that cannot be had here): it shows
// nothing; a show plays the ad through once (started, completed); a second show, or a show on a
// finishing activity, fails.
package com.unity3d.ads;

import android.app.Activity;

public final class InterstitialAd {
    private boolean shown;

    private InterstitialAd() {
    }

    public static void load(String placementId, LoadListener<InterstitialAd> listener) {
        UnityAdsError error = UnityAds.loadError(placementId);
        listener.onAdLoaded(error == null ? new InterstitialAd() : null, error);
    }

    public void show(Activity activity, InterstitialShowListener listener) {
        if (shown || activity.isFinishing()) {
            listener.onFailed(this, new UnityAdsError(UnityAdsError.SHOW_FAILED, "Ad can't be shown"));
            return;
        }
        shown = true;
        listener.onStarted(this);
        listener.onCompleted(this, ShowFinishState.COMPLETED);
    }
}
