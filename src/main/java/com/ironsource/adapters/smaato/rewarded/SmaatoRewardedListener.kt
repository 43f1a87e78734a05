/*
 * Turns Smaato rewarded-ad events into mediation rewarded-video callbacks, logging each one.
 * onAdLoaded first gives the ad to SmaatoRewardedAdapter through setRewardedAd and then reports
 * success, so the adapter already holds the ad when success arrives. Load errors are typed with
 * SmaatoAdapter.getLoadErrorType, and onAdError is reported as a show failure.
 */
package com.ironsource.adapters.smaato.rewarded

import com.ironsource.adapters.smaato.SmaatoAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.logger.IronLog
import com.smaato.sdk.rewarded.EventListener
import com.smaato.sdk.rewarded.RewardedError
import com.smaato.sdk.rewarded.RewardedInterstitialAd
import java.lang.ref.WeakReference

/**
 * Passes Smaato rewarded events to the mediation listener. A loaded ad is handed to the adapter
 * (held weakly) before success is reported. The error code is the enum ordinal.
 */
internal class SmaatoRewardedListener(
    private val listener: RewardedVideoAdListener,
    private val adapter: WeakReference<SmaatoRewardedAdapter>
) : EventListener {

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // The weak reference does not keep the adapter alive. If the adapter has already been
        // collected, the ad is dropped, yet success is still reported.
        adapter.get()?.setRewardedAd(ad)
        listener.onAdLoadSuccess()
    }

    override fun onAdFailedToLoad(error: RewardedError) {
        IronLog.ADAPTER_CALLBACK.error("Failed to load, error = ${error.name}")
        listener.onAdLoadFailed(SmaatoAdapter.getLoadErrorType(error), error.ordinal, error.name)
    }

    override fun onAdError(ad: RewardedInterstitialAd, error: RewardedError) {
        IronLog.ADAPTER_CALLBACK.error("Failed to show, error = ${error.name}")
        // Every onAdError reaches the mediation layer as a show failure carrying the enum ordinal
        // and name, even if the ad had already started.
        listener.onAdShowFailed(error.ordinal, error.name)
    }

    override fun onAdStarted(ad: RewardedInterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    override fun onAdClicked(ad: RewardedInterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onAdReward(ad: RewardedInterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdRewarded()
    }

    override fun onAdClosed(ad: RewardedInterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClosed()
    }
}
