package com.ironsource.adapters.yso.rewarded

import android.app.Activity
import android.content.Context
import com.ironsource.adapters.yso.YSOAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseRewardedVideo
import com.ysocorp.ysonetwork.YsoNetwork
import java.lang.ref.WeakReference

/**
 * Rewarded counterpart of YSOInterstitialAdapter: the same bid load, one-time show and
 * per-instance availability.
 */
class YSORewardedAdapter(networkSettings: NetworkSettings) : LevelPlayBaseRewardedVideo<YSOAdapter>(networkSettings) {
    private var isAdAvailableFlag = false
    private var rewardedAdListener: YSORewardedListener? = null

    override fun loadAd(adData: AdData, context: Context, listener: RewardedVideoAdListener) {
        val placementKey = adData.getString("placementKey")
        IronLog.ADAPTER_API.verbose(String.format("placementKey = %s", placementKey ?: ""))
        val serverData = adData.serverData
        if (serverData.isNullOrEmpty()) {
            IronLog.INTERNAL.error("serverData is empty")
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "serverData is empty")
            return
        }
        setRewardedAdAvailability(false)
        rewardedAdListener = YSORewardedListener(listener, WeakReference(this))
        YsoNetwork.rewardedLoad(placementKey, serverData, rewardedAdListener)
    }

    override fun showAd(adData: AdData, activity: Activity, listener: RewardedVideoAdListener) {
        val placementKey = adData.getString("placementKey")
        IronLog.ADAPTER_API.verbose(String.format("placementKey = %s", placementKey ?: ""))
        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(1001, "Ad not available")
            return
        }
        setRewardedAdAvailability(false)
        YsoNetwork.rewardedShow(placementKey, rewardedAdListener, activity)
    }

    override fun collectBiddingData(adData: AdData?, context: Context, biddingDataCallback: BiddingDataCallback) {
        networkAdapter?.run {
            collectBiddingData(biddingDataCallback)
            return
        }
        IronLog.INTERNAL.error("Network adapter is null")
        biddingDataCallback.onFailure("Network adapter is null")
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        setRewardedAdAvailability(false)
        rewardedAdListener = null
    }

    override fun isAdAvailable(adData: AdData): Boolean = isAdAvailableFlag

    internal fun setRewardedAdAvailability(isAvailable: Boolean) {
        isAdAvailableFlag = isAvailable
    }
}
