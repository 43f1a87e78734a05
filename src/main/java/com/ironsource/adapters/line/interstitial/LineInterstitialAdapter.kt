/*
 * Loads and shows a bid-based interstitial through the ad loader that LineAdapter returns, and
 * reports results to the mediation InterstitialAdListener. loadAd checks serverData, clears
 * availability, and hands the bid payload and a new LineInterstitialListener to the loader. That
 * listener later stores the loaded ad and sets availability back to true through the internal
 * setters. showAd needs both the stored ad and the flag; it clears the flag, attaches the same
 * listener as the ad's event listener and plays the ad, while destroyAd drops all three fields.
 */
package com.ironsource.adapters.line.interstitial

import android.app.Activity
import android.content.Context
import com.five_corp.ad.BidData
import com.five_corp.ad.FiveAdInterstitial
import com.ironsource.adapters.line.LineAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial
import java.lang.ref.WeakReference

class LineInterstitialAdapter(networkSettings: NetworkSettings) :
    LevelPlayBaseInterstitial<LineAdapter>(networkSettings) {

    private var isAdAvailableFlag = false
    private var interstitialAd: FiveAdInterstitial? = null
    /**
     * Replaced on each load, so a show attaches the listener created by the most recent load.
     */
    private var interstitialAdListener: LineInterstitialListener? = null

    override fun loadAd(adData: AdData, context: Context, listener: InterstitialAdListener) {
        IronLog.ADAPTER_API.verbose()
        val serverData = adData.serverData

        // Null and empty both fail here before any loader call, which leaves the stored ad and the
        // availability flag as they were.
        if (serverData.isNullOrEmpty()) {
            val errorMessage = String.format("Missing params - %s", "serverData")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                errorMessage
            )
            return
        }

        val adLoader = LineAdapter.getAdLoader(context)
        if (adLoader == null) {
            val errorMessage = "AdLoader is null"
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1000,
                errorMessage
            )
            return
        }

        // Cleared before the request, so a show attempted while loading is refused even though the
        // previous ad object is still held.
        setInterstitialAdAvailability(false)
        // The adapter is held weakly, so if it is collected before a callback arrives, the
        // stored-ad and flag updates are skipped but the mediation listener is still notified.
        interstitialAdListener = LineInterstitialListener(listener, WeakReference(this))
        // The whole serverData string is used as the bid payload, and the second argument is
        // passed as null.
        val bidData = BidData(serverData, null)
        adLoader.loadInterstitialAd(bidData, interstitialAdListener!!)
    }

    override fun showAd(adData: AdData, activity: Activity, listener: InterstitialAdListener) {
        IronLog.ADAPTER_API.verbose()
        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(
                1001,
                "Ad is not available"
            )
            return
        }

        // The ad plays once, so it is no longer available once shown.
        setInterstitialAdAvailability(false)
        interstitialAd?.let { ad ->
            interstitialAdListener?.let { ad.setEventListener(it) }
            ad.showAd()
        }
    }

    override fun collectBiddingData(
        adData: AdData?,
        context: Context,
        biddingDataCallback: BiddingDataCallback
    ) {
        IronLog.ADAPTER_API.verbose()
        // appId stays null when adData or the key is missing, while slotId falls back to an empty
        // string; the elvis branch reports failure when the chain yields null, for example when
        // getNetworkAdapter() returns null.
        getNetworkAdapter()?.collectBiddingData(
            context,
            adData?.getString("appId"),
            adData?.getString("slotId").orEmpty(),
            biddingDataCallback
        ) ?: run {
            biddingDataCallback.onFailure("adapter is not available")
        }
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        // Only this adapter's references are dropped; nothing is called on the ad object itself.
        interstitialAd = null
        interstitialAdListener = null
        isAdAvailableFlag = false
    }

    /**
     * Both are required. The ad object survives a new load, but the flag is cleared on load start,
     * on load error, on show and on destroy.
     */
    override fun isAdAvailable(adData: AdData): Boolean =
        interstitialAd != null && isAdAvailableFlag

    internal fun setInterstitialAd(ad: FiveAdInterstitial) {
        interstitialAd = ad
    }

    internal fun setInterstitialAdAvailability(isAvailable: Boolean) {
        isAdAvailableFlag = isAvailable
    }
}
