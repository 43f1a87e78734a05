/*
 * Bridges callbacks from the ad loader and from a loaded interstitial to the mediation
 * InterstitialAdListener. A single instance serves as both the load callback given to the loader
 * and the event listener attached at show time, so it carries both load and show events. On a
 * successful load it pushes the ad and its availability into the adapter through a weak reference,
 * then reports success. On a load error it clears availability, and open, pause, play and
 * view-through events are only logged.
 */
package com.ironsource.adapters.line.interstitial

import com.five_corp.ad.AdLoader
import com.five_corp.ad.FiveAdErrorCode
import com.five_corp.ad.FiveAdInterstitial
import com.five_corp.ad.FiveAdInterstitialEventListener
import com.ironsource.adapters.line.LineAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.logger.IronLog
import java.lang.ref.WeakReference

internal class LineInterstitialListener(
    private val listener: InterstitialAdListener,
    private val adapter: WeakReference<LineInterstitialAdapter>
) : FiveAdInterstitialEventListener, AdLoader.LoadInterstitialAdCallback {

    override fun onClick(interstitialAd: FiveAdInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClicked()
    }

    /**
     * Load failure: availability is cleared before reporting, so isAdAvailable is already false
     * when the mediation listener reacts. The error type comes from LineAdapter, and the numeric
     * code and enum name are passed on as the code and the message.
     */
    override fun onError(errorCode: FiveAdErrorCode) {
        IronLog.ADAPTER_CALLBACK.error(
            String.format(
                "Failed to load, errorCode = %s, errorMessage = %s",
                errorCode.value, errorCode.name
            )
        )
        adapter.get()?.setInterstitialAdAvailability(false)
        listener.onAdLoadFailed(
            LineAdapter.getLoadErrorType(errorCode),
            errorCode.value,
            errorCode.name
        )
    }

    override fun onFullScreenClose(interstitialAd: FiveAdInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdClosed()
    }

    override fun onFullScreenOpen(interstitialAd: FiveAdInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    /**
     * The impression, not onFullScreenOpen, is reported as the ad opening.
     */
    override fun onImpression(interstitialAd: FiveAdInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose()
        listener.onAdOpened()
    }

    /**
     * The ad is stored before the flag is set, and both happen before onAdLoadSuccess, so a show
     * started from that success call finds a ready ad. Each adapter.get() may return null
     * independently, which skips only that update.
     */
    override fun onLoad(interstitialAd: FiveAdInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose()
        adapter.get()?.setInterstitialAd(interstitialAd)
        adapter.get()?.setInterstitialAdAvailability(true)
        listener.onAdLoadSuccess()
    }

    override fun onPause(interstitialAd: FiveAdInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    override fun onPlay(interstitialAd: FiveAdInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }

    /**
     * Availability is not changed here, because showAd already cleared it before playing the ad.
     */
    override fun onViewError(interstitialAd: FiveAdInterstitial, errorCode: FiveAdErrorCode) {
        IronLog.ADAPTER_CALLBACK.error(
            String.format(
                "Failed to show, errorCode = %s, errorMessage = %s",
                errorCode.value,
                errorCode.name
            )
        )
        listener.onAdShowFailed(errorCode.value, errorCode.name)
    }

    override fun onViewThrough(interstitialAd: FiveAdInterstitial) {
        IronLog.ADAPTER_CALLBACK.verbose()
    }
}
