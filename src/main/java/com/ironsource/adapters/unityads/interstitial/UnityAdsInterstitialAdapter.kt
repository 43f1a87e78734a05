/*
 * Loads and shows Unity Ads interstitials for the mediation layer, keeping at most one loaded
 * InterstitialAd. loadAd clears any held ad and starts a load whose listener holds this adapter
 * weakly; setInterstitialAd is the entry point for the result. showAd takes the held ad out of the
 * field before showing it, so availability is simply whether the field is set.
 */
package com.ironsource.adapters.unityads.interstitial

import android.app.Activity
import android.content.Context
import com.ironsource.adapters.unityads.UnityAdsAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.ads.InterstitialAd
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial
import java.lang.ref.WeakReference

class UnityAdsInterstitialAdapter(networkSettings: NetworkSettings) :
    LevelPlayBaseInterstitial<UnityAdsAdapter>(networkSettings) {
    /**
     * This is null before any load, while a load is pending, after a show and after destroyAd.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun loadAd(adData: AdData, context: Context, listener: InterstitialAdListener) {
        val placementId = adData.getString("placementId")
        IronLog.ADAPTER_API.verbose("placementId = ${placementId ?: ""}")
        if (placementId.isNullOrEmpty()) {
            val errorMessage = String.format("Missing params - %s", "placementId")
            IronLog.INTERNAL.error(errorMessage)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMessage)
            return
        }
        // The field is cleared before the load so that isAdAvailable is false until a new result
        // arrives, and an older ad cannot be shown in its place.
        interstitialAd = null
        InterstitialAd.load(placementId, UnityAdsInterstitialLoadListener(listener, WeakReference(this)))
    }

    override fun showAd(adData: AdData, activity: Activity, listener: InterstitialAdListener) {
        IronLog.ADAPTER_API.verbose()
        val ad = interstitialAd
        // When no ad is held, code 1001 is reported without calling Unity Ads.
        if (ad == null) {
            listener.onAdShowFailed(1001, "Ad is not available")
            return
        }
        // An ad is shown once; the next show needs a new load.
        interstitialAd = null
        ad.show(activity, UnityAdsInterstitialShowListener(listener))
    }

    override fun isAdAvailable(adData: AdData): Boolean = interstitialAd != null

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        interstitialAd = null
    }

    internal fun setInterstitialAd(ad: InterstitialAd) {
        interstitialAd = ad
    }
}
