package com.ironsource.adapters.yso

import android.content.Context
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter
import com.ysocorp.ysonetwork.YsoNetwork

/**
 * Network-level adapter for YSO Network: SDK init and the bidding signal.
 */
class YSOAdapter : LevelPlayBaseAdapter() {

    override fun getAdapterVersion(): String = "1.0.0"

    override fun getNetworkSDKVersion(): String = YsoNetwork.getVersion()

    override fun init(adData: AdData, context: Context, networkInitializationListener: NetworkInitializationListener?) {
        IronLog.ADAPTER_API.verbose()
        YsoNetwork.initialize(context.applicationContext)
        networkInitializationListener?.onInitSuccess()
    }

    fun collectBiddingData(biddingDataCallback: BiddingDataCallback) {
        val token = YsoNetwork.getSignal()
        if (token.isNullOrEmpty()) {
            IronLog.INTERNAL.verbose("returning null as token since init isn't completed")
            biddingDataCallback.onFailure("returning null as token since init isn't completed - YSO")
            return
        }
        IronLog.ADAPTER_API.verbose("token = $token")
        biddingDataCallback.onSuccess(hashMapOf<String, Any>("token" to token))
    }
}
