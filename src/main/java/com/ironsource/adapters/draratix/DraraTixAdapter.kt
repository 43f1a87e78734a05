/*
 * Gives the mediation layer DraraTix's init, its adapter and SDK versions, and a mapping from
 * DraraTix load errors to mediation error types. Init reads "appId" from the ad data and, when it
 * is present, initialises the DraraTix SDK with the application context before reporting success.
 * A missing id stops with a failure and no SDK call.
 */
package com.ironsource.adapters.draratix

import android.content.Context
import com.draratix.android.sdk.DraraTix
import com.draratix.android.sdk.core.DraraTixErrors
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.logger.IronLog
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter

/**
 * Network-level adapter for DraraTix: SDK init with the app id.
 */
class DraraTixAdapter : LevelPlayBaseAdapter() {

    companion object {
        /**
         * Only NO_FILL maps to the no-fill type, and every other DraraTix error is reported as
         * internal; DraraTixRewardedAdapter uses this for its load failures.
         */
        @JvmStatic
        fun getLoadErrorType(error: DraraTixErrors): AdapterErrorType =
            if (error == DraraTixErrors.NO_FILL) AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
            else AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
    }

    override fun getAdapterVersion(): String = "1.0.0"

    override fun getNetworkSDKVersion(): String = DraraTix.getVersion()

    override fun init(adData: AdData, context: Context, networkInitializationListener: NetworkInitializationListener?) {
        val appId = adData.getString("appId")
        // A null or empty id fails with code 1002 before any SDK call, so initialize never runs
        // without an app id.
        if (appId.isNullOrEmpty()) {
            val errorMessage = String.format("Missing params - %s", "appId")
            IronLog.INTERNAL.error(errorMessage)
            networkInitializationListener?.onInitFailed(1002, errorMessage)
            return
        }
        IronLog.ADAPTER_API.verbose("appId = $appId")
        // Success is reported as soon as initialize returns, because nothing here waits for the
        // SDK to finish.
        DraraTix.initialize(context.applicationContext, appId)
        networkInitializationListener?.onInitSuccess()
    }
}
