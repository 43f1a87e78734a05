/*
 * Connects the SDK's own ad network to the mediation layer. Init sets the mediation type to
 * LevelPlay, then runs AdnSdk.initialize in a coroutine on the main dispatcher and reports success
 * or failure from its status, so init returns before the result is known. collectBiddingData asks
 * the SDK for a bid token for a placement and passes whatever token arrives on as success.
 * getLoadError maps the SDK's errors to mediation error types by comparing codes.
 */
package com.ironsource.adapters.voodoo

import android.content.Context
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter
import errors.AdErrorType
import io.adn.sdk.publisher.AdnAdError
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnInitializationStatus
import io.adn.sdk.publisher.AdnMediationType
import io.adn.sdk.publisher.AdnSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Network-level adapter for the SDK itself: init with the host's app key, and the SDK's bid token.
 */
class VoodooAdapter : LevelPlayBaseAdapter() {

    companion object {
        /**
         * Only the code of AdErrorType.NoFillError counts as no fill, and any other code is
         * internal.
         */
        @JvmStatic
        fun getLoadError(error: AdnAdError): AdapterErrorType =
            if (error.errorCode == AdErrorType.NoFillError.code) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
            else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
    }

    override fun getAdapterVersion(): String = "1.0.0"

    override fun getNetworkSDKVersion(): String = "4.29.2"

    override fun init(adData: AdData, context: Context, networkInitializationListener: NetworkInitializationListener?) {
        val appKey = adData.getString("appKey")
        if (appKey.isNullOrEmpty()) {
            val errorMessage = String.format("Missing params - %s", "appKey")
            IronLog.INTERNAL.error(errorMessage)
            networkInitializationListener?.onInitFailed(1002, errorMessage)
            return
        }
        IronLog.ADAPTER_API.verbose("appKey = $appKey")
        // This is called before the coroutine starts, so the mediation type is already set when
        // initialize runs.
        AdnSdk.setMediationType(AdnMediationType.LevelPlay)
        val appContext = context.applicationContext
        // A new scope is made for each init call and is not cancelled here. The listener is called
        // on the main thread once initialize returns its status.
        CoroutineScope(Dispatchers.Main).launch {
            when (val status = AdnSdk.initialize(appContext, appKey)) {
                AdnInitializationStatus.Success -> networkInitializationListener?.onInitSuccess()
                is AdnInitializationStatus.Failure -> {
                    IronLog.ADAPTER_CALLBACK.error("init failed - ${status.message}")
                    // Every failure uses code 1000, and a failure without a message is reported as
                    // "init failed".
                    networkInitializationListener?.onInitFailed(1000, status.message ?: "init failed")
                }
            }
        }
    }

    /** The SDK answers with its bid token (an encoded error token when it is not initialised). */
    fun collectBiddingData(biddingDataCallback: BiddingDataCallback, placement: AdnAdPlacement) {
        // There is no failure path here: every token the SDK delivers goes to onSuccess.
        AdnSdk.requestBidToken(placement) { token ->
            IronLog.ADAPTER_API.verbose("token = $token")
            biddingDataCallback.onSuccess(hashMapOf<String, Any>("token" to token))
        }
    }
}
