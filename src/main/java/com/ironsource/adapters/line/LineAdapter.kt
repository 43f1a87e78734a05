/*
 * Keeps the LINE app id from init in a companion field shared by every instance, and builds FiveAd
 * AdLoader objects from it. getAdLoader returns null until a successful init has stored an id, so
 * init must come first. Bid tokens are collected separately, from an app id and a slot id passed
 * in by the caller rather than the stored id. getLoadErrorType maps FiveAd error codes to
 * mediation error types.
 */
package com.ironsource.adapters.line

import android.content.Context
import com.five_corp.ad.AdLoader
import com.five_corp.ad.FiveAdErrorCode
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter

/**
 * Network-level adapter for LINE (FiveAd). Init keeps the app id, from which ad loaders are made.
 */
class LineAdapter : LevelPlayBaseAdapter() {

    companion object {
        /**
         * This value is process-wide through the companion object. A later successful init
         * replaces it, and a failed init leaves the earlier value in place.
         */
        private var appId: String? = null

        /** Null until init has given an app id. */
        @JvmStatic
        fun getAdLoader(context: Context): AdLoader? =
            appId?.let { AdLoader(context.applicationContext, it) }

        /**
         * Only NO_FILL becomes the no-fill type, and any other FiveAd code is reported as
         * internal.
         */
        @JvmStatic
        fun getLoadErrorType(errorCode: FiveAdErrorCode): AdapterErrorType =
            if (errorCode == FiveAdErrorCode.NO_FILL) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
            else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
    }

    override fun getAdapterVersion(): String = "1.0.0"

    override fun getNetworkSDKVersion(): String = AdLoader.VERSION

    override fun init(adData: AdData, context: Context, networkInitializationListener: NetworkInitializationListener?) {
        val id = adData.getString("appId")
        if (id.isNullOrEmpty()) {
            val errorMessage = String.format("Missing params - %s", "appId")
            IronLog.INTERNAL.error(errorMessage)
            networkInitializationListener?.onInitFailed(1002, errorMessage)
            return
        }
        IronLog.ADAPTER_API.verbose("appId = $id")
        // The id is stored only after the check passes, so getAdLoader keeps returning null after
        // a failed init if no init has succeeded before.
        appId = id
        networkInitializationListener?.onInitSuccess()
    }

    fun collectBiddingData(context: Context, appId: String?, slotId: String, biddingDataCallback: BiddingDataCallback) {
        // If either value is missing, the callback fails without an AdLoader being built.
        if (appId.isNullOrEmpty() || slotId.isEmpty()) {
            IronLog.INTERNAL.error("Missing params - appId or slotId")
            biddingDataCallback.onFailure("Missing params - appId or slotId - Line")
            return
        }
        // A new loader on the application context is built for each call, independent of the
        // stored appId.
        val token = AdLoader(context.applicationContext, appId).collectSignal(slotId)
        IronLog.ADAPTER_API.verbose("token = $token")
        biddingDataCallback.onSuccess(hashMapOf<String, Any>("token" to token))
    }
}
