/*
 * Loads and shows bid-based interstitial ads from AdnSdk for LevelPlay mediation. loadAd wraps the
 * mediation listener in a VoodooInterstitialListener, creates an ad instance for the current
 * activity and starts an asynchronous bid load with the server payload. Its outcome comes back
 * through that wrapper. showAd and isAdAvailable depend on the ad that loadAd stored, and
 * destroyAd releases it. collectBiddingData gets its bidding token from the shared network adapter
 * rather than from an ad instance.
 */
package com.ironsource.adapters.voodoo.interstitial

import android.app.Activity
import android.content.Context

import com.ironsource.adapters.voodoo.VoodooAdapter
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial

import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnLoadTimeout
import io.adn.sdk.publisher.AdnSdk

class VoodooInterstitialAdapter(networkSettings: NetworkSettings) :
    LevelPlayBaseInterstitial<VoodooAdapter>(networkSettings) {

    /**
     * Set by loadAd and cleared by destroyAd. While it is null, isAdAvailable returns false and
     * showAd reports failure.
     */
    private var interstitialAd: AdnFullscreenAd? = null
    /**
     * The wrapper handed to the SDK. Each loadAd replaces it, and destroyAd clears it.
     */
    private var interstitialAdListener: VoodooInterstitialListener? = null

    override fun loadAd(adData: AdData, context: Context, listener: InterstitialAdListener) {
        // placementId is only logged here. orEmpty keeps a missing key from printing as null.
        val placementID = adData.getString("placementId")
        IronLog.ADAPTER_API.verbose("placementId = ${placementID.orEmpty()}")

        val serverData = adData.serverData
        // The bid payload is required. Null or empty input fails with code 1002 before any SDK
        // object is created.
        if (serverData.isNullOrEmpty()) {
            IronLog.INTERNAL.error("serverData is empty")
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1002,
                "serverData is empty"
            )
            return
        }

        // The ad is created with the activity that ContextProvider reports as active, not with the
        // context argument.
        val currentActivity = ContextProvider.getInstance().currentActiveActivity
        interstitialAdListener = VoodooInterstitialListener(listener)
        // The !! holds because the field is assigned on the line above. Any ad and listener from
        // an earlier load are overwritten.
        interstitialAd = AdnSdk.getInterstitialAdInstance(currentActivity, interstitialAdListener!!)
        if (interstitialAd != null) {
            // The result arrives later through the listener, either as onAdLoadSuccess or as
            // onAdLoadFailed with the SDK's error.
            interstitialAd?.load(
                AdnAdRequest.AdBidRequest(
                    AdnAdPlacement.INTERSTITIAL,
                    serverData,
                    AdnLoadTimeout.MEDIATION
                )
            )
        } else {
            listener.onAdLoadFailed(
                AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL,
                1000,
                "Ad is null"
            )
        }
    }

    override fun showAd(adData: AdData, activity: Activity, listener: InterstitialAdListener) {
        IronLog.ADAPTER_API.verbose()
        // When the ad is missing or not ready, the call stops here with code 1001, and show is
        // never called.
        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(1001, "Ad not available")
            return
        }

        interstitialAd?.let {
            it.show()
        } ?: run {
            listener.onAdShowFailed(1000, "Ad is null")
        }
    }

    override fun collectBiddingData(
        adData: AdData?,
        context: Context,
        biddingDataCallback: BiddingDataCallback
    ) {
        // The local copy allows a smart cast to non-null for the call below.
        val networkAdapter = networkAdapter
        if (networkAdapter == null) {
            IronLog.INTERNAL.error("Network adapter is null")
            biddingDataCallback.onFailure("Network adapter is null")
            return
        }

        // The token and any failure are reported only through biddingDataCallback.
        networkAdapter.collectBiddingData(biddingDataCallback, AdnAdPlacement.INTERSTITIAL)
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        // Both fields are nulled, so showAd fails until loadAd runs again.
        interstitialAd?.destroy()
        interstitialAd = null
        interstitialAdListener = null
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        // The == true comparison turns a null ad into false, as well as an ad that is not ready.
        return interstitialAd?.isReady == true
    }
}
