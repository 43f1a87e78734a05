/*
 * Forwards Unity Ads interstitial show events to the mediation InterstitialAdListener and logs
 * each one. Start maps to opened, click to clicked, completion to closed, and failure to show
 * failed.
 */
package com.ironsource.adapters.unityads.interstitial

import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.logger.IronLog
import com.unity3d.ads.InterstitialAd
import com.unity3d.ads.InterstitialShowListener
import com.unity3d.ads.ShowFinishState
import com.unity3d.ads.UnityAdsError

internal class UnityAdsInterstitialShowListener(private val listener: InterstitialAdListener): InterstitialShowListener {
    override fun onClicked(unityAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onCompleted(unityAd: InterstitialAd, state: ShowFinishState) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // Whatever the finish state is, only a close is reported, and the state itself is not
        // passed on.
        listener.onAdClosed()
    }

    override fun onFailed(unityAd: InterstitialAd, error: UnityAdsError) {
        IronLog.ADAPTER_CALLBACK.error("Failed to show, errorCode = ${error.code}, errorMessage = ${error.message ?: ""}")
        // A null message is sent as an empty string, matching what is logged on the line above.
        listener.onAdShowFailed(error.code,error.message ?: "")
    }

    override fun onStarted(unityAd: InterstitialAd) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }
}
