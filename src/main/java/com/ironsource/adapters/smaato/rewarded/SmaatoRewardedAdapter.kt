/*
 * Wraps Smaato rewarded interstitials as a LevelPlay rewarded video. loadAd checks the adspaceID
 * and server data, builds a Smaato request through SmaatoAdapter, and posts the Smaato load to the
 * main thread with a SmaatoRewardedListener. That listener holds a weak reference back to this
 * adapter. The loaded ad lives in rewardedAd, which only setRewardedAd fills and destroyAd clears;
 * showAd and isAdAvailable both read it. Bidding data collection is handed to the shared network
 * adapter.
 */
package com.ironsource.adapters.smaato.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ironsource.adapters.smaato.SmaatoAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.smaato.sdk.rewarded.RewardedInterstitial
import com.smaato.sdk.rewarded.RewardedInterstitialAd
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseRewardedVideo
import java.lang.ref.WeakReference

class SmaatoRewardedAdapter(networkSettings: NetworkSettings) : LevelPlayBaseRewardedVideo<SmaatoAdapter>(networkSettings) {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Stays null until setRewardedAd is called and returns to null in destroyAd, so availability
     * depends on this field.
     */
    private var rewardedAd: RewardedInterstitialAd? = null

    override fun loadAd(adData: AdData, context: Context, listener: RewardedVideoAdListener) {
        val adspaceID = adData.getString("adspaceID")
        IronLog.ADAPTER_API.verbose(String.format("adspaceID = %s", adspaceID ?: ""))
        // isNullOrEmpty rejects both a missing and a blank ID, and the smart cast then lets
        // adspaceID pass as non-null into the posted load.
        if (adspaceID.isNullOrEmpty()) {
            val message = String.format("Missing params - %s", "adspaceID")
            IronLog.INTERNAL.error(message)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, message)
            return
        }
        val serverData = adData.getServerData()
        if (serverData.isNullOrEmpty()) {
            val message = String.format("Missing params - %s", "serverData")
            IronLog.INTERNAL.error(message)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, message)
            return
        }
        // A null request means the server data could not be turned into Smaato request parameters,
        // so this failure uses code 1000 rather than the 1002 used for missing params.
        val adRequest = SmaatoAdapter.getAdRequest(serverData)
        if (adRequest == null) {
            val message = "Error while creating Smaato AdRequestParams"
            IronLog.INTERNAL.error(message)
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1000, message)
            return
        }

        // The weak reference keeps the listener from holding this adapter in memory.
        val rewardedListener = SmaatoRewardedListener(listener, WeakReference(this))
        // Smaato SDK calls are made on the main thread
        mainHandler.post {
            RewardedInterstitial.loadAd(adspaceID, rewardedListener, adRequest)
        }
    }

    override fun showAd(adData: AdData, activity: Activity, listener: RewardedVideoAdListener) {
        IronLog.ADAPTER_API.verbose()
        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(1001, "Ad is not available")
            return
        }
        // The safe call is needed because destroyAd may null the field after the availability
        // check but before this posted block runs.
        mainHandler.post {
            rewardedAd?.showAd()
        }
    }

    override fun collectBiddingData(adData: AdData?, context: Context, biddingDataCallback: BiddingDataCallback) {
        IronLog.ADAPTER_API.verbose()
        val adapter = getNetworkAdapter()
        if (adapter == null) {
            val message = "adapter is not available"
            IronLog.INTERNAL.error(message)
            biddingDataCallback.onFailure(message)
            return
        }

        adapter.collectBiddingData(context, biddingDataCallback)
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        rewardedAd = null
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        // Returns false when no ad is stored, otherwise whatever the Smaato ad reports about being
        // presentable.
        return rewardedAd?.isAvailableForPresentation() ?: false
    }

    internal fun setRewardedAd(ad: RewardedInterstitialAd) {
        rewardedAd = ad
    }
}
