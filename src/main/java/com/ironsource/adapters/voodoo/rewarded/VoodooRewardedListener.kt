/*
 * Translates the ADN SDK's full-screen ad callbacks into calls on the mediation SDK's
 * rewarded-video listener passed in at construction. Each callback logs through IronLog, then
 * forwards the matching event, except the show callback, which only logs. Load errors get a mapped
 * error from VoodooAdapter alongside the raw code and message.
 */
package com.ironsource.adapters.voodoo.rewarded

import com.ironsource.adapters.voodoo.VoodooAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.logger.IronLog
import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdInfo
import io.adn.sdk.publisher.AdnFullscreenAdListener

class VoodooRewardedListener(private val listener: RewardedVideoAdListener) : AdnFullscreenAdListener {

    override fun onAdRewarded(adInfo: AdnAdInfo?) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdRewarded()
    }

    override fun onAdLoaded(adInfo: AdnAdInfo) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdLoadSuccess()
    }

    override fun onAdLoadFailed(error: AdnAdError) {
        IronLog.ADAPTER_CALLBACK.error(
            "Failed to load, errorCode = %s, errorMessage = %s".format(
                error.errorCode,
                error.errorMessage,
            ),
        )
        // The first argument comes from VoodooAdapter.getLoadError, while the SDK's own code and
        // message pass through unchanged.
        listener.onAdLoadFailed(VoodooAdapter.getLoadError(error), error.errorCode, error.errorMessage)
    }

    /**
     * Nothing is forwarded here, because onAdOpened is sent from onAdImpression instead.
     */
    override fun onAdShown(adInfo: AdnAdInfo?) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    override fun onAdImpression(adInfo: AdnAdInfo?) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    override fun onAdShowFailed(adInfo: AdnAdInfo?, error: AdnAdError) {
        IronLog.ADAPTER_CALLBACK.error(
            "Failed to show, errorCode = %s, errorMessage = %s".format(
                error.errorCode,
                error.errorMessage,
            ),
        )
        // Unlike the load path, show failures forward only the raw code and message, with no
        // mapping through VoodooAdapter.
        listener.onAdShowFailed(error.errorCode, error.errorMessage)
    }

    override fun onAdClosed(adInfo: AdnAdInfo?) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClosed()
    }

    override fun onAdClicked(adInfo: AdnAdInfo?) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }
}
