/*
 * Loads and shows PubMatic interstitials for LevelPlay mediation from a bid response, and gathers
 * interstitial bidding data. loadAd checks adUnitId and serverData, then creates a POBInterstitial
 * with a listener and posts the SDK load to the main thread. showAd requires isAdAvailable, which
 * reads the SDK readiness flag, before posting show. The interstitialAd field is shared by load,
 * show, availability and destroy. Destroy clears it on the main thread.
 */
package com.ironsource.adapters.pubmatic.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.ironsource.adapters.pubmatic.PubMaticAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.pubmatic.sdk.common.POBAdFormat
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial

class PubMaticInterstitialAdapter(networkSettings: NetworkSettings) : LevelPlayBaseInterstitial<PubMaticAdapter>(networkSettings) {

    /**
     * Load, show and destroy all go through this one main-looper handler, so they run in the order
     * they were called.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var interstitialAd: POBInterstitial? = null

    override fun loadAd(adData: AdData, context: Context, listener: InterstitialAdListener) {
        val adUnitId = adData.getString("adUnitId")
        IronLog.ADAPTER_API.verbose("adUnitId = %s".format(adUnitId ?: ""))
        // A null and an empty adUnitId are both treated as missing and fail with code 1002.
        if (adUnitId.isNullOrEmpty()) {
            val errorMessage = "Missing params - %s".format("adUnitId")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                errorMessage
            )
            return
        }

        val serverData = adData.getServerData()
        if (serverData.isNullOrEmpty()) {
            IronLog.INTERNAL.error("serverData is empty")
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "serverData is empty")
            return
        }

        // The application context is used, so the ad object does not hold the caller's context.
        interstitialAd = POBInterstitial(context.applicationContext).apply {
            setListener(PubMaticInterstitialListener(listener))
        }
        mainHandler.post {
            interstitialAd?.loadAd(serverData, PubMaticAdapter.BIDDING_HOST)
        }
    }

    override fun showAd(adData: AdData, activity: Activity, listener: InterstitialAdListener) {
        IronLog.ADAPTER_API.verbose()
        // An ad that is missing or not yet ready fails at once with code 1001, without posting
        // anything.
        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(1001, "Ad is not available")
            return
        }

        mainHandler.post {
            // show() returns Unit, so the fallback runs only when the field became null before
            // this task ran, such as after an earlier-posted destroy. In that case the failure is
            // reported with code 1000.
            interstitialAd?.show() ?: listener.onAdShowFailed(1000, "Ad is null")
        }
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        // Returns false both when no ad exists and when the SDK ad is not ready.
        return interstitialAd?.isReady == true
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        mainHandler.post {
            interstitialAd?.destroy()
            interstitialAd = null
        }
    }

    override fun collectBiddingData(
        adData: AdData?,
        context: Context,
        biddingDataCallback: BiddingDataCallback
    ) {
        IronLog.ADAPTER_API.verbose()
        val adapter = getNetworkAdapter()
        if (adapter == null) {
            IronLog.INTERNAL.error("adapter is not available")
            biddingDataCallback.onFailure("adapter is not available")
            return
        }

        // The format is always INTERSTITIAL, and adData is not read.
        adapter.collectBiddingData(context, biddingDataCallback, POBAdFormat.INTERSTITIAL)
    }
}
