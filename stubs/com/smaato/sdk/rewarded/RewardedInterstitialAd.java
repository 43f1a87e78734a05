// Stand-in for the Smaato SDK rewarded ad (an ad network SDK that cannot be had here): it shows
// nothing; a show plays the ad through once (started, reward, closed), a second show is AD_UNLOADED.
package com.smaato.sdk.rewarded;

public final class RewardedInterstitialAd {
    private final EventListener listener;
    private boolean available = true;

    RewardedInterstitialAd(EventListener listener) {
        this.listener = listener;
    }

    public boolean isAvailableForPresentation() {
        return available;
    }

    public void showAd() {
        if (!available) {
            listener.onAdError(this, RewardedError.AD_UNLOADED);
            return;
        }
        available = false;
        listener.onAdStarted(this);
        listener.onAdReward(this);
        listener.onAdClosed(this);
    }
}
