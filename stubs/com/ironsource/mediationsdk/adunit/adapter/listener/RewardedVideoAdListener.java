// Stand-in for the mediation host's rewarded video listener (the mediation SDK cannot be had here):
// the interstitial callbacks plus the reward.
package com.ironsource.mediationsdk.adunit.adapter.listener;

public interface RewardedVideoAdListener extends InterstitialAdListener {
    void onAdRewarded();
}
