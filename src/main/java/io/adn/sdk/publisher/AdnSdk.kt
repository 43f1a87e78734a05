package io.adn.sdk.publisher

import ads.adn.NoOpAd
import ads.initialization.SdkInitializer
import ads.runtime.SdkInfoReporterFactory
import ads.runtime.ServiceHolders
import ads.runtime.createBidTokenRequest
import android.app.Activity
import android.content.Context
import app.token.tokenErrorOf
import errors.AdErrorType
import locator.ServiceLocator

/**
 * The SDK's entry: initialisation, ad instances, bid tokens, settings and the info text.
 */
object AdnSdk {
    @Volatile
    private var initializer: SdkInitializer? = null

    val isInitialized: Boolean get() = SdkInitializer.initialized

    /**
     * Builds the SDK once per process and loads its remote config; a second call answers Success.
     * After a failure the next call starts again with its own app key.
     */
    suspend fun initialize(context: Context, appKey: String): AdnInitializationStatus =
        (initializer?.takeIf { isInitialized } ?: SdkInitializer(context, appKey).also { initializer = it }).initialize()

    /**
     * Before initialisation, or without an activity, the ad is inert and fails its load.
     */
    fun getInterstitialAdInstance(activity: Activity?, listener: AdnFullscreenAdListener): AdnFullscreenAd? =
        fullscreenAd(activity, AdnAdPlacement.INTERSTITIAL, listener)

    fun getRewardedAdInstance(activity: Activity?, listener: AdnFullscreenAdListener): AdnFullscreenAd? =
        fullscreenAd(activity, AdnAdPlacement.REWARDED, listener)

    fun getNativeAdInstance(activity: Activity?, listener: AdnNativeAdListener?): AdnNativeAd? {
        val ad = if (isInitialized && activity != null) ServiceLocator.getComponents().createNativeAd(activity) else NoOpAd()
        return ad.apply { setListener(listener) }
    }

    /**
     * The callback gets the token, or the encoded error token when the SDK was never initialised.
     */
    fun requestBidToken(placement: AdnAdPlacement, callback: AdnBidTokenCallback) {
        val sdkInitializer = initializer ?: return callback.onComplete(tokenErrorOf(AdErrorType.SdkInitError))
        createBidTokenRequest(placement, callback, sdkInitializer).requestBidToken()
    }

    fun setEnabled(enable: Boolean) = ServiceHolders.getMediationSessionStore().setEnabled(enable)

    fun setMediationType(type: AdnMediationType) = ServiceHolders.getMediationSessionStore().setMediationType(type)

    fun putExtra(key: String, value: Any) = ServiceHolders.getMediationSessionStore().putExtra(key, value)

    fun setTestModeEnabled(enable: Boolean) = ServiceHolders.getMediationSessionStore().setTestModeEnabled(enable)

    fun getSdkInfo(): String = SdkInfoReporterFactory.createSdkInfoReporter().buildSdkInfo(isInitialized)

    private fun fullscreenAd(activity: Activity?, placement: AdnAdPlacement, listener: AdnFullscreenAdListener): AdnFullscreenAd {
        val ad = if (isInitialized && activity != null) {
            ServiceLocator.getComponents().createFullscreenAd(activity, placement)
        } else {
            NoOpAd()
        }
        return ad.apply { setListener(listener) }
    }
}
