/*
 * Connects the mediation interstitial lifecycle to YsoNetwork. loadAd passes the placement key and
 * the server bidding data to the network, along with a new listener. showAd reuses that listener
 * for display events. A single boolean flag decides whether showAd proceeds: loadAd, showAd and
 * destroyAd clear it, and the listener sets it only on a successful load. So the expected order is
 * loadAd, then a load success, then showAd.
 */
package com.ironsource.adapters.yso.interstitial

import android.app.Activity
import android.content.Context

import com.ironsource.adapters.yso.YSOAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseInterstitial
import com.ysocorp.ysonetwork.YsoNetwork

import java.lang.ref.WeakReference

class YSOInterstitialAdapter(networkSettings: NetworkSettings) :
    LevelPlayBaseInterstitial<YSOAdapter>(networkSettings) {
    /**
     * True only between a successful load callback and the next loadAd, showAd or destroyAd.
     */
    private var isAdAvailableFlag = false
    /**
     * A new instance is made on every load, and showAd hands the most recent one to the network
     * for display callbacks.
     */
    private var interstitialAdListener: YSOInterstitialListener? = null

    override fun loadAd(adData: AdData, context: Context, listener: InterstitialAdListener) {
        val placementKey = adData.getString("placementKey")

        IronLog.ADAPTER_API.verbose(String.format("placementKey = %s", placementKey ?: ""))

        val serverData = adData.serverData
        // Without serverData no network load starts, and the failure is reported with code 1002.
        if (serverData.isNullOrEmpty()) {
            IronLog.INTERNAL.error("serverData is empty")
            listener.onAdLoadFailed(AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL, 1002, "serverData is empty")
        } else {
            // Cleared before loading so that availability left over from an earlier load cannot
            // let showAd run while this load is pending.
            setInterstitialAdAvailability(false)
            // The listener holds the adapter weakly; if the adapter is gone, callbacks still reach
            // the listener but availability is not updated.
            interstitialAdListener = YSOInterstitialListener(listener, WeakReference(this))
            YsoNetwork.interstitialLoad(
                placementKey,
                serverData,
                interstitialAdListener,
            )
        }
    }

    override fun showAd(adData: AdData, activity: Activity, listener: InterstitialAdListener) {
        val placementKey = adData.getString("placementKey")

        IronLog.ADAPTER_API.verbose(String.format("placementKey = %s", placementKey ?: ""))
        if (!isAdAvailable(adData)) {
            listener.onAdShowFailed(1001, "Ad not available")
        } else {
            // Cleared before showing, so a second showAd for the same load fails with 1001 instead
            // of showing again.
            setInterstitialAdAvailability(false)
            YsoNetwork.interstitialShow(
                placementKey,
                interstitialAdListener,
                activity,
            )
        }
    }

    override fun collectBiddingData(adData: AdData?, context: Context, biddingDataCallback: BiddingDataCallback) {
        // The return inside run exits on success, so the failure path below runs only when
        // networkAdapter is null.
        networkAdapter?.run {
            collectBiddingData(biddingDataCallback)
            return
        }
        IronLog.INTERNAL.error("Network adapter is null")
        biddingDataCallback.onFailure("Network adapter is null")
    }

    override fun destroyAd(adData: AdData) {
        IronLog.ADAPTER_API.verbose()
        setInterstitialAdAvailability(false)
        interstitialAdListener = null
    }

    override fun isAdAvailable(adData: AdData): Boolean {
        return isAdAvailableFlag
    }

    /**
     * Internal so that the listener can update availability from load results.
     */
    internal fun setInterstitialAdAvailability(isAvailable: Boolean) {
        isAdAvailableFlag = isAvailable
    }
}
