/*
 * Load results reach the listener in two stages, metadata and full load. The renderer can be read
 * directly or observed as a StateFlow, and either may give null.
 */
package io.adn.sdk.publisher

import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import kotlinx.coroutines.flow.StateFlow

/**
 * A native ad: the publisher draws it from the renderer and hands in an interaction handler.
 */
interface AdnNativeAd {
    val uuid: String
    val isReady: Boolean

    fun setListener(listener: AdnNativeAdListener?)
    fun setInAppBrowserLauncher(launcher: AdnInAppBrowserLauncher?)
    fun load(request: AdnAdRequest)
    fun getRenderingInfo(): AdnNativeAdRenderer?
    fun getRenderingInfoFlow(): StateFlow<AdnNativeAdRenderer?>
    fun prepareForInteraction(interactionHandler: AdnNativeInteractionHandler)
    fun destroy()
}

interface AdnNativeAdListener {
    /**
     * Unlike the fullscreen listener, this one has a metadata stage and no show, reward or close
     * callbacks.
     */
    fun onAdMetadataLoaded(adInfo: AdnAdInfo)
    fun onAdLoaded(adInfo: AdnAdInfo)
    fun onAdLoadFailed(error: AdnAdError)
    fun onAdImpression(adInfo: AdnAdInfo?)
    fun onAdClicked(adInfo: AdnAdInfo?)
}
