/*
 * Connects LevelPlay mediation to the OpenWrap SDK. It checks the publisher and profile ids in the
 * ad data, starts the SDK at most once per process, and tells every listener that asked while init
 * was pending how it ended. The companion object holds state that all adapter instances share: a
 * one-shot flag guarding the initialize call, the current init state, and the queue of waiting
 * listeners. Bidding tokens are made only after init has succeeded. A child-directed metadata flag
 * is passed to the SDK as its COPPA setting.
 */
package com.ironsource.adapters.pubmatic

import android.content.Context
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.metadata.MetaData
import com.ironsource.mediationsdk.metadata.MetaDataUtils
import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.OpenWrapSDKConfig
import com.pubmatic.sdk.common.OpenWrapSDKInitializer
import com.pubmatic.sdk.common.POBAdFormat
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.core.signal.POBBiddingHost
import com.pubmatic.sdk.openwrap.core.signal.POBSignalConfig
import com.pubmatic.sdk.openwrap.core.signal.POBSignalGenerator
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class PubMaticAdapter : LevelPlayBaseAdapter() {

    internal companion object {
        /**
         * Flips to true exactly once through compareAndSet, so OpenWrapSDK.initialize runs at most
         * once even if init is called concurrently; it is never reset, so a failed init is not
         * retried.
         */
        private val wasInitCalled = AtomicBoolean(false)
        /**
         * Written when init starts and by the SDK callbacks; read by init and collectBiddingData
         * to decide whether to answer at once.
         */
        private var initState: InitState = InitState.INIT_STATE_NONE
        /**
         * Listeners waiting for the outcome. Copy-on-write lets the callbacks iterate while init
         * adds listeners, and each outcome clears the list so no listener is notified twice.
         */
        private val initCallbackListeners = CopyOnWriteArrayList<NetworkInitializationListener>()
        /**
         * Passed to POBSignalGenerator when building bidding tokens.
         */
        val BIDDING_HOST = POBBiddingHost.UNITYLEVELPLAY

        private const val GitHash = "66a02c1"

        @JvmStatic
        fun networkAdapterVersion() = "5.9.0"

        enum class InitState {
            INIT_STATE_NONE,
            INIT_STATE_IN_PROGRESS,
            INIT_STATE_SUCCESS,
            INIT_STATE_FAILED
        }

        @JvmStatic
        fun getLoadError(error: POBError): AdapterErrorType {
            // error code 1002 means no ad was found
            if (error.errorCode == 1002) {
                return AdapterErrorType.ADAPTER_ERROR_TYPE_NO_FILL
            } else {
                return AdapterErrorType.ADAPTER_ERROR_TYPE_INTERNAL
            }
        }
    }

    override fun getAdapterVersion(): String {
        return "5.9.0"
    }

    override fun getNetworkSDKVersion(): String {
        return OpenWrapSDK.getVersion()
    }

    override fun init(
        adData: AdData,
        context: Context,
        networkInitializationListener: NetworkInitializationListener?
    ) {
        val publisherId = adData.getString("publisherId")
        // The profile id must parse as an Int, so a value like "abc" becomes null and fails the
        // check below, just like a missing key.
        var profileId= adData.getString("profileId")?.toIntOrNull()

        // Validation runs before the state checks, so missing ids fail even when the SDK is
        // already initialized.
        if (publisherId.isNullOrEmpty()) {
            val errorMessage = String.format(
                "Missing params - %s",
                "publisherId"
            )
            IronLog.INTERNAL.error(errorMessage)
            networkInitializationListener?.let {
                it.onInitFailed(
                    1002,
                    errorMessage
                )
            }
            return
        }

        if (profileId == null) {
            val errorMessage = String.format(
                "Missing params - %s",
                "profileId"
            )
            IronLog.INTERNAL.error(errorMessage)
            networkInitializationListener?.let {
                it.onInitFailed(
                    1002,
                    errorMessage
                )
            }
            return
        }

        // Once init has finished, later calls are answered synchronously without touching the
        // listener list.
        if (initState == InitState.INIT_STATE_SUCCESS) {
            networkInitializationListener?.onInitSuccess()
            return
        }

        if (initState == InitState.INIT_STATE_FAILED) {
            IronLog.INTERNAL.error("PubMatic sdk init failed")
            networkInitializationListener?.onInitFailed(
                1000,
                "PubMatic sdk init failed"
            )
            return
        }

        // register the listener; the SDK is initialized only once
        if (initState == InitState.INIT_STATE_NONE || initState == InitState.INIT_STATE_IN_PROGRESS) {
            networkInitializationListener?.let {
                initCallbackListeners.add(it)
            }
        }

        // Only the first caller to reach here starts the SDK. For example, if calls A and B both
        // arrive before the callback, both are queued, A starts init, and the success callback
        // notifies both. The ids of later calls are validated but never used.
        if (wasInitCalled.compareAndSet(false, true)) {
            initState = InitState.INIT_STATE_IN_PROGRESS

            val publisherIdAndProfileIdLog = String.format(
                "publisherId = %s, profileId = %s",
                publisherId, profileId
            )
            IronLog.ADAPTER_API.verbose(publisherIdAndProfileIdLog)

            // Debug logging is set before initialize so the init itself is logged.
            if (isAdaptersDebugEnabled()) {
                OpenWrapSDK.setLogLevel(OpenWrapSDK.LogLevel.Debug)
            }
            val sdkConfig = OpenWrapSDKConfig.Builder(publisherId, profileId).build()
            OpenWrapSDK.initialize(
                context.applicationContext,
                sdkConfig,
                object : OpenWrapSDKInitializer.Listener {
                    override fun onSuccess() {
                        onInitializationSuccess()
                    }

                    override fun onFailure(error: POBError) {
                        onInitializationFailure(error)
                    }
                }
            )
        }
    }


    override fun isUsingActivityBeforeImpression(adFormat: LevelPlay.AdFormat): Boolean {
        return false
    }

    private fun onInitializationFailure(error: POBError) {
        IronLog.ADAPTER_CALLBACK.error(
            String.format(
                "PubMatic sdk init failed - errorMessage = %s, errorCode = %s",
                error.errorMessage,
                error.errorCode
            )
        )
        // The state is set before listeners are notified, so a listener that calls init again from
        // its callback gets the cached failure instead of being queued.
        initState = InitState.INIT_STATE_FAILED
        initCallbackListeners.forEach { listener ->
            listener.onInitFailed(
                error.errorCode,
                error.errorMessage
            )
        }
        // Cleared after notifying; any listener added during the loop is not notified.
        initCallbackListeners.clear()


    }

    private fun onInitializationSuccess() {
        IronLog.ADAPTER_CALLBACK.verbose("Initialization success")
        // The state is set before notifying, so a listener calling init again gets an immediate
        // success.
        initState = InitState.INIT_STATE_SUCCESS
        initCallbackListeners.forEach { listener -> listener.onInitSuccess() }
        initCallbackListeners.clear()
    }

    override fun setMetaData(key: String?, values: List<String?>?) {
        // only the first value is used
        if (values == null || values.isEmpty()) {
            return
        }
        val value = values[0] ?: return
        IronLog.ADAPTER_API.verbose("key = ${key.orEmpty()}, value = $value")

        // format the value as a boolean
        val typedValue = MetaDataUtils.formatValueForType(value, MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN)
        if (MetaDataUtils.isValidMetaData(key, "LevelPlay_ChildDirected", typedValue)) {
            val isCoppa = MetaDataUtils.getMetaDataBooleanValue(typedValue)
            setCOPPAValue(isCoppa)
        }
    }

    private fun setCOPPAValue(isCoppa: Boolean) {
        IronLog.ADAPTER_API.verbose("isCoppa = $isCoppa")

        OpenWrapSDK.setCoppa(isCoppa)
    }

    internal fun collectBiddingData(
        context: Context,
        biddingDataCallback: BiddingDataCallback,
        adFormat: POBAdFormat
    ) {
        // Both an in-progress and a failed init fail the request instead of producing a token.
        if (initState != InitState.INIT_STATE_SUCCESS) {
            IronLog.INTERNAL.verbose("returning null as token since init isn't completed")
            biddingDataCallback.onFailure("returning null as token since init isn't completed - PubMatic")
            return
        }

        // The signal config is built for the requested ad format.
        val signalConfig = POBSignalConfig.Builder(adFormat).build()
        val signal =
            POBSignalGenerator.generateSignal(
                context.applicationContext,
                BIDDING_HOST,
                signalConfig
            )
        IronLog.ADAPTER_API.verbose("token = $signal")

        // The generated signal is handed back under the key "token".
        val resultMap: MutableMap<String, Any?> = hashMapOf("token" to signal)
        biddingDataCallback.onSuccess(resultMap)
    }
}
