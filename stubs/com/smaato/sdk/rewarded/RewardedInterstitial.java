// Stand-in for the Smaato SDK rewarded loader (an ad network SDK that cannot be had here): the bid
// payload is the ad; a payload or ad space that says "nofill" gets NO_AD_AVAILABLE.
package com.smaato.sdk.rewarded;

public final class RewardedInterstitial {
    private RewardedInterstitial() {
    }

    public static void loadAd(String adSpaceId, EventListener listener, AdRequestParams params) {
        if (adSpaceId.contains("nofill") || params.bidPayload.contains("nofill")) {
            listener.onAdFailedToLoad(RewardedError.NO_AD_AVAILABLE);
        } else {
            listener.onAdLoaded(new RewardedInterstitialAd(listener));
        }
    }
}
