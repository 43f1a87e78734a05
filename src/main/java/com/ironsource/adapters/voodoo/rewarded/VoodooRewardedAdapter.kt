/*
 * Loads and shows a rewarded ad from the SDK for the mediation layer, using bid server data rather
 * than a placement id. loadAd builds a VoodooRewardedListener and an AdnFullscreenAd for the
 * currently active activity, then starts a bid request with the mediation timeout. showAd,
 * isAdAvailable and destroyAd all work on that stored ad, and availability is the ad's isReady
 * flag. Bid tokens come from the network-level VoodooAdapter.
 */
package com.ironsource.adapters.voodoo.rewarded

import android.app.Activity
import android.content.Context
import com.ironsource.adapters.voodoo.VoodooAdapter
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseRewardedVideo
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnLoadTimeout
import io.adn.sdk.publisher.AdnSdk

/**
 * Rewarded counterpart of VoodooInterstitialAdapter: the same bid load on the active activity.
 */
class VoodooRewardedAdapter(networkSettings: NetworkSettings) :
    LevelPlayBaseRewardedVideo<VoodooAdapter>(networkSettings) {

    private var rewardedAd: AdnFullscreenAd? = null
    /**
     * The listener is kept in a field for as long as the ad is, and destroyAd clears both
     * together.
     */
    private var rewardedAdListener: VoodooRewardedListener? = null

    override fun loadAd(adData: AdData, context: Context, listener: RewardedVideoAdListener) {
        // The placement id is only logged; the load depends on serverData alone.
        IronLog.ADAPTER_API.verbose("placementId = ${adData.getString("placementId").orEmpty()}")
        val serverData = adData.serverData
        if (serverData.isNullOrEmpty()) {
            IronLog.INTERNAL.error("serverData is empty")
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "serverData is empty")
            return
        }
        // The ad is created for the activity that is active at load time. The activity later
        // passed to showAd is not used.
        val currentActivity = ContextProvider.getInstance().currentActiveActivity
        rewardedAdListener = VoodooRewardedListener(listener)
        rewardedAd = AdnSdk.getRewardedAdInstance(currentActivity, rewardedAdListener!!)
        // If the SDK returns no instance, the load is skipped and the elvis operator reports a
        // failure with code 1000 instead.
        rewardedAd?.load(AdnAdRequest.AdBidRequest(AdnAdPlacement.REWARDED, serverData, AdnLoadTimeout.MEDIATION))
            ?: listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000, "Ad is null")
    }

    override fun showAd(adData: AdData, activity: Activity, listener: RewardedVideoAdListener) {
        IronLog.ADAPTER_API.verbose()
        // Fails with code 1001 when the ad is null or not ready, since isReady alone decides
        // availability.
        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(1001, "Ad not available")
            return
        }
        rewardedAd?.show() ?: listener.onAdShowFailed(1000, "Ad is null")
    }

    override fun collectBiddingData(adData: AdData?, context: Context, biddingDataCallback: BiddingDataCallback) {
        // With a network adapter present, its collectBiddingData answers and the return skips the
        // failure below. Without one, the callback fails with "Network adapter is null".
        networkAdapter?.run {
            collectBiddingData(biddingDataCallback, AdnAdPlacement.REWARDED)
            return
        }
        IronLog.INTERNAL.error("Network adapter is null")
        biddingDataCallback.onFailure("Network adapter is null")
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        rewardedAd?.destroy()
        rewardedAd = null
        rewardedAdListener = null
    }

    override fun isAdAvailable(adData: AdData): Boolean = rewardedAd?.isReady == true
}
