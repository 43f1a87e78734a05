/*
 * Adapts a DraraTix Placement to the mediation rewarded-video flow. loadAd checks for
 * "placementId", creates a Placement, keeps it in the placement field and starts its load. Load
 * results go straight to the mediation listener, with failures typed by
 * DraraTixAdapter.getLoadErrorType. showAd, isAdAvailable and destroyAd all work on that one
 * stored placement, so each new load replaces the previous one, and destroyAd only drops the
 * reference.
 */
package com.ironsource.adapters.draratix.rewarded

import android.app.Activity
import android.content.Context
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.DraraTixLoadListener
import com.draratix.android.sdk.placement.Placement
import com.ironsource.adapters.draratix.DraraTixAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseRewardedVideo

/**
 * Loads a DraraTix placement and shows it with DraraTixRewardedListener. The load error code is the
 * enum ordinal, as for show errors.
 */
class DraraTixRewardedAdapter(networkSettings: NetworkSettings) :
    LevelPlayBaseRewardedVideo<DraraTixAdapter>(networkSettings) {
    /**
     * Holds the most recently requested placement. It is set before that placement's load
     * finishes, so it can be non-null while no ad is ready, which is why availability is asked of
     * the placement itself.
     */
    private var placement: Placement? = null

    override fun loadAd(adData: AdData, context: Context, listener: RewardedVideoAdListener) {
        val placementId = adData.getString("placementId")
        IronLog.ADAPTER_API.verbose("placementId = ${placementId ?: ""}")
        if (placementId.isNullOrEmpty()) {
            val errorMessage = String.format("Missing params - %s", "placementId")
            IronLog.INTERNAL.error(errorMessage)
            // A null or empty id fails with the internal type and code 1002 without creating a
            // Placement, and any earlier placement stays stored.
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, errorMessage)
            return
        }
        // Stored before loading, so a show from inside onAdLoadSuccess finds it.
        Placement(placementId).apply {
            placement = this
            loadAd(object : DraraTixLoadListener {
                override fun onAdLoaded(placement: Placement) {
                    IronLog.ADAPTER_CALLBACK.verbose()
                    listener.onAdLoadSuccess()
                }

                override fun onAdLoadFailed(placement: Placement, error: DraraTixErrors) {
                    IronLog.ADAPTER_CALLBACK.error("Failed to load, error = $error")
                    listener.onAdLoadFailed(DraraTixAdapter.getLoadErrorType(error), error.ordinal, error.name)
                }
            })
        }
    }

    override fun showAd(adData: AdData, activity: Activity, listener: RewardedVideoAdListener) {
        IronLog.ADAPTER_API.verbose()
        val ad = placement
        // Both a missing placement and one whose ad is not ready fail with code 1001 here, before
        // DraraTix's show is called.
        if (ad == null || !ad.isAdAvailable()) {
            listener.onAdShowFailed(1001, "Ad is not available")
            return
        }
        ad.showAd(activity, DraraTixRewardedListener(listener))
    }

    /**
     * The comparison with true makes a null placement count as unavailable.
     */
    override fun isAdAvailable(adData: AdData): Boolean = placement?.isAdAvailable() == true

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        placement = null
    }
}
