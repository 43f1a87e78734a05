/*
 * Forwards each PubMatic interstitial callback to the matching mediation listener call, logging it
 * first. Load failures take their type from PubMaticAdapter.getLoadError and keep PubMatic's error
 * code and message. Show failures pass the code and message on without a type. No state is kept
 * beyond the wrapped listener.
 */
package com.ironsource.adapters.pubmatic.interstitial

import com.ironsource.adapters.pubmatic.PubMaticAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.logger.IronLog
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial

/**
 * Passes PubMatic interstitial load and show events to the mediation listener, one callback each.
 */
internal class PubMaticInterstitialListener(
    private val listener: InterstitialAdListener
) : POBInterstitial.POBInterstitialListener {

    override fun onAdReceived(ad: POBInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdLoadSuccess()
    }

    override fun onAdFailedToLoad(ad: POBInterstitial, error: POBError) {
        IronLog.ADAPTER_CALLBACK.error("Failed to load, errorCode = ${error.errorCode}, errorMessage = ${error.errorMessage}")
        // The shared helper types load errors here the same way the banner listener does.
        listener.onAdLoadFailed(PubMaticAdapter.getLoadError(error), error.errorCode, error.errorMessage)
    }

    override fun onAdFailedToShow(ad: POBInterstitial, error: POBError) {
        IronLog.ADAPTER_CALLBACK.error("Failed to show, errorCode = ${error.errorCode}, errorMessage = ${error.errorMessage}")
        listener.onAdShowFailed(error.errorCode, error.errorMessage)
    }

    override fun onAdOpened(ad: POBInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    override fun onAdClicked(ad: POBInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onAdClosed(ad: POBInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClosed()
    }
}
