/*
 * Connects Unity Ads to the mediation layer. Init reads "gameId", starts the Unity Ads SDK with
 * the application context and reports success. A companion helper maps Unity Ads load errors to
 * mediation error types.
 */
package com.ironsource.adapters.unityads

import android.content.Context
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsError
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter

/**
 * Network-level adapter for Unity Ads: SDK init with the game id.
 */
class UnityAdsAdapter : LevelPlayBaseAdapter() {

    companion object {
        /**
         * The helper accepts a null error. A null error, or any code other than NO_FILL, is
         * reported as internal.
         */
        @JvmStatic
        fun getLoadErrorType(error: UnityAdsError?): AdapterErrorType =
            if (error?.code == UnityAdsError.NO_FILL) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
            else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
    }

    override fun getAdapterVersion(): String = "1.0.0"

    override fun getNetworkSDKVersion(): String = UnityAds.getVersion()

    override fun init(adData: AdData, context: Context, networkInitializationListener: NetworkInitializationListener?) {
        val gameId = adData.getString("gameId")
        if (gameId.isNullOrEmpty()) {
            val errorMessage = String.format("Missing params - %s", "gameId")
            IronLog.INTERNAL.error(errorMessage)
            networkInitializationListener?.onInitFailed(1002, errorMessage)
            return
        }
        IronLog.ADAPTER_API.verbose("gameId = $gameId")
        // Success is reported right after initialize returns, with no wait for the SDK to finish.
        // A null or empty gameId has already failed with code 1002 before this point.
        UnityAds.initialize(context.applicationContext, gameId)
        networkInitializationListener?.onInitSuccess()
    }
}
