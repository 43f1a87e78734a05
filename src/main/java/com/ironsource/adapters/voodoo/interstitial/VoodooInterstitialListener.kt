/*
 * Forwards AdnSdk fullscreen-ad callbacks to LevelPlay's InterstitialAdListener and logs each one.
 * Load failures are sorted into an error type by VoodooAdapter.getLoadError, and the SDK's own
 * code and message are passed through unchanged. Show failures keep the same code and message. An
 * impression is reported as onAdOpened, while onAdShown is only logged.
 */
package com.ironsource.adapters.voodoo.interstitial

import com.ironsource.adapters.voodoo.VoodooAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.logger.IronLog

import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnFullscreenAdListener

class VoodooInterstitialListener(private val listener: InterstitialAdListener) :
    AdnFullscreenAdListener {
    override fun onAdLoaded(adInfo: AdnAdInfo) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdLoadSuccess()
    }

    override fun onAdLoadFailed(error: AdnAdError) {
        // The SDK's code and message are logged before being forwarded, so they appear in adapter
        // logs too.
        IronLog.ADAPTER_CALLBACK.error("Failed to load, errorCode = ${error.errorCode}, errorMessage = ${error.errorMessage}")
        listener.onAdLoadFailed(
            VoodooAdapter.getLoadError(error),
            error.errorCode,
            error.errorMessage
        )
    }

    /**
     * Only logged. The opened event to mediation is sent from onAdImpression instead.
     */
    override fun onAdShown(adInfo: AdnAdInfo?) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    override fun onAdShowFailed(adInfo: AdnAdInfo?, error: AdnAdError) {
        IronLog.ADAPTER_CALLBACK.error("Failed to show, errorCode = ${error.errorCode}, errorMessage = ${error.errorMessage}")
        listener.onAdShowFailed(error.errorCode, error.errorMessage)
    }

    override fun onAdClicked(adInfo: AdnAdInfo?) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    override fun onAdClosed(adInfo: AdnAdInfo?) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClosed()
    }

    override fun onAdImpression(adInfo: AdnAdInfo?) {
        IronLog.ADAPTER_CALLBACK.verbose()
        // Opened is reported at impression time, so mediation sees it once per impression callback
        // rather than when the ad is shown.
        listener.onAdOpened()
    }
}
