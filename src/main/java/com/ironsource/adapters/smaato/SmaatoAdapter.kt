/*
 * Serves Smaato to the mediation layer in three ways. Init starts the Smaato SDK with the
 * "publisherId" from the ad data. collectBiddingData hands back the SDK's bid token. The companion
 * helpers turn server data into AdRequestParams and map rewarded load errors to mediation error
 * types. The bid token is read directly from the SDK, so a missing token is reported as a bidding
 * failure instead of an empty token being sent.
 */
package com.ironsource.adapters.smaato

import android.content.Context
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.smaato.sdk.core.SmaatoSdk
import com.smaato.sdk.rewarded.AdRequestParams
import com.smaato.sdk.rewarded.RewardedError
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter

/**
 * Network-level adapter for Smaato: SDK init with the publisher id, bid token, request params.
 */
class SmaatoAdapter : LevelPlayBaseAdapter() {

    companion object {
        /** Null when the server data can't be turned into request params. */
        @JvmStatic
        fun getAdRequest(serverData: String): AdRequestParams? =
            try {
                // Only IllegalArgumentException is caught; its message is logged and null is
                // returned, so callers must handle a null request. Other exceptions propagate.
                AdRequestParams(serverData)
            } catch (e: IllegalArgumentException) {
                IronLog.INTERNAL.error("Invalid serverData - ${e.message}")
                null
            }

        /**
         * Only NO_AD_AVAILABLE counts as no fill, and every other RewardedError is internal;
         * SmaatoRewardedListener uses this for load failures.
         */
        @JvmStatic
        fun getLoadErrorType(error: RewardedError): AdapterErrorType =
            if (error == RewardedError.NO_AD_AVAILABLE) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
            else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
    }

    override fun getAdapterVersion(): String = "1.0.0"

    override fun getNetworkSDKVersion(): String = SmaatoSdk.getVersion()

    override fun init(adData: AdData, context: Context, networkInitializationListener: NetworkInitializationListener?) {
        val publisherId = adData.getString("publisherId")
        if (publisherId.isNullOrEmpty()) {
            val errorMessage = String.format("Missing params - %s", "publisherId")
            IronLog.INTERNAL.error(errorMessage)
            networkInitializationListener?.onInitFailed(1002, errorMessage)
            return
        }
        IronLog.ADAPTER_API.verbose("publisherId = $publisherId")
        // Success is reported as soon as SmaatoSdk.init returns, because nothing here waits for
        // the SDK to finish.
        SmaatoSdk.init(context.applicationContext, publisherId)
        networkInitializationListener?.onInitSuccess()
    }

    fun collectBiddingData(context: Context, biddingDataCallback: BiddingDataCallback) {
        val token = SmaatoSdk.getBidToken()
        // A null or empty token fails the callback, and the log text reads this as init not having
        // completed.
        if (token.isNullOrEmpty()) {
            IronLog.INTERNAL.verbose("returning null as token since init isn't completed")
            biddingDataCallback.onFailure("returning null as token since init isn't completed - Smaato")
            return
        }
        IronLog.ADAPTER_API.verbose("token = $token")
        biddingDataCallback.onSuccess(hashMapOf<String, Any>("token" to token))
    }
}
